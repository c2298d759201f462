/*
 * Presenter that first shows progress through the activity and then calls setListRecent on a
 * RecentTripModelImpl built with the activity and a new Core.
 */
package com.example.a123.airporttaxi.recently;

import com.example.a123.airporttaxi.Core;

public class RecentTripPresenterImpl implements RecentTripPresenter {
    RecentTripModel model;
    RecentlyTrip view;

    RecentTripPresenterImpl(RecentlyTrip activity) {
        model = new RecentTripModelImpl(activity, new Core(activity));
        this.view = activity;
    }

    @Override
    public void setListRecent() {
        view.showProgress(true);
        model.setListRecent();
    }
}
