/*
 * Tests the repeating PCML program styles against the "ECHO" program of pcml.echo. The host
 * returns each input/output parameter as it was sent, so a flag written into the input comes back
 * in the next reply. Each nested program sets Header.apiAddBuff to "Y" before the first call and
 * changes the input in accumulateOutput, which steers whether another call follows. Error severity
 * and message fields placed in the input are echoed the same way, which lets a test make a chosen
 * call fail. The tests count accumulated replies to see where repetition stopped. Standard covers
 * the SeldabexPcmlProgram header with its own field names.
 */
package com.seldabex.common.as400.pcml;

import static org.junit.Assert.*;

import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.seldabex.common.as400.AS400Helper;
import com.seldabex.common.as400.Host;
import com.seldabex.common.context.Context;
import com.seldabex.common.program.Program;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Callers' repeating programs: each asks again by setting the "more" flag, which the host echoes. */
public class RepeatedCallTest {
    /**
     * Built once from conf/as400.xml and shared by every test.
     */
    static Context context;

    @BeforeClass
    public static void configure() throws Exception {
        context = Host.context("conf/as400.xml");
    }

    /**
     * Binds the program to the pcml.echo document and the named PCML program. It returns the
     * program with its own type so a test can still set its fields afterwards.
     */
    static <P extends Program> P init(P program, String pcmlProgram) throws Exception {
        Hashtable init = new Hashtable();
        init.put("file", "pcml.echo");
        init.put("program", pcmlProgram);
        program.init(init);
        return program;
    }

    /** Reads pages; the flag it clears after the second is echoed by the third. */
    public static class Pages extends PcmlProgram implements PcmlMultipleRetrieval {
        public void initializeInput(Hashtable input) {
            input.put("Header.apiAddBuff", "Y");
            input.put("name", "page1");
        }

        public void accumulateOutput(ProgramCallDocument pcml, Hashtable input, Hashtable output) throws PcmlException {
            // Keys the output by the name echoed in the reply, then asks for page n+1, where n is
            // the number of pages so far. Trace: after reply 1 the output holds {page1} and the
            // next name is page2. After reply 2 the size is 2, so the flag is set to "N". Reply 3
            // echoes "N", which ends the loop at three pages.
            output.put(pcml.getValue(getQualifiedName("name")), "read");
            input.put("name", "page" + (output.size() + 1));
            if (output.size() == 2) input.put("Header.apiAddBuff", "N");
        }
    }

    /** Reads chunks; clears the flag, stops asking, or makes the next chunk fail, as told. */
    public static class Chunks extends PcmlProgram implements PcmlMultipleChunkRetrieval {
        /**
         * calls counts the replies accumulated so far. clearAt, stopAt and failAt are 1-based call
         * numbers. Their default of 0 never matches, because calls is already 1 on the first
         * comparison.
         */
        int calls, clearAt, stopAt, failAt;

        public void initializeInput(Hashtable input) {
            input.put("Header.apiAddBuff", "Y");
        }

        public boolean accumulateOutput(ProgramCallDocument pcml, Hashtable input, Hashtable output) {
            output.put("chunk" + ++calls, "read");
            if (calls == clearAt) input.put("Header.apiAddBuff", "N");
            // failAt is compared with the next call's number. With failAt = 2, the error fields
            // are set after the first reply, so the second request carries severity "E" and the
            // message.
            if (calls + 1 == failAt) {
                input.put("Header.apiErrSev", "E");
                input.put("Header.apiErrMsg", "Chunk " + failAt + " failed");
            }
            // Returning false stops the retrieval even while the echoed flag still says more.
            return calls != stopAt;
        }
    }

    /** Requests until the host answers without the flag, failing the second one when told. */
    public static class Requests extends PcmlMultipleRequestResponseProgram {
        boolean failSecond;

        protected void initializeInput(Hashtable input) {
            input.put("Header.apiAddBuff", "Y");
        }

