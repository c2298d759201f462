package com.example.a123.airporttaxi.recently;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.event.FailedConnectionEvent;
import com.example.a123.airporttaxi.event.MessageEventBus;
import com.example.a123.airporttaxi.event.RemoveViewEvent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the server for this device's trip history and reports only by EventBus: MessageEventBus
 * with the reply when it holds trips, RemoveViewEvent when it holds none, FailedConnectionEvent
 * for anything else.
 */
public class RecentTripModelImpl implements RecentTripModel {
    Core core;

    public RecentTripModelImpl(RecentlyTrip activity, Core core) {
        this.core = core;
    }

    @Override
    public void setListRecent() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
        core.reserveHistory(jsonObject, new HistoryCallback());
    }

    /**
     * Shared with the support screen, which lists the same trips.
     */
    public static class HistoryCallback implements FutureCallback<JsonObject> {
        @Override
        public void onCompleted(Exception e, JsonObject result) {
            Logger.d(result);
            if (e == null && result.has("code") && result.get("code").getAsInt() == 200) {
                if (result.get("data").isJsonArray() && result.get("data").getAsJsonArray().size() > 0) {
                    EventBus.getDefault().post(new MessageEventBus(result));
                } else {
                    EventBus.getDefault().post(new RemoveViewEvent());
                }
            } else {
                EventBus.getDefault().post(new FailedConnectionEvent());
            }
        }
    }
}
