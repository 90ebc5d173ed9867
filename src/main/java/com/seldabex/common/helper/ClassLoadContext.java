package com.seldabex.common.helper;

/**
 * Context information <br/>
 *
 */
public class ClassLoadContext  {
    private final Class m_caller;

    /**
     * Invoker class
     * @return class object
     */    
    public final Class getCallerClass() { return m_caller; }

    /**
     * Package-private, so only classes in this package create contexts.
     */
    ClassLoadContext(Class caller) {
        m_caller = caller;
    }
    
}
