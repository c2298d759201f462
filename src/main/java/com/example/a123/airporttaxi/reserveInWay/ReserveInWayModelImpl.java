/*
 * Sends reservation requests through Core and reports each outcome by posting an EventBus event
 * instead of returning a value. getInfoReserved must finish successfully before the other calls
 * have data to use. It stores the phone number and request id of the first reservation, which
 * getNumber and cancelByPassenger read later. The two zone lookups post their place name as a
 * GoMainEventAccept. Success means a reply with code 200. A failed request or a bad reply gives
 * either a FailedConnectionEvent or no event, depending on the method.
 */
package com.example.a123.airporttaxi.reserveInWay;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.data.ReservedInformation;
import com.example.a123.airporttaxi.event.CancelByDriverEvent;
import com.example.a123.airporttaxi.event.EventInfo;
import com.example.a123.airporttaxi.event.FailedConnectionEvent;
import com.example.a123.airporttaxi.event.GoMainEventAccept;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReserveInWayModelImpl implements ReserveInWayModel {

    /**
     * Full parsed reply of the last successful getInfoReserved.
     */
    List<ReservedInformation> reservedInfoList;
    /**
     * Phone number of the first reservation, or "" when the server sends JSON null; it stays null
     * until a reservation has loaded.
     */
    String number;
    /**
     * Id of the first reservation, sent by cancelByPassenger; it holds 0 until getInfoReserved
     * succeeds.
     */
    int requestId;
    Core core;

    public ReserveInWayModelImpl(Core core) {
        this.core = core;
    }

    @Override
    public void getInfoReserved() {
        JsonObject jsonObject = new JsonObject();
        // The device's Firebase token is the only key the server gets to find this passenger's
        // reservation.
        jsonObject.addProperty("FirebaseId", FirebaseInstanceId.getInstance().getToken());
        Logger.d(jsonObject);
        core.reservationInfo(jsonObject, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e == null) {
                    Logger.d(result);
                    // A 200 reply whose message is "No reserve" counts as failure, so the screen
                    // gets a FailedConnectionEvent rather than an empty list.
                    if (result.has("code") && result.get("code").getAsInt() == 200 && !result.get("message").getAsString().equals("No reserve")) {
                        Type listType = new TypeToken<List<ReservedInformation>>() {
                        }.getType();
                        reservedInfoList = new Gson().fromJson(result.get("data").getAsJsonArray(), listType);
                        // Only element 0 of data is used for the number and the id; later
                        // reservations are parsed into the list but do not feed these fields.
                        number = result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("fldMobile").isJsonNull() ? "" :result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("fldMobile").getAsString();
                        requestId = result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("fldPkReserveTaxi").getAsInt();
                        EventBus.getDefault().post(new EventInfo(reservedInfoList));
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
    public void cancelByPassenger() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("RequestId", requestId);
        Logger.d(jsonObject);
        // The callback checks only for a null result: a non-null reply with a code other than 200
        // posts nothing, so the caller's progress dialog is never dismissed by an event.
        core.cancelTripByPsng(jsonObject, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Logger.d(result);
                if (result != null) {
                    if (result.has("code") && result.get("code").getAsInt() == 200) {
                        // Cancelling from the passenger side posts CancelByDriverEvent, the same
                        // event the screen handles by leaving it.
                        EventBus.getDefault().post(new CancelByDriverEvent(""));
                    }
                } else {
                    Logger.e("RESULT HASNT 200 CODE " + "");
                    EventBus.getDefault().post(new FailedConnectionEvent());
                }
            }
        });
    }


    @Override
    public String getNumber() {
        return this.number;
    }

    @Override
    public void getZoneName(String lat, String lan) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Lat", lat);
        jsonObject.addProperty("Lng", lan);
        core.detectePoint(jsonObject, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // Errors and non-200 replies post no event, so the origin text just stays
                // unchanged.
                if (e == null)
                    if (result.has("code") && result.get("code").getAsInt() == 200) {
                        String destination = result.get("message").getAsString();
                        EventBus.getDefault().post(new GoMainEventAccept(destination));
                    }
            }
        });
    }

    @Override
    public void getZoneNameEn(String lat, String lan) {
        final JsonObject jsonObject = new JsonObject();
        // The coordinates go as one "lat,lng" string, for example "35.7,51.4".
        jsonObject.addProperty("Point", lat+","+lan);
        core.detectePointEN(jsonObject, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e == null)
                    if (result.has("code") && result.get("code").getAsInt() == 200) {
                        // Joins the first address component of results 0 and 1 with " , "; a reply
                        // with one result gives that result's alone.
                        JsonArray mainResult = result.get("data").getAsJsonObject().get("results").getAsJsonArray();
                        String destination = mainResult.get(0).getAsJsonObject().get("address_components").getAsJsonArray().get(0).getAsJsonObject().get("long_name").getAsString();
                        String destrict = mainResult.size() < 2 ? null : mainResult.get(1).getAsJsonObject().get("address_components").getAsJsonArray().get(0).getAsJsonObject().get("long_name").getAsString();
                        EventBus.getDefault().post(new GoMainEventAccept(destrict == null ? destination : destination + " , " + destrict));
                    }
            }
        });
    }
}
