package com.example.a123.airporttaxi.event;

/**
 * This event carries the fare as the string received, fixed at construction.
 */
public class GetPrice {
    private String price;

    public GetPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
