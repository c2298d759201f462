/*
 * Parses two timestamps in the form yyyy-MM-dd'T'HH:mm:ss and splits their difference into days,
 * hours, minutes and seconds. The work runs once, in the constructor, and the results are then
 * read through the getters. For example, a difference of 90061000 ms gives 1 day, 1 hour, 1 minute
 * and 1 second, and getResult returns "1,1:1".
 */
package com.example.a123.airporttaxi.room;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateDif {

    String formatted;
    /**
     * No time zone is set, so both strings are read in the device's default zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    Date startDate = null;
    Date endDate = null;
    long dayCount, hourPart, minutes, seconds;

    public DateDif(String mStartDate, String mEndDate) {

        convertToDAte(mStartDate, mEndDate);

    }


    public void convertToDAte(String mStartDate, String mDataEnd) {

        try {
            startDate = dateFormat.parse(mStartDate);
            endDate = dateFormat.parse(mDataEnd);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The difference is start minus end, so it is negative when the start is earlier, and
        // every part below comes out negative.
        long diff = startDate.getTime() - endDate.getTime();

        // Each part is taken modulo the next larger unit, and the day count is left whole; for
        // example, 49 hours gives dayCount 2 and hourPart 1.
        this.seconds = diff / 1000 % 60;
        this.minutes = diff / (60 * 1000) % 60;
        this.hourPart = diff / (60 * 60 * 1000) % 24;
        this.dayCount = diff / (24 * 60 * 60 * 1000);

        // Minutes are not zero-padded, so 5 minutes appears as ":5", not ":05".
        this.formatted = this.dayCount + "," + String.valueOf(hourPart) + ":" + minutes;
        System.out.print(this.dayCount + " days, ");
        System.out.print(hourPart + " hours, ");
        System.out.print(minutes + " minutes, ");
        System.out.print(seconds + " seconds.");


    }

    public String getResult() {
        return this.formatted;
    }

    /**
     * The stored long is boxed into a Long on each call.
     */
    public Long hours() {
        return this.hourPart;
    }

    public Long mins() {
        return this.minutes;
    }

    public Long days() {
        return this.dayCount;
    }


}