        protected void accumulateOutput(ProgramCallDocument pcml, Hashtable input, Hashtable output) {
            // The key uses the size before the put, giving response0, response1 and response2.
            output.put("response" + output.size(), "read");
            // The flag is cleared after the second reply, and the third reply echoes it back, so
            // three entries are expected.
            if (output.size() == 2) input.put("Header.apiAddBuff", "N");
            // When failSecond is set, severity "E" is written after the first reply, so the second
            // request comes back as an error.
            if (failSecond) input.put("Header.apiErrSev", "E");
        }
    }

    /** A program with the standard header. */
    public static class Standard extends SeldabexPcmlProgram {
    }

    /**
     * The input starts empty; each program's initializeInput fills in its own header fields.
     */
    static Hashtable call(PcmlProgram program) throws Exception {
        return AS400Helper.callPcml(context, program, new Hashtable());
    }

    @Test
    public void multipleRetrievalRepeatsWhileMore() throws Exception {
        Hashtable out = call(init(new Pages(), "ECHO"));
        assertEquals(3, out.size());
        assertTrue(out.containsKey("page1") && out.containsKey("page3"));
    }

    @Test
    public void chunkRetrievalRepeatsWhileMoreAndWanted() throws Exception {
        Chunks all = init(new Chunks(), "ECHO");
        // clearAt = 2 clears the flag after reply 2, so reply 3 is the last one. MoreRecords is
        // still expected to read "true" in the output.
        all.clearAt = 2;
        Hashtable out = call(all);
        assertEquals("the next answer is the last", 3, all.calls);
        assertEquals("true", out.get("MoreRecords"));

        Chunks enough = init(new Chunks(), "ECHO");
        // stopAt = 1 makes accumulateOutput return false after the first reply, even though the
        // flag is still "Y".
        enough.stopAt = 1;
        out = call(enough);
        assertEquals("stops though more is reported", 1, enough.calls);
        assertEquals("true", out.get("MoreRecords"));

        Chunks failing = init(new Chunks(), "ECHO");
        failing.failAt = 2;
        try {
            call(failing);
            fail();
        } catch (PcmlCallException e) {
            assertEquals("Chunk 2 failed", e.getMessage());
            assertTrue(e.getHeader().hasError());
        }
        // The failing second reply is not accumulated, so calls stays at 1.
        assertEquals(1, failing.calls);
    }

    @Test
    public void requestResponseRepeatsUntilNoMore() throws Exception {
        Requests requests = init(new Requests(), "ECHO");
        assertEquals(3, call(requests).size());
        requests.failSecond = true;
        try {
            call(requests);
            fail();
        } catch (PcmlCallException e) {
            // For the request-response style, the exception is expected to carry no header, unlike
            // the chunk style above.
            assertNull(e.getHeader());
        }
    }

    @Test
    public void standardHeaderIsRead() throws Exception {
        Standard std = init(new Standard(), "STD");
        assertEquals(0, call(std).size());
        Hashtable input = new Hashtable();
        // errorFld holds an error code and a field name separated by a space. The asserts expect
        // it to be split into STD0007 and NAME.
        input.put("header.errorSev", "E");
        input.put("header.errorFld", "STD0007 NAME");
        input.put("header.errorMsg", "Standard error");
        try {
            AS400Helper.callPcml(context, std, input);
            fail();
        } catch (PcmlCallException e) {
            assertEquals("Standard error", e.getMessage());
            assertTrue(e.getHeader() instanceof SeldabexPcmlProgramHeader);
            assertEquals("STD0007", e.getHeader().getErrorCode());
            assertEquals("NAME", e.getHeader().getErrorField());
        }
        // Severity "W" is expected not to raise an exception; the call returns an empty output.
        input.put("header.errorSev", "W");
        assertEquals(0, AS400Helper.callPcml(context, std, input).size());
    }
}
