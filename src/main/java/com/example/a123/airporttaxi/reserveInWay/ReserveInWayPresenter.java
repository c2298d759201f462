/*
 * Actions the reservation screen asks of its presenter.
 */
package com.example.a123.airporttaxi.reserveInWay;

import com.example.a123.airporttaxi.data.ReservedInformation;

import java.util.List;

public interface ReserveInWayPresenter {
    void getInfoReserved();
    void onCallPress();
    void updateInfoReserved(List<ReservedInformation> list);
    void cancelByPassenger();
    void getZoneName(String lat, String lan);
    void getZoneNameEn(String lat, String lan);

}
