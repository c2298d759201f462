/*
 * Model contract; the presenter calls setListRecent to load recent trips.
 */
package com.example.a123.airporttaxi.recently;

public interface RecentTripModel {

    void setListRecent();
}
