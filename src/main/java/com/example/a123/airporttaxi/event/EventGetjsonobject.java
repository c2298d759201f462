/*
 * Wraps a Gson JsonObject, stored by reference, readable through getMsg and replaceable through
 * setMsg.
 */
package com.example.a123.airporttaxi.event;

import com.google.gson.JsonObject;

public class EventGetjsonobject {
    private JsonObject msg = null;

    public EventGetjsonobject(JsonObject msg) {
        this.msg = msg;
    }

    public JsonObject getMsg() {
        return msg;
    }

    public void setMsg(JsonObject msg) {
        this.msg = msg;
    }
}
