/*
 * Tests ProgramManager through PcmlProgramManager. It loads definitions from conf/programs.xml,
 * borrows, returns and creates programs, and shuts the manager down. It also checks failures for
 * an unknown program, a file with the wrong root element, and a class that cannot be found.
 * Finally it checks how group lookup resolves a program name: the group's own entry first, then
 * the "*" entry, then the name unchanged.
 */
package com.seldabex.common.program;

import static org.junit.Assert.*;

import com.seldabex.common.as400.pcml.PcmlProgramManager;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

public class ProgramManagerTest {

    /**
     * Resolves the classpath resource to a File.
     */
    static File resource(String name) throws Exception {
        return new File(ProgramManagerTest.class.getResource(name).toURI());
    }

    @Test
    public void programsFromXmlAreBorrowedReturnedAndCreated() throws Exception {
        ProgramManager pm = new PcmlProgramManager();
        ProgramHelpers.refreshPrograms(pm, resource("/conf/programs.xml"));
        assertTrue(pm.exist("branch"));

        Program p = pm.borrowProgram("branch");
        assertTrue(p instanceof ProgramBranch);
        assertEquals("fast", p.getInitParameter("mode"));
        pm.returnProgram("branch", p);
        // After returnProgram, the next borrow is expected to hand out the same instance, while
        // createProgram always builds a new one.
        assertSame("the pool hands the returned one out again", p, pm.borrowProgram("branch"));
        Program created = pm.createProgram("branch");
        assertNotSame(p, created);

        // After shutdown the manager no longer knows the program.
        pm.shutdown();
        assertFalse(pm.exist("branch"));
    }

    @Test
    public void unknownProgramAndWrongRootFail() throws Exception {
        ProgramManager pm = new PcmlProgramManager();
        try {
            pm.borrowProgram("nothing");
            fail();
        } catch (ProgramException e) {
            assertEquals("Program nothing was not found", e.getMessage());
        }
        try {
            pm.createProgram("nothing");
            fail();
        } catch (ProgramException e) {
            assertEquals("Program nothing was not found", e.getMessage());
        }
        try {
            ProgramHelpers.refreshPrograms(pm, resource("/conf/shared.xml"));
            fail();
        } catch (ProgramException e) {
            assertEquals("Root element must be 'ProgramManager'", e.getMessage());
        }
        // A definition whose class cannot be loaded is only detected at creation, and the message
        // is the class name.
        pm.addProgram("broken", "no.such.Program", new java.util.Hashtable());
        try {
            pm.createProgram("broken");
            fail();
        } catch (ProgramException e) {
            assertEquals("no.such.Program", e.getMessage());
        }
    }

    @Test
    public void lookupFallsBackToStarThenToName() {
        ProgramManager pm = new PcmlProgramManager();
        // A second addGroup with the same name returns the existing Properties.
        Properties g = pm.addGroup("orders");
        g.setProperty("list", "ORDLST");
        assertSame(g, pm.addGroup("orders"));
        // Lookup tries the group's entry for the name, then the group's "*" entry, and otherwise
        // returns the name itself. An unknown group also returns the name.
        assertEquals("ORDLST", pm.lookupProgramName("orders", "list"));
        assertEquals("unknown group", "list", pm.lookupProgramName("none", "list"));
        assertEquals("no star", "read", pm.lookupProgramName("orders", "read"));
        g.setProperty("*", "ORDANY");
        assertEquals("ORDANY", pm.lookupProgramName("orders", "read"));
    }
}
