/*
 * Checks DateDif on two ISO timestamps: the first minus the second, split into days, hours and
 * minutes, with getResult formatted as "days,hours:minutes".
 */
package com.example.a123.airporttaxi.room;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateDifTest {
    @Test
    public void aLaterStartGivesPositiveParts() {
        // The first time is 1 day, 2 hours, 3 minutes and 4 seconds later, which gives "1,2:3".
        // The seconds appear nowhere.
        DateDif dif = new DateDif("2020-01-02T02:03:04", "2020-01-01T00:00:00");
        assertEquals("1,2:3", dif.getResult());
        assertEquals(Long.valueOf(1), dif.days());
        assertEquals(Long.valueOf(2), dif.hours());
        assertEquals(Long.valueOf(3), dif.mins());
    }

    @Test
    public void anEarlierStartGivesNegativeParts() {
        DateDif dif = new DateDif("2020-01-01T00:00:00", "2020-01-02T02:03:04");
        // Swapping the arguments negates every part on its own, giving "-1,-2:-3".
        assertEquals("-1,-2:-3", dif.getResult());
    }
}
