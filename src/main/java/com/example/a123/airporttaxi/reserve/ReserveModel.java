package com.example.a123.airporttaxi.reserve;

public interface ReserveModel {

    void getDriver(String acessToken);
    /**
     * Origin latitude and longitude go in as separate doubles, with an int for the car type.
     */
    void calculatePrice(double origanlat, double origanlng,int carType);
    void resendLastRequest(int reserverId);
    void reserveTaxi(double origanlat, double origanlng,int carType ,String accessToken,String plate,int price,String carImgTransport,String accepterPrice);

}
