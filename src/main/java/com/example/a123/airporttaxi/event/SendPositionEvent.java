/*
 * Holds a Gson JsonObject by reference; the setter can swap it after the object is created.
 */
package com.example.a123.airporttaxi.event;

import com.google.gson.JsonObject;

public class SendPositionEvent {

    private JsonObject msg = null;

    public SendPositionEvent(JsonObject msg) {
        this.msg = msg;
    }

    public JsonObject getMsg() {
        return msg;
    }

    public void setMsg(JsonObject msg) {
        this.msg = msg;
    }
}
