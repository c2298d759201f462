package com.example.a123.airporttaxi.support;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.event.EventGetjsonobject;
import com.example.a123.airporttaxi.event.FailedConnectionEvent;
import com.example.a123.airporttaxi.event.GetEndEvent;
import com.example.a123.airporttaxi.recently.RecentTripModelImpl;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the trips and survey categories for the support screen and sends its survey. Every outcome
 * is posted on EventBus; any failure is FailedConnectionEvent.
 */
public class SupportModelImpl implements SupportModel {
    Core core;

    public SupportModelImpl(Support activity, Core core) {
        this.core = core;
    }

    /**
     * Same request and events as the recent trips screen: MessageEventBus with trips, or
     * RemoveViewEvent when there are none.
     */
    @Override
    public void SetLisstSpinnerTrips() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
        core.reserveHistory(jsonObject, new RecentTripModelImpl.HistoryCallback());
    }

    /**
     * Posts the whole reply as EventGetjsonobject; the screen reads its "data" array.
     */
    @Override
    public void setCategoriesList() {
        core.loadSurveyTypes(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Logger.d(result);
                if (e == null && result.has("code") && result.get("code").getAsInt() == 200) {
                    EventBus.getDefault().post(new EventGetjsonobject(result));
                } else {
                    EventBus.getDefault().post(new FailedConnectionEvent());
                }
            }
        });
    }

    /**
     * reservedCode and the category code are -1 when none was chosen; status is the survey answer.
     */
    @Override
    public void sendSuggest(String suggest, boolean status, int reservedCode, int categoryCode) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
        jsonObject.addProperty("Description", suggest);
        jsonObject.addProperty("Satisfied", status);
        jsonObject.addProperty("RequestId", reservedCode);
        jsonObject.addProperty("SurveyType", categoryCode);
        core.passengerSurvey(jsonObject, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Logger.d(result);
                if (e == null && result.has("code") && result.get("code").getAsInt() == 200) {
                    EventBus.getDefault().post(new GetEndEvent());
                } else {
                    EventBus.getDefault().post(new FailedConnectionEvent());
                }
            }
        });
    }
}
