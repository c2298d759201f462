/*
 * Carries no data; the empty constructor is its only member.
 */
package com.example.a123.airporttaxi.event;

public class GetEndEvent {
    public GetEndEvent() {
    }
}
