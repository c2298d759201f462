// Stand-in for the persian calendar view (ir.mirrajabi.persiancalendar): the calendar behind a
// PersianCalendarView; gives today's Shamsi date, converted from the device's Gregorian date.
package ir.mirrajabi.persiancalendar.core;

import java.util.Calendar;
import java.util.TimeZone;

import ir.mirrajabi.persiancalendar.core.models.PersianDate;

public class PersianCalendarHandler {
    /** Days from 1970-01-01 to 2020-03-20, which was 1 Farvardin 1399. */
    private static final long FARVARDIN_1_1399 = 18341;

    public PersianDate getToday() {
        Calendar local = Calendar.getInstance();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        long days = utc.getTimeInMillis() / 86400000L - FARVARDIN_1_1399;
        int year = 1399;
        while (days < 0) {
            year--;
            days += yearLength(year);
        }
        while (days >= yearLength(year)) {
            days -= yearLength(year);
            year++;
        }
        int d = (int) days;
        // The first six months have 31 days (186 in all), the rest 30 (the last 29 or 30).
        if (d < 186) {
            return new PersianDate(year, d / 31 + 1, d % 31 + 1);
        }
        return new PersianDate(year, (d - 186) / 30 + 7, (d - 186) % 30 + 1);
    }

    private static int yearLength(int year) {
        return new PersianDate(year, 1, 1).isLeapYear() ? 366 : 365;
    }
}
