/*
 * Starts the IBM i host at most once per JVM and builds a DefaultContext for the test environment
 * from a given configuration file, calling start first. start is synchronized and guarded by
 * started, so tests that call it from several places or threads start the host only once.
 */
package com.seldabex.common.as400;

import com.seldabex.common.context.ContextConstants;
import com.seldabex.common.context.DefaultContext;

import ibmi.IbmiHost;

import java.util.Arrays;
import java.util.Hashtable;

/** Starts the stand-in IBM i host once per test run and builds contexts from conf/as400.xml. */
public class Host {
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (!started) {
            // Only MYLIB/ECHO is passed to the host at start.
            IbmiHost.start(Arrays.asList("MYLIB/ECHO"));
            started = true;
        }
    }

    public static DefaultContext context(String configuration) throws Exception {
        start();
        Hashtable inits = new Hashtable();
        inits.put(ContextConstants.ENVIRONMENT, "test");
        inits.put(ContextConstants.CONFIGURATION, configuration);
        DefaultContext context = new DefaultContext();
        context.init(inits);
        return context;
    }
}
