package com.example.a123.airporttaxi.event;

/**
 * This event carries the text the login request returned, fixed at construction.
 */
public class CustomEvent {
    private String message;

    public CustomEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
