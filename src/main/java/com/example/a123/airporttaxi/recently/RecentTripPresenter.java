/*
 * Presenter contract; RecentTripPresenterImpl shows progress, then calls the model's
 * setListRecent.
 */
package com.example.a123.airporttaxi.recently;

public interface RecentTripPresenter {

    void setListRecent();
}
