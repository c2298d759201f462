package com.example.a123.airporttaxi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.GregorianCalendar;

public class UtilitiesTest {
    @Test
    public void gregorianDatesBecomeShamsiDates() {
        assertEquals("1398/7/5", Utilities.toSolar(new GregorianCalendar(2019, 8, 27).getTime()));
        // The last day of leap year 1403 and the first of 1404 (Nowruz on 21 March 2025).
        assertEquals("1403/12/30", Utilities.toSolar(new GregorianCalendar(2025, 2, 20).getTime()));
        assertEquals("1404/1/1", Utilities.toSolar(new GregorianCalendar(2025, 2, 21).getTime()));
    }
}
