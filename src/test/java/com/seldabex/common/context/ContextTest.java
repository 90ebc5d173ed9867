/*
 * Tests DefaultContext and SimpleContext initialisation from a configuration file, and the
 * attribute rules of delegation, appending and dumping. init reads the environment and the
 * configuration path from a Hashtable. For conf/app.xml it runs the configured
 * RecordingInitializer, which writes "greeting" and then "validated", and makes PropertiesManager
 * serve the db group. The remaining tests use SimpleContext alone: moving attributes into a
 * delegate, reading through appended contexts, and printing sorted attributes.
 */
package com.seldabex.common.context;

import static org.junit.Assert.*;

import com.seldabex.common.configuration.XmlConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

public class ContextTest {

    /**
     * init reads these two entries under the ContextConstants keys.
     */
    static Hashtable inits(String env, String file) {
        Hashtable inits = new Hashtable();
        inits.put(ContextConstants.ENVIRONMENT, env);
        inits.put(ContextConstants.CONFIGURATION, file);
        return inits;
    }

    @Test
    public void initRunsConfiguredInitializersThenValidators() {
        DefaultContext ctx = new DefaultContext();
        // RecordingInitializer.doConfig writes "greeting" and its doValidate writes "validated".
        // Seeing both attributes shows that initializers and validators both ran.
        ctx.init(inits("test", "conf/app.xml"));
        assertEquals("hello", ctx.getAttribute("greeting"));
        assertEquals(Boolean.TRUE, ctx.getAttribute("validated"));
        assertTrue(ctx.getAttribute(ContextConstants.CONFIGURATION) instanceof XmlConfiguration);

        // A missing property in an existing group gives null. A missing group throws
        // IllegalArgumentException.
        PropertiesManager pm = PropertiesManager.getInstance(ctx);
        assertEquals("jdbc:test", pm.getProperty("db", "url"));
        assertEquals("sa", pm.getProperty("db", "user"));
        assertNull(pm.getProperty("db", "nothing"));
        try {
            pm.getProperty("nogroup", "url");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Error finding property: group [nogroup] doesn't exist", e.getMessage());
        }
    }

    @Test
    public void initWithoutConfigurationLoadsNothing() {
        SimpleContext ctx = new SimpleContext();
        Hashtable inits = new Hashtable();
        inits.put(ContextConstants.ENVIRONMENT, "test");
        // With no configuration entry nothing is loaded. With a missing file, init is expected not
        // to throw and to store no configuration attribute.
        ctx.init(inits);
        assertEquals(0, ctx.getAttributeNames().length);
        ctx.init(inits("test", "conf/nothing-here.xml"));
        assertNull(ctx.getAttribute(ContextConstants.CONFIGURATION));
    }

    @Test
    public void delegationAndAppend() {
        SimpleContext ctx = new SimpleContext();
        ctx.setAttribute("a", "1");
        SimpleContext delegate = new SimpleContext();
        // Attributes already set move into the delegate, and later writes go there as well.
        ctx.setContext(delegate);
        assertEquals("moved into the delegate", "1", delegate.getAttribute("a"));
        ctx.setAttribute("b", "2");
        assertEquals("2", delegate.getAttribute("b"));

        SimpleContext other = new SimpleContext();
        other.setAttribute("a", "other");
        other.setAttribute("c", "3");
        // Reads check ctx first and then the appended context. getAttributeNames is expected to
        // count names from both, so a and b plus a and c give 4.
        ctx.append(other);
        assertEquals("primary first", "1", ctx.getAttribute("a"));
        assertEquals("then the appended one", "3", ctx.getAttribute("c"));
        assertEquals(4, ctx.getAttributeNames().length);
        // Removing "c", which exists only in the appended context, returns null and leaves it
        // readable. Removing "a" is expected to return the appended context's value "other" and to
        // leave no "a" anywhere.
        assertNull("only in the secondary: kept", ctx.removeAttribute("c"));
        assertEquals("3", ctx.getAttribute("c"));
        assertEquals("other", ctx.removeAttribute("a"));
        assertNull(ctx.getAttribute("a"));
        // cast returns the same object when the class matches and throws ClassCastException
        // otherwise.
        assertSame(ctx, ctx.cast(SimpleContext.class));
        try {
            ctx.cast(String.class);
            fail();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void appenderChainsFurtherContexts() {
        SimpleContext first = new SimpleContext();
        SimpleContext second = new SimpleContext();
        SimpleContext third = new SimpleContext();
        third.setAttribute("deep", "3");
        // Reads reach a context appended to the appender, while writes land in the first, primary
        // context.
        ContextAppender appender = new ContextAppender(first, second);
        appender.append(third);
        assertEquals("3", appender.getAttribute("deep"));
        appender.setAttribute("x", "y");
        assertEquals("writes go to the primary", "y", first.getAttribute("x"));
    }

    @Test
    public void dumpContextSortsAndQuotes() {
        SimpleContext ctx = new SimpleContext();
        ctx.setAttribute("b", "two");
        ctx.setAttribute("a", Integer.valueOf(1));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Names are printed in sorted order. Strings are quoted, while other values show only
        // their class in brackets. The output is split on any line break, so the result does not
        // depend on the platform separator.
        SimpleContext.dumpContext(ctx, new PrintStream(buf, true));
        assertEquals(Arrays.asList("a=[java.lang.Integer]", "b=\"two\""),
            Arrays.asList(buf.toString().split("\\R")));
    }
}
