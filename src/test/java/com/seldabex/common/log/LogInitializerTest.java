/*
 * Tests LogInitializer with the "property" and "basic" configurators, and the static Logger facade
 * writing to log4j. configure builds the context option that LogInitializer.doConfig reads. A
 * WriterAppender then captures what actually reaches the root logger. After each test the log4j
 * configuration is reset, so levels and appenders from one test do not affect the next.
 */
package com.seldabex.common.log;

import static org.junit.Assert.*;

import com.seldabex.common.configuration.CompositeOption;
import com.seldabex.common.configuration.Option;
import com.seldabex.common.context.SimpleContext;

import java.io.StringWriter;

import org.apache.log4j.LogManager;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Test;

public class LogInitializerTest {

    /**
     * Builds the option that doConfig reads: the configurator, and a file only when one is given.
     */
    static void configure(String configurator, String file) throws Exception {
        CompositeOption co = new CompositeOption("context", LogInitializer.class.getName(), true);
        co.addOption(new Option("configurator", configurator));
        if (file != null) co.addOption(new Option("file", file));
        new LogInitializer().doConfig(new SimpleContext(), co);
    }

    @After
    public void reset() {
        LogManager.resetConfiguration();
    }

    @Test
    public void propertyConfiguratorAppliesFileAndLoggerGoesToLog4j() throws Exception {
        configure("property", "conf/log4j-test.properties");
        assertTrue(Logger.isDebugEnabled("test.chatty"));
        // Per the message, the root level is WARN, so info is off for a logger with no level of
        // its own.
        assertFalse("root is WARN", Logger.isInfoEnabled("test.quiet"));

        StringWriter out = new StringWriter();
        LogManager.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), out));
        // SimpleLayout prints "LEVEL - message". The debug call on test.quiet is dropped, while
        // the error on the same logger still gets through.
        Logger.debug("test.chatty", "said");
        Logger.debug("test.quiet", "dropped");
        Logger.cat("test.quiet").error("failed");
        assertEquals("DEBUG - said" + System.lineSeparator() + "ERROR - failed" + System.lineSeparator(),
            out.toString());
    }

    @Test
    public void basicConfiguratorAndMissingFileFallBackToConsole() throws Exception {
        configure("basic", null);
        assertTrue(LogManager.getRootLogger().getAllAppenders().hasMoreElements());
        LogManager.resetConfiguration();
        // A missing properties file is expected to still leave the root logger with an appender.
        configure("property", "conf/no-such-log4j.properties");
        assertTrue(LogManager.getRootLogger().getAllAppenders().hasMoreElements());
    }
}
