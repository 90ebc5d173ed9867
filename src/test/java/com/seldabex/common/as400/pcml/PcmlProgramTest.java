/*
 * Calls PCML programs directly with PcmlProgram.call on a connection from the pool. Header fields
 * set in the input, such as Header.apiErrSev, decide whether the output carries a status and a
 * warning or the call throws a PcmlCallException that holds the header. The class covers the
 * standard, old and custom header formats. call returns the connection in finally, and failure
 * returns the exception that call throws, raising an AssertionError when nothing is thrown.
 */
package com.seldabex.common.as400.pcml;

import static org.junit.Assert.*;

import com.ibm.as400.access.AS400;
import com.seldabex.common.as400.AS400Helper;
import com.seldabex.common.as400.AS400InterfaceManager;
import com.seldabex.common.as400.Host;
import com.seldabex.common.context.Context;
import com.seldabex.common.program.ProgramException;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

public class PcmlProgramTest {
    static Context context;

    @BeforeClass
    public static void configure() throws Exception {
        context = Host.context("conf/as400.xml");
    }

    /**
     * Arguments must come in name, value pairs.
     */
    static Hashtable input(String... pairs) {
        Hashtable input = new Hashtable();
        for (int i = 0; i < pairs.length; i += 2) input.put(pairs[i], pairs[i + 1]);
        return input;
    }

    static Hashtable call(String program, Hashtable input) throws Exception {
        PcmlProgram pgm = (PcmlProgram) AS400Helper.getProgramManager(context).createProgram(program);
        AS400InterfaceManager pool = AS400Helper.getConnectionPool(context);
        AS400 as400 = pool.getConnection();
        try {
            return pgm.call(as400, input);
        } finally {
            // The connection goes back to the pool even when the call throws.
            pool.returnConnection(as400);
        }
    }

    static PcmlCallException failure(String program, Hashtable input) throws Exception {
        try {
            call(program, input);
        } catch (PcmlCallException e) {
            return e;
        }
        // Reached only when call returned normally.
        throw new AssertionError("no PcmlCallException");
    }

    @Test
    public void callSetsInputAndReadsHeader() throws Exception {
        // A transaction status of 0 comes back as status, and with no error severity the warning
        // is empty.
        Hashtable out = call("echo", input("name", "widget", "Header.apiTrnStat", "0"));
        assertEquals("widget", out.get("name"));
        assertEquals("0", out.get("status"));
        assertEquals("", out.get("warning"));
    }

    @Test
    public void errorSeverityBecomesExceptionWithHeader() throws Exception {
        // Severity E turns the header into an exception whose message is the header's message,
        // keeping the error code and field.
        PcmlCallException e = failure("echo", input("Header.apiErrSev", "E", "Header.apiErrID", "ERR0042",
            "Header.apiErrFld", "NAME", "Header.apiErrMsg", "Name is wrong"));
        assertEquals("Name is wrong", e.getMessage());
        assertEquals("ERR0042", e.getHeader().getErrorCode());
        assertEquals("NAME", e.getHeader().getErrorField());
        assertTrue(e.getHeader().toString().startsWith("ERROR: Sev[E] Code[ERR0042]"));

        // Severity W does not throw; its message goes into the warning output.
        Hashtable out = call("echo", input("Header.apiErrSev", "W", "Header.apiErrMsg", "Check the name"));
        assertEquals("Check the name", out.get("warning"));
    }

    @Test
    public void oldAndCustomHeaderFormats() throws Exception {
        // In the old format, errorFld holds the code and the field separated by a space, and the
        // header splits them: OLD0001 NAME gives code OLD0001 and field NAME.
        PcmlCallException old = failure("old", input("Header.errorSev", "E", "Header.errorFld", "OLD0001 NAME",
            "Header.errorMsg", "Old style"));
        assertEquals("Old style", old.getMessage());
        assertEquals("OLD0001", old.getHeader().getErrorCode());
        assertEquals("NAME", old.getHeader().getErrorField());

        // The custom program reads its header from Status fields, and Status.state becomes the
        // output status.
        PcmlCallException custom = failure("custom", input("Status.sev", "E", "Status.code", "CUS0001",
            "Status.msg", "Custom"));
        assertEquals("Custom", custom.getMessage());
        assertEquals("CUS0001", custom.getHeader().getErrorCode());
        assertEquals("1", call("custom", input("Status.state", "1")).get("status"));
    }

    @Test
    public void programTheHostLacksGoesThroughHandleErrors() throws Exception {
        // The missing program names a program the host does not have, so the failure comes without
        // a header error, and its message names NOPGM.
        PcmlProgram pgm = (PcmlProgram) AS400Helper.getProgramManager(context).createProgram("missing");
        AS400 as400 = AS400Helper.getConnectionPool(context).getConnection();
        try {
            pgm.call(as400, input("name", "x"));
            fail();
        } catch (PcmlCallException e) {
            assertEquals("Errors in callProgram(NOPGM)", e.getMessage());
            assertFalse(e.getHeader().hasError());
        } finally {
            AS400Helper.getConnectionPool(context).returnConnection(as400);
        }
        // The host's messages remain on the program's document after the call, under the name
        // NOPGM.
        assertEquals("CPF9811", pgm.getDocument().getMessageList("NOPGM")[0].getID());
        assertEquals("Program NOPGM in library MYLIB not found.", pgm.getDocument().getMessageList("NOPGM")[0].getText());
    }

    @Test
    public void badSettingsFailAtInitialization() throws Exception {
        PcmlProgramManager pm = new PcmlProgramManager();
        // An unknown PCML file is accepted by addProgram and fails only at createProgram, with a
        // PcmlException as the cause.
        Hashtable init = input("file", "pcml.nothing", "program", "ECHO");
        pm.addProgram("nofile", EchoProgram.class.getName(), init);
        try {
            pm.createProgram("nofile");
            fail();
        } catch (ProgramException e) {
            assertTrue(e._getCause() instanceof com.ibm.as400.data.PcmlException);
        }
        try {
            // The properties name pcml.nothing is looked up as pcml/nothing.properties, with dots
            // turned into slashes, and that path becomes the message when the file is missing.
            new EchoProgram().setHeaderProperties("pcml.nothing");
            fail();
        } catch (PcmlCallException e) {
            assertTrue(e._getCause() instanceof java.io.FileNotFoundException);
            assertEquals("pcml/nothing.properties", e.getMessage());
        }
        try {
            // A null AS400 is refused with its own message, even when the input is also null.
            new EchoProgram().call(null, null);
            fail();
        } catch (PcmlCallException e) {
            assertEquals("AS400 cannot be null", e.getMessage());
        }
    }
}
