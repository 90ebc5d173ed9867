/*
 * Tests how XmlConfiguration loads conf/app.xml for a given environment, the rules of the Option,
 * CompositeOption and ListOption tree, and that a dumped configuration loads back. Options are
 * taken only under the environment passed to load: "test" receives them and "prod" receives none,
 * not even contexts. Repeated option names form a ListOption whose entries are addressed as
 * name[value], and a path such as host[a]/ip walks from a list entry to its child. The dump test
 * writes the loaded tree out, then reads it back under environment "all" and checks values,
 * escaped text and the context entries.
 */
package com.seldabex.common.configuration;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

public class XmlConfigurationTest {

    /**
     * Uses a fresh instance per load so that no options carry over between tests.
     */
    static XmlConfiguration load(String env, String file) throws ConfigurationException {
        XmlConfiguration conf = new XmlConfiguration();
        conf.load(env, file);
        return conf;
    }

    @Test
    public void loadsOptionsOfMatchingEnvironment() throws Exception {
        XmlConfiguration conf = load("test", "conf/app.xml");
        assertEquals("alpha", conf.getRootOption().getOptionValue("server"));
        assertEquals("8080", conf.getRootOption().getOptionValue("port"));
        assertEquals("fast", conf.getRootOption().getOptionValue("mode"));
        assertNull("not applicable in test", conf.getOption("debug"));
        assertEquals("merged from the include", "30", conf.getRootOption().getOptionValue("timeout"));
        // repeated names become a list addressed by value
        assertTrue(conf.getOption("host") instanceof ListOption);
        // The bracket selects the list entry whose value matches. The test uses lower-case a and b
        // here and upper-case B after the dump, and expects the same entry either way. A value
        // that no entry holds gives null, as host[c] shows.
        assertEquals("10.0.0.1", conf.getRootOption().getOptionValue("host[a]/ip"));
        assertEquals("case-insensitive value", "10.0.0.2", conf.getRootOption().getOptionValue("host[b]/ip"));
        assertNull(conf.getOption("host[c]/ip"));
        // Each context is a CompositeOption whose value is an initializer class name. Three are
        // expected, with PropertiesManagerInitializer first.
        Vector names = new Vector();
        for (Enumeration e = conf.getContexts(); e.hasMoreElements(); )
            names.add(((CompositeOption) e.nextElement()).getValue());
        assertEquals(3, names.size());
        assertEquals("com.seldabex.common.context.PropertiesManagerInitializer", names.get(0));
    }

    @Test
    public void otherEnvironmentTakesNoOptions() throws Exception {
        XmlConfiguration conf = load("prod", "conf/app.xml");
        assertNull(conf.getOption("server"));
        assertFalse(conf.getContexts().hasMoreElements());
    }

    @Test
    public void missingFileAndBadFormatFail() throws Exception {
        try {
            load("test", "conf/nothing-here.xml");
            fail();
        } catch (ConfigurationException e) {
            assertTrue(e.getMessage().startsWith("Cannot find configuration file"));
        }
        try {
            load("test", "conf/log4j-test.properties");
            fail();
        } catch (ConfigurationException e) {
            assertEquals("Incorrect format of configuration file", e.getMessage());
        }
        // A file cut off inside an element must fail with the same message as a file that is not
        // XML at all.
        File cut = File.createTempFile("cut", ".xml");
        cut.deleteOnExit();
        Files.write(cut.toPath(), "<configuration><environment name='test'/><server name='a'/><port>".getBytes());
        try {
            load("test", cut.getPath());
            fail();
        } catch (ConfigurationException e) {
            assertEquals("Incorrect format of configuration file", e.getMessage());
        }
    }

    @Test
    public void listRulesAndIndexedLookup() throws Exception {
        // The root gets two "db" entries, one with value X and one with a null value. The
        // null-valued entry is what a plain "db" lookup returns, and db[x] finds X. A second entry
        // with value x counts as a duplicate of X.
        CompositeOption root = new CompositeOption("root", null, true);
        root.addOption(new CompositeOption("db", "X", false));
        root.addOption(new CompositeOption("db", null, true));
        assertEquals("default entry", null, root.getOption("db").getValue());
        assertNotNull(root.getOption("db[x]"));
        try {
            root.addOption(new CompositeOption("db", "x", false));
            fail();
        } catch (ConfigurationException e) {
            assertEquals("Duplicated option!", e.getMessage());
        }
        try {
            // A list may hold only options that share its name.
            new ListOption(new Option("a")).addOption(new Option("b"));
            fail();
        } catch (ConfigurationException e) {
            assertEquals("Options in a list must have same name", e.getMessage());
        }
        try {
            // The first call creates a leaf under db[X]. The second call tries to add below that
            // leaf, which is refused.
            Option.addOption(root, "db[X]", new Option("leaf", "v"));
            Option.addOption((CompositeOption) root.getOption("db[X]"), "leaf", new Option("x"));
            fail();
        } catch (ConfigurationException e) {
            assertEquals("Cannot add an option to leaf", e.getMessage());
        }
        // getAllProperties flattens the tree into keys that join path parts with "/", with list
        // values kept in brackets.
        assertEquals("v", root.getAllProperties().getProperty("db[X]/leaf"));

        // Adding one list to another adds each of its entries, so both the null-valued default and
        // B end up in merged.
        ListOption merged = new ListOption(new Option("db", "A"));
        ListOption other = new ListOption(new Option("db"));
        other.addOption(new Option("db", "B"));
        merged.addOption(other);
        assertNotNull("the default is merged", merged.getChild(null));
        assertNotNull(merged.getChild("B"));
    }

    @Test
    public void dumpedConfigurationReadsBack() throws Exception {
        XmlConfiguration conf = load("test", "conf/app.xml");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        XmlConfiguration.dumpConfiguration(conf, new PrintStream(buf));
        File file = File.createTempFile("dump", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), buf.toByteArray());

        XmlConfiguration back = load("all", file.getPath());
        CompositeOption root = back.getRootOption();
        assertEquals("alpha", root.getOptionValue("server"));
        // Text containing "&" must survive being written out and parsed back.
        assertEquals("Packing & Returns", root.getOptionValue("title"));
        assertEquals("8080", root.getOptionValue("port"));
        assertEquals("10.0.0.2", root.getOptionValue("host[B]/ip"));
        // Contexts are themselves part of the tree, so their settings can be reached by a path
        // through context[class] and group[name].
        assertEquals("jdbc:test", root.getOptionValue(
            "context[com.seldabex.common.context.PropertiesManagerInitializer]/group[db]/url"));
        int contexts = 0;
        for (Enumeration e = back.getContexts(); e.hasMoreElements(); e.nextElement()) contexts++;
        assertEquals(3, contexts);
    }
}
