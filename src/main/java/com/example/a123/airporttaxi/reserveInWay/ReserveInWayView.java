/*
 * Callbacks the presenter uses to drive the reservation screen.
 */
package com.example.a123.airporttaxi.reserveInWay;

import com.example.a123.airporttaxi.data.ReservedInformation;

import java.util.List;

public interface ReserveInWayView {
    void callToDriver(String number);
    void setInformation(List<ReservedInformation> reserveInflist);

    void driverNotExist();

    void showProgress(boolean b);
}
