/*
 * Forwards each screen request to a SupportModelImpl built from the activity and a new Core, and
 * turns the screen's progress indicator on for each request. Results do not come back through this
 * class, so it never turns progress off itself.
 */
package com.example.a123.airporttaxi.support;

import com.example.a123.airporttaxi.Core;

public class SupportPresenterImpl implements SupportPresenter {

    SupportView view;
    SupportModel model;

    SupportPresenterImpl(Support activity) {
        view = activity;
        // The model gets its own Core instance, separate from the one Support creates.
        model = new SupportModelImpl(activity, new Core(activity));
    }

    @Override
    public void setListRecent() {
        model.SetLisstSpinnerTrips();
        view.showProgress(true);
    }

    @Override
    public void setCategoriesList() {
        view.showProgress(true);
        model.setCategoriesList();
    }

    @Override
    public void sendSuggest(String suggest, boolean status, int reservedCode, int categoryCode) {
        view.showProgress(true);
        model.sendSuggest(suggest, status, reservedCode, categoryCode);
    }
}
