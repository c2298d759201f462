/*
 * Fieldless class whose only member is an empty public constructor.
 */
package com.example.a123.airporttaxi.event;

public class RemoveViewEvent {

    public RemoveViewEvent() {
    }
}
