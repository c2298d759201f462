/*
 * Wraps a Gson JsonObject held by reference; getMsg reads it and setMsg swaps it later.
 */
package com.example.a123.airporttaxi.event;

import com.google.gson.JsonObject;

public class MessageEventBus {
    private JsonObject msg = null;

    public MessageEventBus(JsonObject msg) {
        this.msg = msg;
    }

    public JsonObject getMsg() {
        return msg;
    }

    public void setMsg(JsonObject msg) {
        this.msg = msg;
    }
}
