/*
 * Forwards each presenter call to a ReserveModelImpl built around the same Reserve screen, which
 * serves as view, Context and Core source. Only reserveTaxi and resendLastRequest turn the
 * progress indicator on before delegating. Nothing here turns it off again.
 */
package com.example.a123.airporttaxi.reserve;

import com.example.a123.airporttaxi.Core;

public class ReservePresenterImpl implements ReservePresenter {

    private ReserView mainView;
    private ReserveModel mainModel;

    /**
     * Reserve must be both a ReserView and a Context, since it is passed as both.
     */
    ReservePresenterImpl(Reserve reserve) {
        mainView = reserve;
        mainModel = new ReserveModelImpl(new Core(reserve), reserve);
    }

    @Override
    public void getDriver(String passengerCode) {
        mainModel.getDriver(passengerCode);
    }

    @Override
    public void reserveTaxi(double pointLat, double pointLong, int terminalId, String flightNumber, String date, int taxiCode, String details, String time) {
        mainView.showProgress(true);
        mainModel.reserveTaxi(pointLat, pointLong, terminalId, flightNumber, date, taxiCode, details, time);
    }

    @Override
    public void calculatePrice(double pointLat, double pointLong, int terminalId) {
        mainModel.calculatePrice(pointLat, pointLong, terminalId);
    }

    @Override
    public void resendLastRequest(int requestId) {
        mainView.showProgress(true);
        mainModel.resendLastRequest(requestId);

    }


}
