package com.example.a123.airporttaxi;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Shamsi (Jalali) dates as the app shows them: year/month/day without zero padding, e.g. 1398/7/5.
 */
public class Utilities {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /**
     * 1 Farvardin 1400 was 21 March 2021; days are counted from there (midnight UTC).
     */
    private static final long NOWRUZ_1400 = 1616284800000L;

    public static String getCurrentShamsidate() {
        return toSolar(new Date());
    }

    /**
     * Converts the calendar day of the date in the device's time zone. Leap years follow the
     * 33-year rule: a year is leap when year mod 33 is 1, 5, 9, 13, 17, 22, 26 or 30.
     */
    public static String toSolar(Date date) {
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.clear();
        day.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        long days = (day.getTimeInMillis() - NOWRUZ_1400) / DAY_MS;

        int year = 1400;
        while (days < 0) {
            year--;
            days += yearLength(year);
        }
        while (days >= yearLength(year)) {
            days -= yearLength(year);
            year++;
        }
        // The first six months have 31 days, the next five 30, Esfand 29 or 30.
        int month;
        if (days < 186) {
            month = (int) (days / 31) + 1;
            days = days % 31;
        } else {
            month = (int) ((days - 186) / 30) + 7;
            days = (days - 186) % 30;
        }
        return year + "/" + month + "/" + (days + 1);
    }

    private static int yearLength(int year) {
        switch (year % 33) {
            case 1: case 5: case 9: case 13: case 17: case 22: case 26: case 30:
                return 366;
            default:
                return 365;
        }
    }
}
