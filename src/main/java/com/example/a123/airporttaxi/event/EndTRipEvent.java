package com.example.a123.airporttaxi.event;

/**
 * This event carries the company code of the trip that ended, fixed at construction.
 */
public class EndTRipEvent {
    private String message;

    public EndTRipEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
