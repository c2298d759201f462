/*
 * Sends the reservation screen's requests through Core's asynchronous calls and reports results as
 * EventBus events instead of return values. Each method builds a JSON body, or passes a code, and
 * gives Core a FutureCallback. The callback checks for an exception and a "code" of 200, then
 * reads the first element of the "data" array. A successful reservation also stores the request
 * date, the reserve id and a reserved flag in Core before success is posted.
 */
package com.example.a123.airporttaxi.reserve;

import android.content.Context;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.Utilities;
import com.example.a123.airporttaxi.event.FaildVAriableMsg;
import com.example.a123.airporttaxi.event.FailedConnectionEvent;
import com.example.a123.airporttaxi.event.GetPrice;
import com.example.a123.airporttaxi.event.MessageEventBus;
import com.example.a123.airporttaxi.event.ReserveTaxiFaild;
import com.example.a123.airporttaxi.event.SucceedReserveTaxi;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public class ReserveModelImpl implements ReserveModel {
    Core core;
    /**
     * Used only by calculatePrice, to load the error string posted on failure.
     */
    Context context;

    public ReserveModelImpl(Core core, Context context) {
        this.core = core;
        this.context = context;
    }

    @Override
    public void getDriver(String passengerCode) {
        // Posts MessageEventBus with the whole response only when data[0].message equals
        // "succeed". Any other message posts nothing at all, so subscribers get no event for that
        // case.
        core.SelectedDriver(passengerCode, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e == null) {
                    Logger.d(result);
                    // A missing code or a code other than 200 is reported with FailedConnectionEvent.
                    if (result.has("code") && result.get("code").getAsInt() == 200) {
                        if (!result.get("data").isJsonNull()) {
                            // Only the first element of "data" is read; an empty array makes
                            // get(0) throw inside the callback.
                            String message = result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("message").getAsString();
                            if (message.equals("succeed")) {
                                EventBus.getDefault().post(new MessageEventBus(result));
                            }
                        } else {
                            EventBus.getDefault().post(new FailedConnectionEvent());
                        }
                    } else {
                        EventBus.getDefault().post(new FailedConnectionEvent());
                    }
                } else {
                    EventBus.getDefault().post(new FailedConnectionEvent());
                }
            }
        });

    }

    @Override
    public void reserveTaxi(double pointLat, double pointLong, int terminalId, final String flightNumber, final String date, int taxiCode, String details, final String time) {
        JsonObject jsonObject = new JsonObject();
        // The current Firebase instance token is sent as FireBaseId; getToken returns null while
        // no token has been issued yet.
        jsonObject.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
        jsonObject.addProperty("PointLat", pointLat);
        jsonObject.addProperty("PointLang", pointLong);
        jsonObject.addProperty("TerminalId", terminalId);
        jsonObject.addProperty("FlightNo", flightNumber);
        jsonObject.addProperty("FlightDate", date);
        jsonObject.addProperty("TaxiCode", taxiCode);
        jsonObject.addProperty("AddressDetail", details);
        jsonObject.addProperty("FlightTime", time);
        Logger.json(jsonObject.toString());
        core.reserveTaxi(jsonObject, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e == null) {
                    Logger.d(result);
                    if (result.has("code") && result.get("code").getAsInt() == 200) {
                        String reqDate;
                        // reqDate is the date, a "T", then time. For example, time "14:30" gives
                        // "<date>T14:30". When no date was passed, today's Shamsi date from
                        // Utilities is used; otherwise the given date goes through core.toEnglish
                        // first.
                        if (date == null) {
                            reqDate = Utilities.getCurrentShamsidate() + "T" + time;
                        } else {
                            reqDate = core.toEnglish(String.valueOf(date)) + "T" + time;
                        }
                        // All three values are saved before SucceedReserveTaxi is posted, so a
                        // subscriber that reads them from Core on that event sees the new
                        // reservation. The reserve id comes from data[0].reqId.
                        core.saveReqDate(reqDate);
                        core.saveReserveId(result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("reqId").getAsInt());
                        core.saveHasREserved(true);
                        EventBus.getDefault().post(new SucceedReserveTaxi());

                    } else {
                        EventBus.getDefault().post(new ReserveTaxiFaild());
                    }

                } else {
                    // A failed call and a non-200 code post the same ReserveTaxiFaild event; the
                    // exception is only logged, after posting.
                    EventBus.getDefault().post(new ReserveTaxiFaild());
                    Logger.d(e);
                }


            }
        });

    }

    @Override
    public void calculatePrice(double pointLat, double pointLong, int terminalId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Lat", pointLat);
        jsonObject.addProperty("Long", pointLong);
        jsonObject.addProperty("TerminalId", terminalId);
        Logger.json(jsonObject.toString());

        core.calculatePrice(jsonObject, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Logger.d(result);
                // Unlike the other callbacks, this one branches on a null result rather than on e.
                // The result is logged first, even when it is null.
                if (result != null) {
                    if (result.has("code") && result.get("code").getAsInt() == 200) {
                        // The fare is read from data[0].taxiFare as a string and passed to
                        // GetPrice unchanged.
                        String price = result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("taxiFare").getAsString();
                        EventBus.getDefault().post(new GetPrice(price));

                    } else {
                        // Both failure paths post the same wrong_Price message, resolved through
                        // context.
                        EventBus.getDefault().post(new FaildVAriableMsg(context.getString(R.string.wrong_Price)));
                    }
                } else {
                    Logger.d(e);
                    EventBus.getDefault().post(new FaildVAriableMsg(context.getString(R.string.wrong_Price)));

                }

            }
        });

    }

    @Override
    public void resendLastRequest(int requestId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
        jsonObject.addProperty("RequestId", requestId);
        core.resendLastRequest(jsonObject, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Logger.d(result);
                // The e == null check comes first, so result is not touched when the call failed.
                // Success sets only the reserved flag; the stored reserve id and date are left as
                // they were.
                if (e == null && result.has("code") && result.get("code").getAsInt() == 200) {
                    core.saveHasREserved(true);
                    EventBus.getDefault().post(new SucceedReserveTaxi());
                } else {
                    EventBus.getDefault().post(new ReserveTaxiFaild());
                }
            }
        });
    }

}
