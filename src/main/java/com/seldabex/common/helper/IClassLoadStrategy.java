package com.seldabex.common.helper;

/**
 * Strategy for class loader <br/>
 */
public interface IClassLoadStrategy {
    /**
     * Provides class loader
     * @param cxt ClassLoadContext
     * @return class loader
     */
    public ClassLoader getClassLoader(ClassLoadContext cxt);
}
