package com.example.a123.airporttaxi.event;

/**
 * This event carries a failure text to show, fixed at construction.
 */
public class FaildVAriableMsg {
    private String message;

    public FaildVAriableMsg(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
