/*
 * Presenter calls the support screen makes to load its lists and send suggestions.
 */
package com.example.a123.airporttaxi.support;

public interface SupportPresenter {
    void setListRecent();
    void setCategoriesList();
    void sendSuggest(String suggest, boolean status, int reservedCode, int categoryCode);
}
