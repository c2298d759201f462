/*
 * Operations the reservation screen asks of its presenter; each starts an asynchronous request
 * whose outcome arrives later as an EventBus event.
 */
package com.example.a123.airporttaxi.reserve;

public interface ReservePresenter {

    void getDriver(String passengerCode);

    void reserveTaxi(double pointLat, double pointLong, int terminalId, String flightNumber, String date, int taxiCode, String details, String time);

    void calculatePrice(double pointLat, double pointLong, int terminalId);

    void resendLastRequest(int requestId);
}
