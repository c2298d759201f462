package com.example.a123.airporttaxi.event;

/**
 * This event carries one text message (a trip notice or a zone name), fixed at construction.
 */
public class GoMainEventAccept {
    private String message;

    public GoMainEventAccept(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
