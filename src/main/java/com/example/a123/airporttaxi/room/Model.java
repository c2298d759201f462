package com.example.a123.airporttaxi.room;

/**
 * One row of a reserve-screen list (a terminal or a favourite driver). The adapters need one
 * Model per row they bind.
 */
public class Model {

    private String text;

    public Model(String text) {
        this.text = text;
    }
}
