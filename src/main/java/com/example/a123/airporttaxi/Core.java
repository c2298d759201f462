/*
 * Groups the app's server calls, local database access and saved settings behind one object built
 * from a Context. Each network method uses Ion to build a request to URL plus an endpoint name, or
 * to MAPS_URL. It sets a timeout, usually attaches the caller's JSON body, and passes the parsed
 * JsonObject or the error to the caller's FutureCallback later; no method waits for the reply.
 * User and accepted-driver rows go through the DAOs of AppDatabase. Barcode, request id, language,
 * Firebase token, class id and reservation state live in the default SharedPreferences under fixed
 * keys, each read back with a default when unset.
 */
package com.example.a123.airporttaxi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.example.a123.airporttaxi.room.AcceptedDriverData;
import com.example.a123.airporttaxi.room.AppDatabase;
import com.example.a123.airporttaxi.room.User;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class Core {
    /**
     * Kept as passed in; most methods take its application context for Ion, the database and
     * preferences, while sendFirebase and the tour methods use it directly.
     */
    private Context context;

    /**
     * The system properties airporttaxi.api and airporttaxi.maps point the base URLs at another
     * server (the stand-in server here); by default they are the live ones.
     */
    private static final String URL = System.getProperty("airporttaxi.api", "https://api.airporttaxi.example/api/taxi/");
    private static final String MAPS_URL = System.getProperty("airporttaxi.maps", "https://maps.googleapis.com/maps/api/");


    /**
     * Index i holds the Persian digit for the value i; toEnglish and toPersian depend on this
     * order to map each digit to "" + i and back.
     */
    private static final String[] persian_numbers = {"۰", "۱", "۲", "۳",
            "۴", "۵", "۶", "۷", "۸", "۹"};

    public Core(Context context) {

        this.context = context;
    }

    /**
     * True whenever getActiveNetworkInfo is non-null, meaning a network is active; it does not
     * check that the server answers, which connectToServer does.
     */
    public boolean isConnected() {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Log.i("connectionb", cm.toString());
        return cm.getActiveNetworkInfo() != null;


    }

    /**
     * Makes ten passes, each replacing every copy of one Persian digit with its Latin digit and
     * leaving all other characters as they are; for example "۱۲۳" becomes "123". A null input
     * throws on the first replace.
     */
    public String toEnglish(String input) {
        String string = input;
        for (int i = 0; i < 10; i++) {
            string = string.replace(persian_numbers[i], "" + i);
        }
        return string;
    }

    /**
     * The reverse of toEnglish: the passes do not disturb one another because each inserts Persian
     * digits, which later passes never search for; for example "09" becomes "۰۹".
     */
    public String toPersian(String input) {
        String string = input;
        for (int i = 0; i < 10; i++) {
            string = string.replace("" + i, persian_numbers[i]);
        }
        return string;
    }


    /**
     * A GET to the isConnected endpoint with a 3 second timeout, far shorter than the other calls,
     * so the callback quickly receives either a result or a timeout exception.
     */
    public void connectToServer(FutureCallback<JsonObject> futureCallback) {

        Builders.Any.B load = Ion.with(context.getApplicationContext())
                .load(URL + "isConnected");
        load.setTimeout(3000);
        load.asJsonObject().setCallback(futureCallback);
    }

    /**
     * This and the other database methods run synchronously on the calling thread through the
     * instance from getAppDatabase.
     */
    public void insertUser(User user) {


        AppDatabase.getAppDatabase(context).userDoa().insert(user);

    }

    public void deletUser() {


        AppDatabase.getAppDatabase(context).userDoa().deleteAll();

    }

    /**
     * Returns whatever the DAO returns; tryAgainSMS calls this and expects a non-null user.
     */
    public User getUser() {


        return AppDatabase.getAppDatabase(context).userDoa().getUser();

    }

    /**
     * Hands the whole list to the DAO in one insertAll call.
     */
    public void insertAcceptedInfo(ArrayList<AcceptedDriverData> data) {

        AppDatabase.getAppDatabase(context).acceptedDriverDoa().insertAll(data);

    }

    /**
     * Sends the caller's JSON to receiptInfo with a 30 second timeout; unlike most calls here it
     * gives no explicit HTTP method.
     */
    public void sendBarCode(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load(URL + "receiptInfo").setTimeout(30000).setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);
    }

    /**
     * The usual request shape: POST the caller's JSON to one endpoint with a 30 second timeout and
     * pass the result to the callback unchanged.
     */
    public void ratingBar(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "setRate").
                        setTimeout(30000).
                        setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);

    }

    /**
     * Same shape as ratingBar, aimed at setRateOptional.
     */
    public void sendResultRate(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "setRateOptional").
                        setTimeout(30000).
                        setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);
    }

    /**
     * A GET with no body; the reply goes straight to the callback.
     */
    public void getLable(final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.B b = Ion.with(context.getApplicationContext())
                .load("GET", URL + "getLables").
                        setTimeout(30000);
        b.asJsonObject().setCallback(futureCallback);
    }


    /**
     * POSTs the caller's JSON to setMisplace.
     */
    public void senForgetTools(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "setMisplace").
                        setTimeout(30000).
                        setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);

    }

    /**
     * POSTs the signup JSON as built by the caller.
     */
    public void senAccountInfo(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "signup").
                        setTimeout(30000).setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);
    }

    /**
     * POSTs to passengerSignin; nothing from the reply is stored here, so saving the user is left
     * to the callback.
     */
    public void login(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "passengerSignin").
                        setTimeout(30000).setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);
    }

    /**
     * POSTs to verifypassenger with a 30 second timeout.
     */
    public void verifypassenger(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "verifypassenger").
                        setTimeout(30000).setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);
    }

    /**
     * Uses a 10 second timeout, a third of most calls.
     */
    public void detectePoint(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "detectPoint").
                        setTimeout(10000).setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);

    }

    /**
     * Same payload and 10 second timeout as detectePoint, sent to detectByPointEn.
     */
    public void detectePointEN(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "detectByPointEn").
                        setTimeout(10000).
                        setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);
    }

    /**
     * Posts the token that FirebaseInstanceId returns now, not the one saved in preferences, under
     * the key FireBaseId. The saved token is only logged. Its callback ignores the reply, and the
     * catch drops any exception, so the caller learns nothing about the outcome.
     */
    public void sendFirebase() {

        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
            Log.i("tokenIn", this.getFirebase());
            Builders.Any.F f = Ion.with(context)
                    .load("POST", URL + "changeFirebaseId").
                            setTimeout(30000)
                    .setJsonObjectBody(jsonObject);
            f.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {

                }
            });

            }catch (Exception e){


            }
    }

    /**
     * Uses a 40 second timeout, the longest here.
     */
    public void reserveTaxi(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "tripRequest").
                        setTimeout(40000).setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);
    }

    /**
     * The origins and destinations values are each "lat,long" built from Java's double text, for
     * example 35.7 and 51.4 give "35.7,51.4"; the Distance Matrix reply goes straight to the
     * callback.
     */
    public void getTimeTravel(double startLat, double startLong, double endLat, double endLong, FutureCallback<JsonObject> futureCallback) {

        Builders.Any.B b = Ion.with(context.getApplicationContext())
                .load("GET", MAPS_URL + "distancematrix/json?units=imperial&origins="
                        + startLat + "," + startLong + "&destinations=" + endLat + "," + endLong +
                        "&key=YOUR_GOOGLE_MAPS_API_KEY").setTimeout(30000);
        b.asJsonObject().setCallback(futureCallback);
    }

    /**
     * The query's values are URL-encoded by Ion (addQuery), so names with spaces or an ampersand
     * reach the server whole. This needs a stored user with a non-null first and last name, or it
     * throws before any request is sent.
     */
    public void tryAgainSMS(String phN, String rndm, FutureCallback<JsonObject> jsonObjectFutureCallback) {
        // The message is a fixed prefix followed by rndm.
        String sms = "کدفعالسازی تاکسی فرودگاه: " + rndm;

        // Only logs a readable form of the request; the request itself is built below with
        // addQuery. getUser runs four times here, each a separate DAO query.
        Logger.d(URL + "Sendsms?phoneNumber=" + phN + "&message=\""
                + sms + "\"&cat=1&fname="
                + getUser().getFirstName().toString() +
                "&lname=" + getUser().getLastName().toString());
        Ion.with(context.getApplicationContext())
                .load("GET", URL + "Sendsms")
                .addQuery("phoneNumber", phN).addQuery("message", sms).addQuery("cat", "1")
                .addQuery("fname", getUser().getFirstName().toString())
                .addQuery("lname", getUser().getLastName().toString())
                .setTimeout(30000).asJsonObject()
                .setCallback(jsonObjectFutureCallback);
    }

    /**
     * Posts to cancelTrip; cancelTripByPsng sends to a different endpoint.
     */
    public void cancelTrip(JsonObject jsonObject, FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "cancelTrip").
                        setTimeout(30000).setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);
    }

    /**
     * The id is joined into the query string as given, not added through addQuery.
     */
    public void SelectedDriver(String PassengerId, FutureCallback<JsonObject> futureCallback) {

        Builders.Any.B f = Ion.with(context.getApplicationContext())
                .load("GET", URL + "SelectedDriver?passengerId=" + PassengerId).
                        setTimeout(30000);
        f.asJsonObject().setCallback(futureCallback);

    }

    /**
     * POSTs the caller's JSON to addDeriverToFavorites.
     */
    public void addDeriverToFavorites(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "addDeriverToFavorites").
                        setTimeout(30000)
                .setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);
    }

    /**
     * The reply goes to the callback unread; the reservation flag is stored only if the caller
     * calls saveHasREserved.
     */
    public void hasPendingReservation(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "HasPendingReservation").
                        setTimeout(30000)
                .setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);
    }

    /**
     * POSTs to ReservationInfo with a 30 second timeout.
     */
    public void reservationInfo(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "ReservationInfo").setTimeout(30000)
                .setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);

    }

    /**
     * POSTs to CancelTripByPassenger, separate from the cancelTrip endpoint.
     */
    public void cancelTripByPsng(JsonObject jsonObject, FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "CancelTripByPassenger").setTimeout(30000)
                .setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);
    }

    /**
     * A GET with no body to loadTerminals.
     */
    public void loadTerminal(FutureCallback<JsonObject> futureCallback) {

        Builders.Any.B b = Ion.with(context.getApplicationContext()).load("GET", URL + "loadTerminals").setTimeout(30000);
        b.asJsonObject().setCallback(futureCallback);

    }

    /**
     * POSTs the caller's JSON to ResendLastRequest.
     */
    public void resendLastRequest(JsonObject jsonObject, FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "ResendLastRequest").
                        setTimeout(30000)
                .setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);


    }

    /**
     * The fare is worked out from the caller's JSON on the GetTaxiFareNew side; this method only
     * relays the reply.
     */
    public void calculatePrice(JsonObject jsonObject, final FutureCallback<JsonObject> futureCallback) {

        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "GetTaxiFareNew").setTimeout(30000)
                .setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(futureCallback);
    }

    /**
     * POSTs to ReserveHistory with a 30 second timeout.
     */
    public void reserveHistory(JsonObject jsonObject, FutureCallback<JsonObject> jsonObjectFutureCallback) {
        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "ReserveHistory").setTimeout(30000)
                .setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(jsonObjectFutureCallback);

    }

    /**
     * POSTs the caller's survey JSON to PassengerSurvey.
     */
    public void passengerSurvey(JsonObject jsonObject, FutureCallback<JsonObject> jsonObjectFutureCallback) {
        Builders.Any.F f = Ion.with(context.getApplicationContext())
                .load("POST", URL + "PassengerSurvey").setTimeout(30000)
                .setJsonObjectBody(jsonObject);
        f.asJsonObject().setCallback(jsonObjectFutureCallback);

    }

    /**
     * A GET with no body, chained in one expression.
     */
    public void loadSurveyTypes(FutureCallback<JsonObject> jsonObjectFutureCallback) {
        Ion.with(context.getApplicationContext())
                .load("GET", URL + "LoadSurveyTypes").setTimeout(30000).asJsonObject()
                .setCallback(jsonObjectFutureCallback);

    }

    /**
     * Saved under "barCode"; ForgtActivity writes it after a scan. apply() writes to disk in the
     * background, but a later read through the same preferences sees the value at once.
     */
    public void saveBarCodeId(String code) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        sharedPreferences.edit().putString("barCode", code).apply();
    }

    /**
     * Returns "" when no barcode has been saved.
     */
    public String loadBarCodeId() {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("barCode", "");
    }

    public void saveReqIdTrip(long reqId) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        sharedPreferences.edit().putLong("reqId", reqId).apply();
    }

    /**
     * Returns 1 when no request id has been saved.
     */
    public long loadReqIdTrip() {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getLong("reqId", 1);
    }

    public void saveLanguage(String lng) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        sharedPreferences.edit().putString("language", lng).apply();
    }

    /**
     * Static, so a language can be read without a Core; "fa" is returned until saveLanguage runs.
     */
    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("language", "fa");
    }

    public void saveFirebase(String token) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        sharedPreferences.edit().putString("firebase", token).apply();
    }

    /**
     * Every request in this class goes through Ion.with, whose default Ion instance this cancels,
     * so all pending calls from Core are cancelled.
     */
    public static void cancelRequestPressed(Context context) {
        Ion.getDefault(context).cancelAll();

    }

    /**
     * Returns "" when no token has been saved, so the log call in sendFirebase never gets null.
     */
    public String getFirebase() {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("firebase", "");
    }

    public void saveClassId(long classId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        sharedPreferences.edit().putLong("classId", classId).apply();
    }

    public long getClassId() {
        // Returns 1 when no class id has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getLong("classId", 1);
    }

    public void savePermissionTaxi(Boolean isPermission) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Uses commit(), which writes before returning, unlike the apply() calls elsewhere; a null
        // argument fails when it is unboxed.
        sharedPreferences.edit().putBoolean("permissionTaxi", isPermission).commit();
    }

    public Boolean getPermissionTaxi() {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getBoolean("permissionTaxi", false);
    }

    public void saveTourGuid(boolean b) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("tour", b).apply();
    }

    public Boolean loadTourGuid() {
        // False until saveTourGuid(true) has run.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("tour", false);

    }

    public void saveHasREserved(boolean isReserved) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        sharedPreferences.edit().putBoolean("hasReserved", isReserved).apply();
    }

    /**
     * False until a reservation is saved.
     */
    public Boolean loadHasReserved() {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getBoolean("hasReserved", false);

    }

    public void saveReserveId(int reserveId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        sharedPreferences.edit().putInt("reserveId", reserveId).apply();
    }

    public int loadReserveId() {
        // Returns -1 when no reservation id has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("reserveId", -1);
    }

    public void saveReqDate(String reqDate) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        sharedPreferences.edit().putString("reqDate", reqDate).apply();
    }

    public String loadReqDate() {
        // Returns "" when no date has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("reqDate", "");
    }


}
