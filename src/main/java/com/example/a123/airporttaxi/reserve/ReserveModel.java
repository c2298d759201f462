package com.example.a123.airporttaxi.reserve;

public interface ReserveModel {

    void getDriver(String passengerCode);
    /**
     * Origin latitude and longitude go in as separate doubles, with an int for the terminal.
     */
    void calculatePrice(double pointLat, double pointLong, int terminalId);
    void resendLastRequest(int requestId);
    void reserveTaxi(double pointLat, double pointLong, int terminalId, String flightNumber, String date, int taxiCode, String details, String time);

}
