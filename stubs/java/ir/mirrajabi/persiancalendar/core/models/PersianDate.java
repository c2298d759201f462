// Stand-in for the persian calendar view (ir.mirrajabi.persiancalendar): a Shamsi (Solar Hijri)
// date - year, month 1-12, day of month - and whether its year is a leap year (33-year cycle).
package ir.mirrajabi.persiancalendar.core.models;

public class PersianDate {
    private final int year;
    private final int month;
    private final int dayOfMonth;

    public PersianDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    /** Leap years sit at positions 1, 5, 9, 13, 17, 22, 26 and 30 of each 33-year cycle. */
    public boolean isLeapYear() {
        int position = Math.floorMod(year, 33);
        return position == 1 || position == 5 || position == 9 || position == 13
                || position == 17 || position == 22 || position == 26 || position == 30;
    }
}
