/*
 * Holds a single text string, fixed at construction and read through getText.
 */
package com.example.a123.airporttaxi.event;

public class CancelByDriverEvent {
    private String text = null;
    public CancelByDriverEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
