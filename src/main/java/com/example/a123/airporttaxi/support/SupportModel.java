/*
 * Declares the model operations behind the support screen: loading trips, loading categories and
 * sending a suggestion.
 */
package com.example.a123.airporttaxi.support;

public interface SupportModel {
    void SetLisstSpinnerTrips();
    void setCategoriesList();
    void sendSuggest(String suggest, boolean status, int reservedCode, int categoryCode);
}
