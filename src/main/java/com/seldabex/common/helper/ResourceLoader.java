package com.seldabex.common.helper;

/**
 * Loads classes through a class load strategy <br/>
 * The strategy picks the class loader from the caller's class: the thread's context loader when
 * one is set, otherwise the loader of the caller's own class. In a web container the context
 * loader is the web application's, so this may find classes that Class.forName does not.
 */
public class ResourceLoader {

    private static final IClassLoadStrategy s_strategy = new IClassLoadStrategy() {
        public ClassLoader getClassLoader(ClassLoadContext cxt) {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            return (loader != null) ? loader : cxt.getCallerClass().getClassLoader();
        }
    };

    /**
     * Loads a class through the strategy, on behalf of the class calling this method
     * @param name class name
     * @return class object
     * @throws ClassNotFoundException if the class cannot be found
     */
    public static Class loadClass(String name) throws ClassNotFoundException {
        Class caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        return Class.forName(name, true, getClassLoader(caller));
    }

    static ClassLoader getClassLoader(Class caller) {
        return s_strategy.getClassLoader(new ClassLoadContext(caller));
    }
}
