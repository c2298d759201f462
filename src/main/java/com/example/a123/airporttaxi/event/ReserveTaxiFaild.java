/*
 * Stateless class containing nothing but an empty public constructor.
 */
package com.example.a123.airporttaxi.event;

public class ReserveTaxiFaild {

    public ReserveTaxiFaild() {
    }
}
