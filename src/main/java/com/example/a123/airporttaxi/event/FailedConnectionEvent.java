/*
 * Data-free class whose only member is an empty public constructor.
 */
package com.example.a123.airporttaxi.event;

public class FailedConnectionEvent {

    public FailedConnectionEvent() {
    }
}
