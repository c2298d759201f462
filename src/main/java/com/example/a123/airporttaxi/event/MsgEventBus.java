/*
 * Holds one message string, set once in the constructor.
 */
package com.example.a123.airporttaxi.event;

public class MsgEventBus {
    private String msg;
    public MsgEventBus(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
