package com.example.a123.airporttaxi.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one terminal from loadTerminals: its id and its Persian and English titles.
 */
public class TerminalData {

    @SerializedName("fldPkTerminal")
    int id;
    @SerializedName("fldOnvanTerminal")
    String faTerminal;
    @SerializedName("fldEnOnvanTerminal")
    String enTerminal;

    public int getId() {
        return id;
    }

    public String getFaTerminal() {
        return faTerminal;
    }

    public String getEnTerminal() {
        return enTerminal;
    }
}
