/*
 * Tests DateTimeHelper conversions between Date and the AS/400 timestamp, CYMD, MM/DD/YYYY and UTC
 * text forms, and checks that they work from several threads at once. Round trips compare the
 * parsed Date with the original, so any loss of precision shows up. The thread test repeats CYMD
 * and UTC round trips on four dates concurrently and collects every mismatch. Bad input is
 * expected to give the current time or null rather than an exception.
 */
package com.seldabex.common.helper;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.Test;

public class DateTimeHelperTest {

    @Test
    public void as400AndCymdRoundTrips() {
        Date d = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 13, 5, 7).getTime();
        // Adding 123 ms makes the six-digit fraction read .123000.
        d = new Date(d.getTime() + 123);
        String t = DateTimeHelper.get400Time(d);
        assertEquals("2024-02-29-13.05.07.123000", t);
        assertEquals(d, DateTimeHelper.get400Time(t));
        assertEquals("20240229", DateTimeHelper.getCYMDTime(d));
        // CYMD keeps only the date, so parsing it back gives midnight of the same day.
        assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime(),
            DateTimeHelper.getCYMDTime("20240229"));
        assertEquals("02/29/2024", DateTimeHelper.getMMDDYYYY(d));
    }

    @Test
    public void utcTimeIsWrittenAndReadInUtc() {
        assertEquals("1970-01-01T00:00:00.000Z", DateTimeHelper.getUTCTime(new Date(0)));
        assertEquals(new Date(0), DateTimeHelper.getUTCTime("1970-01-01T00:00:00.000Z"));
    }

    @Test
    public void sharedFormattersServeThreadsAtOnce() throws Exception {
        // Each of the four threads uses its own March date and makes 2000 round trips. Any
        // mismatch is added to this synchronized Vector, which must stay empty.
        final Vector wrong = new Vector();
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            final Date d = new GregorianCalendar(2024, Calendar.MARCH, t + 1).getTime();
            threads[t] = new Thread() {
                public void run() {
                    for (int i = 0; i < 2000; i++) {
                        String cymd = DateTimeHelper.getCYMDTime(d);
                        if (!d.equals(DateTimeHelper.getCYMDTime(cymd))
                            || !d.equals(DateTimeHelper.getUTCDate(DateTimeHelper.getUTCDate(d))))
                            wrong.add(cymd);
                    }
                }
            };
            threads[t].start();
        }
        for (Thread t : threads) t.join();
        assertEquals(0, wrong.size());
    }

    @Test
    public void badInputGivesCurrentDateOrNull() {
        long before = System.currentTimeMillis();
        // Malformed AS/400 or CYMD text is expected to return a date no earlier than before,
        // meaning the current time.
        assertTrue(DateTimeHelper.get400Time("2024-02").getTime() >= before);
        assertTrue(DateTimeHelper.getCYMDTime("bad").getTime() >= before);
        assertNull(DateTimeHelper.getMMDDYYYYTime(null));
        assertNull(DateTimeHelper.toTimestamp("bad"));
    }
}
