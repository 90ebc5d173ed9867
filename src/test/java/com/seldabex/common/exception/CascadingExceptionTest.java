/*
 * Tests that printExtendedStackTrace, on both CascadingException and CascadingError, prints the
 * throwable's own frames before its cause's frames, and the cause's frames only once. The cause is
 * created inside cause(), so its frames contain ".cause(". The outer throwable is created in the
 * test method, so its frames contain ".extendedTrace". Comparing the positions of these two
 * markers in the captured System.err text gives both checks.
 */
package com.seldabex.common.exception;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CascadingExceptionTest {

    static Throwable cause() {
        return new IllegalStateException("inner");
    }

    /**
     * System.err is swapped for a buffer and restored in finally, so a failure while printing
     * cannot leave later output captured.
     */
    static String printed(CascadingThrowable t) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(buf));
        try {
            t.printExtendedStackTrace();
        } finally {
            System.setErr(err);
        }
        return buf.toString();
    }

    @Test
    public void extendedTracePrintsOwnFramesThenTheCauseOnce() {
        for (CascadingThrowable t : new CascadingThrowable[] {
                new CascadingException("outer", cause()), new CascadingError("outer", cause())}) {
            String trace = printed(t);
            // The first and last positions of the marker are equal only if the cause's frames
            // appear exactly once.
            assertEquals("the cause's frames once", trace.indexOf(".cause("), trace.lastIndexOf(".cause("));
            assertTrue("own frames first", trace.indexOf(".extendedTrace") < trace.indexOf(".cause("));
        }
    }
}
