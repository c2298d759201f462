/*
 * Contract for loading a reservation, cancelling it and resolving a pickup zone name.
 */
package com.example.a123.airporttaxi.reserveInWay;

public interface ReserveInWayModel {
    void getInfoReserved();
    void cancelByPassenger();
    String getNumber();
    void getZoneName(String lat, String lan);
    void getZoneNameEn(String lat, String lan);
}
