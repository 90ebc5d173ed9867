/*
 * Checks that the configuration in conf/as400.xml fills a PcmlProgramManager with programs and
 * groups and links it to the connection pool. It then calls programs by name and by group and
 * entry, including the * entry of the orders group, and checks the errors for an unknown program
 * and for a manager with no pool.
 */
package com.seldabex.common.as400.pcml;

import static org.junit.Assert.*;

import com.seldabex.common.as400.AS400Helper;
import com.seldabex.common.as400.Host;
import com.seldabex.common.program.ProgramException;

import java.util.Hashtable;

import org.junit.Test;

public class PcmlProgramManagerTest {

    @Test
    public void initializerRegistersProgramsAndGroupsWithThePool() throws Exception {
        PcmlProgramManager pm = AS400Helper.getProgramManager(Host.context("conf/as400.xml"));
        assertNotNull(pm.getConnectionPool());
        assertTrue(pm.exist("echo") && pm.exist("custom") && pm.exist("missing"));
        // In the orders group, the entry list names the program echo.
        assertEquals("echo", pm.lookupProgramName("orders", "list"));

        Hashtable input = new Hashtable();
        input.put("name", "by name");
        assertEquals("by name", pm.call("echo", input).get("name"));
        input.put("name", "by group");
        assertEquals("by group", pm.call("orders", "list", input).get("name"));
        input.put("name", "fallback");
        // An entry that does not match falls back to the group's * entry, which the assertion
        // message says maps to old.
        assertEquals("* maps to old", "fallback", pm.call("orders", "anything", input).get("name"));

        try {
            pm.call("nothing", input);
            fail();
        } catch (ProgramException e) {
            assertEquals("Program nothing was not found", e.getMessage());
        }
        try {
            // A manager made with new has no connection pool, and a call on it fails with the
            // configuration message.
            new PcmlProgramManager().call("echo", input);
            fail();
        } catch (ProgramException e) {
            assertEquals("Check your configuration file. Cannot find connection pool", e.getMessage());
        }
    }
}
