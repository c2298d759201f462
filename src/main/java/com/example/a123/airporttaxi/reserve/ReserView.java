/*
 * Lets a reservation screen show or hide its progress indicator by flag.
 */
package com.example.a123.airporttaxi.reserve;

public interface ReserView {
    void showProgress(boolean flag);
}
