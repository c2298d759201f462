/*
 * View contract the presenter uses to show or hide loading progress.
 */
package com.example.a123.airporttaxi.recently;

public interface RecentlyTripView  {

    void showProgress(boolean visible);
}
