/*
 * No fields or logic, just an empty public constructor.
 */
package com.example.a123.airporttaxi.event;

public class SucceedReserveTaxi {

    public SucceedReserveTaxi() {
    }
}
