package com.seldabex.common.helper;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateTimeHelperTest {

    @Test
    public void as400AndCymdRoundTrips() {
        Date d = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 13, 5, 7).getTime();
        d = new Date(d.getTime() + 123);
        String t = DateTimeHelper.get400Time(d);
        assertEquals("2024-02-29-13.05.07.123000", t);
        assertEquals(d, DateTimeHelper.get400Time(t));
        assertEquals("20240229", DateTimeHelper.getCYMDTime(d));
        assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime(),
            DateTimeHelper.getCYMDTime("20240229"));
        assertEquals("02/29/2024", DateTimeHelper.getMMDDYYYY(d));
    }

    @Test
    public void badInputGivesCurrentDateOrNull() {
        long before = System.currentTimeMillis();
        assertTrue(DateTimeHelper.get400Time("2024-02").getTime() >= before);
        assertTrue(DateTimeHelper.getCYMDTime("bad").getTime() >= before);
        assertNull(DateTimeHelper.getMMDDYYYYTime(null));
        assertNull(DateTimeHelper.toTimestamp("bad"));
    }
}
