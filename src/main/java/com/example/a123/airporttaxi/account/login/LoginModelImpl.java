/*
 * Builds the JSON bodies for the two login requests, passes number and code through
 * core.toEnglish, and sends them through Core's login and verifypassenger calls. Each callback
 * turns the reply into an event that LoginActivity subscribes to: CustomEvent carries the data
 * string after a send, and MessageEventBus carries the whole reply after a verify.
 */
package com.example.a123.airporttaxi.account.login;

import android.content.Context;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.event.CustomEvent;
import com.example.a123.airporttaxi.event.FailedConnectionEvent;
import com.example.a123.airporttaxi.event.MessageEventBus;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Results go out on the default EventBus instead of being returned. An exception, a non-200 reply
 * or one without data posts FailedConnectionEvent.
 */
public class LoginModelImpl implements LoginModel {


    Core core;

    public LoginModelImpl(Core core, Context context) {
        this.core = core;

    }

    @Override
    public void login(String phoneN) {
        JsonObject jsonObject = new JsonObject();
        // Applies the same conversion the activity used for its 09 prefix check, this time to the
        // value that is sent.
        jsonObject.addProperty("PhoneNumber", core.toEnglish(phoneN));
        jsonObject.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
        Logger.d(jsonObject);
        core.login(jsonObject, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e == null) {
                    Logger.d(result);
                    // For login, data is read as a single string, which becomes the CustomEvent's
                    // text.
                    if (result.has("code") && result.get("code").getAsInt() == 200 && !result.get("data").isJsonNull()) {
                        // The return stops the failure post below; exceptions and other codes all
                        // fall through to it.
                        EventBus.getDefault().post(new CustomEvent(result.get("data").getAsString()));
                        return;
                    }
                }
                EventBus.getDefault().post(new FailedConnectionEvent());
            }
        });
    }

    @Override
    public void getingCode(String phoneNumber, String fireBaseId, String code) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("PhoneNumber", core.toEnglish(phoneNumber));
        jsonObject.addProperty("FireBaseId", fireBaseId);
        jsonObject.addProperty("Code", core.toEnglish(code));
        Logger.d(jsonObject);
        core.verifypassenger(jsonObject, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Logger.d(result);
                Logger.d(e);
                if (e == null) {
                    Logger.d(result);
                    if (result.has("code") && result.get("code").getAsInt() == 200 &&
                            !result.get("data").isJsonNull()) {
                        // The whole reply is forwarded, so the activity checks code again and
                        // reads data as an array itself.
                        EventBus.getDefault().post(new MessageEventBus(result));
                        return;
                    }
                }
                EventBus.getDefault().post(new FailedConnectionEvent());
            }
        });
    }
}
