/*
 * Sits between the reservation screen and the model. Request methods open the screen's progress
 * dialog and then start the model's request; results come back to the activity through EventBus
 * rather than through this class. onCallPress reads the number the model cached from the last
 * loaded reservation.
 */
package com.example.a123.airporttaxi.reserveInWay;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.data.ReservedInformation;

import java.util.List;

public class ReserveInwayPresenterImpl implements ReserveInWayPresenter {
    private ReserveInWayModel mainModel;
    private ReserveInWayView mainView;

    ReserveInwayPresenterImpl(ReservedInWay activity) {
        this.mainView = activity;
        // Builds its own Core from the activity, separate from the Core the activity keeps.
        this.mainModel = new ReserveInWayModelImpl(new Core(activity));
    }

    @Override
    public void cancelByPassenger() {
        this.mainView.showProgress(true);
        this.mainModel.cancelByPassenger();
    }

    @Override
    public void getInfoReserved() {
        this.mainView.showProgress(true);
        this.mainModel.getInfoReserved();
    }

    @Override
    public void onCallPress() {
        // An empty number means the server sent no driver phone, so the user gets the
        // driver-not-exist notice instead of the dialer.
        if (!mainModel.getNumber().equals("")) {
            mainView.callToDriver(mainModel.getNumber());
        } else
            mainView.driverNotExist();
    }

    @Override
    public void updateInfoReserved(List<ReservedInformation> list) {

        mainView.setInformation(list);
    }

    @Override
    public void getZoneName(String lat, String lan) {
        this.mainModel.getZoneName(lat, lan);
    }

    @Override
    public void getZoneNameEn(String lat, String lan) {
        this.mainModel.getZoneNameEn(lat, lan);
    }
}
