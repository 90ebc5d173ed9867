/*
 * Calls PCML programs through AS400Helper, using the context built from conf/as400.xml. Programs
 * are called by name on the default pool, by pool group and name, and as a program object, and the
 * class also tests timeouts and retries. configure builds the context once for the class. program
 * asks the context's program manager to create the named program, and input builds a table holding
 * only the name that EchoProgram reads back.
 */
package com.seldabex.common.as400;

import static org.junit.Assert.*;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.seldabex.common.as400.pcml.EchoProgram;
import com.seldabex.common.as400.pcml.PcmlCallException;
import com.seldabex.common.as400.pcml.PcmlProgram;
import com.seldabex.common.context.Context;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

public class AS400HelperTest {
    static Context context;

    @BeforeClass
    public static void configure() throws Exception {
        context = Host.context("conf/as400.xml");
    }

    static Hashtable input(String name) {
        Hashtable input = new Hashtable();
        input.put("name", name);
        return input;
    }

    /** Fails in setInput, with no header, the first time it is called. */
    public static class FlakyProgram extends EchoProgram {
        /**
         * Counts setInput calls, so the test can tell how many tries were made.
         */
        int calls;

        protected void setInput(ProgramCallDocument pcml, Hashtable input) throws PcmlCallException, PcmlException {
            // Because of the post-increment, the check sees 0 only on the first call, so only that
            // try throws; later tries go on to the echo input.
            if (calls++ == 0) throw new PcmlCallException("first try fails");
            super.setInput(pcml, input);
        }
    }

    static PcmlProgram program(String name) throws Exception {
        return (PcmlProgram) AS400Helper.getProgramManager(context).createProgram(name);
    }

    @Test
    public void callByNameOnDefaultAndNamedGroups() throws Exception {
        assertEquals("default", AS400Helper.callPcml(context, "echo", input("default")).get("name"));
        assertEquals("group", AS400Helper.callPcml(context, "fallback", "echo", input("group")).get("name"));
        assertEquals("object", AS400Helper.callPcml(context, program("echo"), input("object")).get("name"));
        try {
            AS400Helper.callPcml(context, "missing", input("x"));
            fail();
        } catch (PcmlCallException e) {
            // A program the host lacks fails with a message naming NOPGM.
            assertEquals("Errors in callProgram(NOPGM)", e.getMessage());
        }
        try {
            AS400Helper.callPcml(context, "nowhere", "echo", input("x"));
            fail();
        } catch (PcmlCallException e) {
            // An unknown group name fails with the pool manager's lookup message.
            assertEquals("Could not find connection pool called nowhere", e.getMessage());
        }
    }

    @Test
    public void slowCallRunsOutOfTimeAndDisconnects() throws Exception {
        // The ibmi.stub.delay property holds back the host's answers, and the finally block clears
        // it, so the on-time call afterwards runs without the delay.
        System.setProperty("ibmi.stub.delay", "1500");
        try {
            try {
                AS400Helper.callPcml(context, "slow", "echo", input("late"));
                fail();
            } catch (PcmlCallException e) {
                // Through the slow group, the message reports 0 seconds and names the program
                // echo.
                assertEquals("Did not receive response in timely manner for 0 seconds: echo", e.getMessage());
            }
            PcmlProgram pgm = program("echo");
            try {
                // A null group with an explicit timeout of 200 calls the program object directly;
                // only the start of the message is checked.
                AS400Helper.callPcml(context, null, pgm, input("late"), 200);
                fail();
            } catch (PcmlCallException e) {
                assertTrue(e.getMessage().startsWith("Did not receive response in timely manner"));
            }
            // After the timeout, the program's system must no longer be connected to the command
            // service.
            assertFalse(pgm.getDocument().getSystem().isConnected(AS400.COMMAND));
        } finally {
            System.clearProperty("ibmi.stub.delay");
        }
        // Without the delay, a timeout of 5000 is enough, and the echoed name comes back.
        assertEquals("on time", AS400Helper.callPcml(context, null, program("echo"), input("on time"), 5000).get("name"));
    }

    @Test
    public void failedTriesAreRetried() throws Exception {
        try {
            // With one try allowed (the last argument is 1), the first failure of FlakyProgram
            // reaches the caller; -1 is passed as the timeout argument.
            AS400Helper.callPcml(context, null, program("flaky"), input("once"), -1, 1);
            fail();
        } catch (PcmlCallException e) {
            assertEquals("first try fails", e.getMessage());
        }
        FlakyProgram flaky = (FlakyProgram) program("flaky");
        // With two tries allowed, the first failure is retried and the second try succeeds, and
        // the counter shows exactly two setInput calls.
        assertEquals("twice", AS400Helper.callPcml(context, null, flaky, input("twice"), -1, 2).get("name"));
        assertEquals(2, flaky.calls);
    }
}
