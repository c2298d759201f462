package com.example.a123.airporttaxi.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one survey category from LoadSurveyTypes. The support screen reads the titles
 * (fldOnvanCode, fldEnOnvanCode) straight from the JSON and sends only the code.
 */
public class CategoryData {

    @SerializedName("fldPkCode")
    int codeCat;

    public int getCodeCat() {
        return codeCat;
    }
}
