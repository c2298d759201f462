/*
 * Runs the passenger's airport-taxi screen on a Google map: the user centres a fixed pin to set
 * the pickup point, picks a terminal in a dialog, and requests a taxi through Core. Trip progress
 * arrives as EventBus events while the screen is started: driver details, live driver positions, a
 * route polyline, pickup, cancellation by the driver and trip end. These events update markers,
 * cards, button text and dialogs. startMarker, destMarker and driverMarker are shared across these
 * handlers, and most of them expect mMap to be set by onMapReady and both trip markers to exist
 * before driver events come in. Location access goes through a GoogleApiClient, built once
 * permission is confirmed, and dialogs cover GPS settings, profile completion, cancellation and
 * rating.
 */
package com.example.a123.airporttaxi.gettaxi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.HappyCompatActivity;
import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.DirectionTrip;
import com.example.a123.airporttaxi.OtherViewForget;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.account.CreatAccount;
import com.example.a123.airporttaxi.event.CancelByDriverEvent;
import com.example.a123.airporttaxi.event.EndTRipEvent;
import com.example.a123.airporttaxi.event.GetEndEvent;
import com.example.a123.airporttaxi.event.GoMainEventAccept;
import com.example.a123.airporttaxi.event.MessageEventBus;
import com.example.a123.airporttaxi.event.SendPositionEvent;
import com.example.a123.airporttaxi.event.SendroutEvent;
import com.example.a123.airporttaxi.rating_result.RatingResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.maps.android.SphericalUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class MapsActivity extends HappyCompatActivity
        implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Labels for the terminal picker; indices 1 and 3 are empty, so only indices 0 and 2 lead to a
     * destination in setAddAimMarker.
     */
    String[] terminalNames = {"ترمینال یک ودو", "", "ترمینال شش وچهار", ""};
    /**
     * Index chosen on the gate picker, reset to 0 whenever dialogGate opens; setAddAimMarker maps
     * it to a destination, and getTaxidialog maps 0 to terminal 1 and any other index to 2.
     */
    int[] gateIndex = new int[1];
    @BindView(R.id.kb3)
    RadioButton samandCar;
    @BindView(R.id.kb2)
    RadioButton VIPCar;
    @BindView(R.id.Kb4)
    RadioButton VanCar;
    @BindView(R.id.cardInfo)
    CardView cardInfo;
    @BindView(R.id.firqplq)
    TextView fristplq;
    @BindView(R.id.secondplq)
    TextView secondplq;
    @BindView(R.id.Iranfter)
    TextView iranAfterPlq;
    /**
     * Route from start to destination, built in getTaxiFunction when a taxi is requested.
     */
    PolylineOptions tripRoute = null;
    GoogleApiClient googleApiClient;
    @BindView(R.id.activity_home_map_center)
    AppCompatImageView markerStart;
    /**
     * Pickup marker placed at the camera target when the centre pin is tapped; while it is null,
     * onCameraIdle keeps renaming the location under the pin.
     */
    Marker startMarker = null;
    /**
     * Car icon for the assigned driver; getEvent removes the previous one before adding a new one,
     * so a moving driver shows once.
     */
    Marker driverMarker = null;
    /**
     * Terminal marker set by addDestMarker; its title is reused in the receipt text, and a
     * non-null value is what lets getTaxiFunction proceed.
     */
    Marker destMarker = null;
    @BindView(R.id.getTaxi)
    Button getTaxiBtn;
    /**
     * Assigned onNormal when the pickup is set and onCameraMove when the camera starts moving.
     */
    MapState mapState;
    @BindView(R.id.mapsFregment)
    RelativeLayout mapsFregment;
    private LocationRequest mLocationRequest;
    private GoogleMap mMap;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private double currentLatitude;
    private double currentLongitude;
    SupportMapFragment mapFragment;

    @BindView(R.id.toolscheckBox)
    CardView cardPrice;
    @BindView(R.id.call)
    CardView callCard;
    @BindView(R.id.cancelTrip)
    CardView cancelCard;
    @BindView(R.id.callCardText)
    TextView callCardText;
    @BindView(R.id.nameCardTxt)
    TextView nameCardTxt;
    @BindView(R.id.name)
    CardView nameCard;
    @BindView(R.id.gotTaxi)
    LinearLayout lineargotTaxi;
    @BindView(R.id.reciptInfo)
    LinearLayout lonearrecipt;
    @BindView(R.id.infoTxtrecipt)
    TextView infoTxtrecipt;
    @BindView(R.id.fee)
    TextView fee;
    @BindView(R.id.loacationName)
    TextView locationName;
    /**
     * Server and storage helper, created near the end of onCreate; the clicks and callbacks that
     * use it run only after onCreate returns on the same main thread.
     */
    Core core;
    AlertDialog noGpsDialog;
    AlertDialog taxiDialog;
    AlertDialog gateDialog;
    AlertDialog profileDialog;
    AlertDialog endTripDialog;
    AlertDialog progressDialog;
    /**
     * True from the driver-info event until the driver cancels; while true, Back sends the task to
     * the background instead of finishing the screen.
     */
    boolean driverAssigned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        // The GPS check runs before ButterKnife.bind, which works because the no-GPS dialog
        // inflates its own layout and touches no bound views.
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }

        ButterKnife.bind(this);
        // The request button stays inert until setAddAimMarker makes it clickable after a terminal
        // is chosen.
        getTaxiBtn.setClickable(false);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // The map is delivered asynchronously. mMap is null until onMapReady, so every handler
        // that uses mMap, but the pin's, relies on the map already being ready.
        mapFragment.getMapAsync(this);
        Logger.d(getApplicationContext().getPackageName());

        // Used by onConnected only when the fused provider has no last known location.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                .setFastestInterval(1000); // 1 second, in milliseconds

        markerStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before onMapReady has set mMap does nothing.
                if (mMap == null) return;
                // Hiding the centre pin hands over to the placed marker; dialogGate's cancel
                // listener makes the pin visible again if no terminal is chosen.
                markerStart.setVisibility(View.INVISIBLE);

                getTaxiBtn.setText("لطفا مقصد را انتخاب کنید");
                // The pickup is the map centre, the point under the fixed pin, not the device
                // location.
                startMarker = mMap.addMarker(new MarkerOptions()
                        .position(mMap.getCameraPosition().target)
                        .title(core.toPersian("مبدا شما "))
                        .icon(bitmapDescriptorFromVector(MapsActivity.this, R.drawable.ic_pin_map_blue_small))
                );

                // The point is sent with Lat and Lng keys, the same shape onCameraIdle builds.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("Lat", startMarker.getPosition().latitude);
                jsonObject.addProperty("Lng", startMarker.getPosition().longitude);
                // Asks the server to name the chosen point and shows its message field; on a null
                // result only the error is logged, and the label keeps its last text.
                core.detectePoint(jsonObject, new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        Logger.d(result);
                        if (result != null) {
                            String destination = result.get("message").getAsString();

                            locationName.setText(destination);
                        } else {
                            Logger.e("Zone: ERROR RESULT NULL", e);
                        }
                    }
                });


                mapState = MapState.onNormal;
                // The terminal dialog follows at once; its choice leads to setAddAimMarker and the
                // destination marker.
                dialogGate();


            }
        });

        core = new Core(this);


        // The fare shown is a fixed amount passed through core.toPersian.
        fee.setText(core.toPersian("15000 تومان "));
        Logger.d(FirebaseInstanceId.getInstance().getToken());


    }

    /**
     * While a driver is assigned, Back keeps this activity alive by moving the whole task to the
     * background, so the trip screen is still there when the user returns.
     */
    @Override
    public void onBackPressed() {
        if (!driverAssigned) {
            super.onBackPressed();
        } else {
            this.moveTaskToBack(true);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Subscriptions exist only between onStart and onStop, so trip events posted while the
        // screen is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();

    }

    /**
     * Declared without a thread mode, so it runs on the thread that posts the event, unlike the
     * MAIN handlers below; it shows the waiting text and disables the button.
     */
    @Subscribe
    public void endEvent(GetEndEvent end) {
        getTaxiBtn.setText("راننده منتظر شماست.");
        getTaxiBtn.setClickable(false);
    }

    @SuppressLint("ClickableViewAccessible")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endTrip(EndTRipEvent tripEvent) {
        // Clearing the map removes every marker and polyline, yet startMarker, destMarker and
        // driverMarker keep their references; the rating dialog then takes over.
        mMap.clear();
        endDialog();

    }

    /**
     * Each position event replaces the driver marker and recentres on it; the message must carry
     * pointlat and pointlang as numbers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(SendPositionEvent sendPositionEvent) {

        Logger.d(sendPositionEvent.getMsg());
        Logger.d(sendPositionEvent.getMsg().get("pointlat").getAsDouble());
        if (driverMarker != null) {
            driverMarker.remove();
        }
        driverMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(sendPositionEvent.getMsg().get("pointlat").getAsDouble(), sendPositionEvent.getMsg().get("pointlang").getAsDouble()))
                .icon(bitmapDescriptorFromVector(this, R.drawable.ic_car_blue)));
        // Zoom 18 matches the max preference set next, so later position events keep the zoom
        // locked between 16 and 18.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(sendPositionEvent.getMsg().get("pointlat").getAsDouble(), sendPositionEvent.getMsg().get("pointlang").getAsDouble()), 18));

        mMap.setMaxZoomPreference(18);
        mMap.setMinZoomPreference(16);

    }

    /**
     * Pickup event: swaps the driver card for the receipt, shows travel time to the terminal and
     * frames the whole trip. Both startMarker and destMarker must be set by then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOnChair(GoMainEventAccept mainEventAccept) {
        Logger.d("get");
        lineargotTaxi.setVisibility(View.INVISIBLE);
        lonearrecipt.setVisibility(View.VISIBLE);
        // The sentence joins the destination marker's title with the fee text already on screen.
        infoTxtrecipt.setText("سفر شما از مبدا به " + destMarker.getTitle() + "با هزینه " + fee.getText() + "می باشد.");


        // Same distance lookup as in getDriverinfo, but from pickup to terminal instead of from
        // driver to pickup.
        core.getTimeTravel(startMarker.getPosition().latitude, startMarker.getPosition().longitude, destMarker.getPosition().latitude, destMarker.getPosition().longitude, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Logger.d(result);
                if (result != null && result.has("status") && result.get("status").getAsString().equals("OK")) {
                    // Expected response shape: rows[0].elements[0].duration.value, in seconds, shown
                    // as whole minutes, e.g. 1500 gives 25.
                    JsonArray elements = result.get("rows").getAsJsonArray().get(0).getAsJsonObject().get("elements").getAsJsonArray();
                    String time = String.valueOf(elements.get(0).getAsJsonObject().get("duration").getAsJsonObject().get("value").getAsLong() / 60);

                    getTaxiBtn.setText("مدت زمان سفر شما " + core.toPersian(time) + "دقیقه میباشد.");

                } else {
                    Log.i("resule", "no or not ok");
                }
            }
        });


        // The bounds fit both ends with 20 pixels of padding; the animation then resets only the
        // zoom to 12, keeping the centre of the bounds.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        builder.include(startMarker.getPosition());
        builder.include(destMarker.getPosition());

        LatLngBounds bounds = builder.build();

        int padding = 20; // offset from edges of the map in pixels
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

        mMap.moveCamera(cu);

        mMap.animateCamera(CameraUpdateFactory.zoomTo(12));
    }

    /**
     * Draws the route polyline carried by the event; earlier polylines stay on the map until it is
     * cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void routDest(SendroutEvent sendroutEvent) {
        Logger.d(sendroutEvent.getPolylineOptions());

        mMap.addPolyline(sendroutEvent.getPolylineOptions());

    }

    /**
     * The driver cancelled, so Back finishes normally again. The dialog cannot be dismissed; its
     * only button launches a fresh MapsActivity in place of this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelEvent(CancelByDriverEvent cancelDriver) {

        View taxi1 = getLayoutInflater().inflate(R.layout.dialog_cancel, null);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(MapsActivity.this, R.style.CustomDialog);
        TextView detailTxt = taxi1.findViewById(R.id.titledg);
        detailTxt.setText(" مسافر گرامی سفر توسط راننده کنسل شد.");
        builder1.setCancelable(false);
        driverAssigned = false;
        builder1.setView(taxi1);
        AlertDialog dialog = builder1.create();
        taxi1.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new instance replaces this one.
                Intent newIntent = new Intent(MapsActivity.this, MapsActivity.class);

                startActivity(newIntent);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();


        // Behind the dialog, the driver card is hidden and the request button disabled until the
        // restart.
        lineargotTaxi.setVisibility(View.INVISIBLE);

        getTaxiBtn.setClickable(false);

    }

    /**
     * Driver-assignment event: closes the waiting dialog, fills the driver card, stores the trip
     * identifiers for later cancel calls and places the car marker. taxiDialog must already exist
     * from getTaxidialog, and startMarker must be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDriverinfo(MessageEventBus messageEventBus) {
        JsonObject jsonObject = messageEventBus.getMsg();
        taxiDialog.dismiss();
        Logger.d(jsonObject);
        // From here on, Back no longer finishes the screen.
        driverAssigned = true;
        getTaxiBtn.setEnabled(false);
        cardInfo.setVisibility(View.INVISIBLE);
        cardPrice.setVisibility(View.INVISIBLE);
        lineargotTaxi.setVisibility(View.VISIBLE);

        double latdrive = jsonObject.get("pointlat").getAsFloat();
        double longdrive = jsonObject.get("pointlang").getAsFloat();
        // An empty mobile number or name is shown as the fallback text instead.
        callCardText.setText(core.toPersian(jsonObject.get("mobile").getAsString()).equals("") ? "نامشخص" : core.toPersian(jsonObject.get("mobile").getAsString()));
        nameCardTxt.setText(!(jsonObject.get("name").getAsString()).equals("") ? jsonObject.get("name").getAsString() : "نامشخص");
        Logger.e(String.valueOf(jsonObject.get("plaque").getAsString().length()));
        // The plaque is cut into three fixed slices, characters 0-1, 3-5 and 7-8, so it needs at
        // least nine characters; for example, "12A345B67" gives "12", "345" and "67", and shorter
        // input throws StringIndexOutOfBoundsException.
        secondplq.setText(core.toPersian(jsonObject.get("plaque").getAsString().substring(0, 2)));
        fristplq.setText(core.toPersian(jsonObject.get("plaque").getAsString().substring(3, 6)));
        iranAfterPlq.setText(core.toPersian(jsonObject.get("plaque").getAsString().substring(7, 9)));
        // The request id is read back by both cancel paths; the class id only by clickcancelTrip.
        core.saveReqIdTrip(jsonObject.get("reqid").getAsLong());
        core.saveClassId(jsonObject.get("classId").getAsLong());
        LatLng latlongDrive = new LatLng(latdrive, longdrive);
        // Travel time from the driver to the pickup, shown on the button in whole minutes once the
        // lookup returns OK.
        core.getTimeTravel(startMarker.getPosition().latitude, startMarker.getPosition().longitude, latdrive, longdrive, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Logger.d(result);
                if (result != null && result.has("status") && result.get("status").getAsString().equals("OK")) {
                    JsonArray elements = result.get("rows").getAsJsonArray().get(0).getAsJsonObject().get("elements").getAsJsonArray();
                    String time = String.valueOf(elements.get(0).getAsJsonObject().get("duration").getAsJsonObject().get("value").getAsLong() / 60);

                    getTaxiBtn.setText("فاصله راننده تا شما " + core.toPersian(time) + "دقیقه میباشد.");

                } else {
                    Log.i("resule", "no or not ok");
                }
            }
        });
        // The camera jumps to the driver at zoom 15 without waiting for the time lookup.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlongDrive, 15));

        // The reference is overwritten without removing any earlier marker; getEvent removes this
        // one when the first position arrives.
        driverMarker = mMap.addMarker(new MarkerOptions().position(latlongDrive)
                .icon(bitmapDescriptorFromVector(this, R.drawable.ic_car_blue)));

    }

    @SuppressLint("ClickableViewAccessible")
    @OnClick(R.id.kb2)
    public void clickOnVIP(View view) {

    }

    @SuppressLint("ClickableViewAccessible")
    @OnClick(R.id.kb3)
    public void clickOnSamand(View view) {
    }

    @SuppressLint("ClickableViewAccessible")
    @OnClick(R.id.Kb4)
    public void clickOnVan(View view) {



    }

    /**
     * Runs once the map is ready. It stores mMap and starts the location client when fine location
     * is granted. If a last known location exists, it centres on it and installs the camera
     * listeners that drive the pickup pin.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String provider = lm.getBestProvider(criteria, true);
        //Name of best provider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without fine or coarse permission it returns here, so mMap is set, but no client,
            // traffic layer or camera listeners are installed.
            return;
        }
        // The best enabled provider may be absent; then no last location is read, and the camera
        // listeners below are skipped.
        Location location = provider == null ? null : lm.getLastKnownLocation(provider);
        // From API 23 on, the client and my-location layer need fine location granted at runtime;
        // coarse alone passes the check above but skips this step.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mMap.setMyLocationEnabled(true);
            }
        } else {
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
        }


        // Traffic is shown only when the permission check above has passed.
        mMap.setTrafficEnabled(true);

        // check if map is created successfully or not
        if (mapFragment.getView() != null && mapFragment.getView().findViewById(Integer.parseInt("1")) != null) {
            View locationButton = ((View) mapFragment.getView().findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            rlp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rlp.setMargins(10, 210, 0, 10);
        }
        // Camera listeners are set only when a last known location exists; otherwise the pin never
        // pulses, and the label is updated only by tapping the pin.
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng googlePlex = new LatLng(latitude, longitude);
            CameraPosition cp = new CameraPosition.Builder()
                    .target(googlePlex)
                    .zoom(16)
                    .build();
            // Zoom 16 equals the max preference, so the user can zoom out from here but not
            // further in.
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            mMap.setMaxZoomPreference(16);
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    // On idle the pin shrinks from 1.3 back to 1.0 over 300 ms, the reverse of the
                    // move-start animation.
                    markerStart.setScaleX(1.3f);
                    markerStart.setScaleY(1.3f);
                    markerStart.animate().scaleXBy(-0.3f).setDuration(300).start();
                    markerStart.animate().scaleYBy(-0.3f).setDuration(300).start();
                    Logger.d("Idle");
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("Lat", mMap.getCameraPosition().target.latitude);
                    jsonObject.addProperty("Lng", mMap.getCameraPosition().target.longitude);
                    Logger.d(jsonObject);
                    // The label follows the camera only while no pickup marker exists; after that,
                    // idle events just animate the pin.
                    if (mMap.getCameraPosition() != null && startMarker == null) {

                        core.detectePoint(jsonObject, new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                Logger.d(result);

                                Logger.d(result);
                                if (result != null) {
                                    String destination = result.get("message").getAsString();

                                    locationName.setText(destination);
                                } else {
                                    Logger.e("ERROR NULL OUTPUT", e);
                                }

                            }
                        });
                    }


                }
            });
            mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                @Override
                public void onCameraMoveStarted(int reason) {

                    // When movement starts, the pin grows from 1.0 to 1.3, so it appears lifted
                    // while the map moves.
                    markerStart.setScaleX(1.0f);
                    markerStart.setScaleY(1.0f);
                    markerStart.animate().scaleXBy(0.3f).setDuration(300).start();
                    markerStart.animate().scaleYBy(0.3f).setDuration(300).start();
                    Log.i("latt", String.valueOf(mMap.getCameraPosition()));

                    Logger.d("camera start + " + reason);
                    // reason is only logged; every kind of camera move, by the user or by code,
                    // sets this state.
                    mapState = MapState.onCameraMove;
                }
            });

        }


    }

    @Override
    protected void onDestroy() {
        if (googleApiClient != null) {
            // Removing updates requires a connected client, hence the check; disconnecting runs
            // either way.
            if (googleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Builds a new client for the location API and starts connecting; the outcome arrives later in
     * onConnected or onConnectionFailed. Each call replaces the field, so
     * onRequestPermissionsResult builds one only when none exists.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        googleApiClient.connect();
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A cached fix is stored in currentLatitude and currentLongitude; with none, updates are
        // requested instead, at the rates set in onCreate, and delivered to onLocationChanged.
        Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (location == null) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);

        } else {
            //If everything went fine lets get latitude and longitude
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
        }
    }


    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Runs when a GoogleApiClient connection attempt fails.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Returns true only when fine location is already granted; otherwise it requests it under code
     * 99 and returns false, with the answer arriving in onRequestPermissionsResult. Both rationale
     * branches make the same request.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles only code 99; a grant builds the location client if none exists and turns on the
     * my-location layer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // An empty grant array, as when the request is interrupted, counts as a denial and
                // shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // The null check keeps a second client from being built if onMapReady
                        // already made one.
                        if (googleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        // mMap must already be set by onMapReady when this runs.
                        mMap.setMyLocationEnabled(true);
                    }

                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }


    @Override
    public void onLocationChanged(Location location) {
    }


    /**
     * Request button: needs a destination, then a signed-in user with taxi permission; failing
     * that it opens the profile prompt, and otherwise the request dialog.
     */
    @OnClick(R.id.getTaxi)
    public void getTaxiFunction() {


        // destMarker is created only through the terminal dialog, which opens after startMarker is
        // placed, so both ends are read here.
        if (destMarker != null) {
            tripRoute = new DirectionTrip().DirectionTrip(new LatLng(startMarker.getPosition().latitude, startMarker.getPosition().longitude), new LatLng(destMarker.getPosition().latitude, destMarker.getPosition().longitude));

            Logger.d(core.getPermissionTaxi());
            // A null user or a false taxi permission both lead to checkNumber.
            if (core.getUser() == null || !core.getPermissionTaxi()) {
                checkNumber();
            } else {

                getTaxidialog();
            }
        } else {
            Toast.makeText(this, "لطفا ابتدا مبدا را انتخاب کنید.", Toast.LENGTH_LONG).show();
        }
        Logger.d(mMap.getCameraPosition().target);


        Logger.d(tripRoute);
    }

    /**
     * Shows a fresh non-cancelable progress dialog, dismissing any earlier one so only one stays
     * open, or just hides the current one when show is false.
     */
    public void showProgress(boolean show) {

        if (show) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_progress_one, null);
            AlertDialog.Builder dialog = new AlertDialog.Builder(MapsActivity.this, R.style.CustomDialog);
            dialog.setView(dialogLayout);
            // Since the dialog cannot be cancelled, this button is the user's only way to close
            // it.
            View cancel = dialogLayout.findViewById(R.id.button);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            progressDialog = dialog.create();
            progressDialog.show();


        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private void cancelRequestPressed() {
        finish();


    }

    /**
     * Opens the non-cancelable request dialog with flight-time pickers and a flight-number field.
     * It wires the close button to the server cancel call and builds the request payload for the
     * chosen pickup and terminal.
     */
    public void getTaxidialog() {
        int terminalId = 1;
        // Picker index 0 maps to terminal 1 and any other index to 2; for example, index 2 gives
        // 2.
        if (gateIndex[0] == 0) {
            terminalId = 1;
        } else {
            terminalId = 2;

        }
        View taxi = getLayoutInflater().inflate(R.layout.dialog_get_taxi, null);
        NumberPicker hourpicker = taxi.findViewById(R.id.hour);
        NumberPicker minpicker = taxi.findViewById(R.id.min);
        NumberPicker daypicker = taxi.findViewById(R.id.day);
        Button sendinfo = taxi.findViewById(R.id.sendinfoplane);
        LinearLayout pickerLinear = taxi.findViewById(R.id.pickerField);
        LinearLayout planeNumLinear = taxi.findViewById(R.id.planeNum);
        TextView alertText = taxi.findViewById(R.id.infoSearch);
        final EditText numberplane = taxi.findViewById(R.id.planeNumber);
        numberplane.setText(null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this, R.style.CustomDialog);
        // Hours run 1 to 24 and minutes 0 to 60, both wrapping, and the day picker shows its four
        // labels by index 0 to 3.
        hourpicker.setMinValue(1);
        hourpicker.setMaxValue(24);
        hourpicker.setWrapSelectorWheel(true);
        hourpicker.setValue(1);
        minpicker.setMinValue(0);
        minpicker.setMaxValue(60);
        minpicker.setWrapSelectorWheel(true);
        minpicker.setValue(1);
        String[] day = new String[]{"امروز", "", "فردا", ""};
        daypicker.setMinValue(0);
        daypicker.setMaxValue(day.length - 1);
        daypicker.setDisplayedValues(day);
        daypicker.setWrapSelectorWheel(true);


        builder.setView(taxi);

        sendinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numberplaneTxt = numberplane.getText().toString();
                Logger.d(numberplane.getText());
                // A non-empty flight number replaces the pickers and field with the waiting text
                // and hides the send button; an empty one only shows a toast.
                if (!numberplaneTxt.equals("")) {
                    pickerLinear.removeAllViews();
                    planeNumLinear.removeAllViews();
                    alertText.setText("لطفا تا زمان پیدا شدن نزدیک ترین تاکسی صبور باشد.");
                    sendinfo.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(MapsActivity.this, "لطفا شماره پرواز را وارد کنید", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Closing cancels the request on the server as the passenger (isDriver 0), using the
        // stored request id, while the progress dialog covers the call.
        taxi.findViewById(R.id.closeTaxi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isDriver", 0);
                jsonObject.addProperty("RequestId", core.loadReqIdTrip());
                Logger.d(jsonObject);
                showProgress(true);
                core.cancelTrip(jsonObject, new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Logger.d(result);
                        if (result != null) {
                            if (result.has("code") && result.get("code").getAsInt() == 200) {
                                taxiDialog.dismiss();
                                showProgress(false);
                                // On code 200 the screen restarts from its own intent, which drops
                                // all markers and state; any other code or a null result keeps the
                                // dialog open.
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                                showToast("سفر شما با موفقیت کنسل شد.");
                            } else {
                                Logger.e("RESULT HASNT 200 CODE ");
                                showProgress(false);
                                showToast("دوباره تلاش کنید.");
                            }
                        } else {
                            // On a null response, as on another code, the progress dialog is
                            // hidden so the user can retry.
                            showProgress(false);
                            showToast("دوباره تلاش کنید.");
                        }
                    }
                });

            }
        });
        // Non-cancelable, so it closes only through the cancel flow or when getDriverinfo
        // dismisses it.
        builder.setCancelable(false);
        taxiDialog = builder.create();
        taxiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        taxiDialog.show();


        // Payload with the Firebase token, pickup coordinates and terminal id, logged after the
        // dialog is shown.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
        jsonObject.addProperty("PointLat", startMarker.getPosition().latitude);
        jsonObject.addProperty("PointLang", startMarker.getPosition().longitude);
        jsonObject.addProperty("TerminalId", terminalId);
        Logger.d(jsonObject);


    }

    /**
     * Blocks the request with a non-cancelable prompt; its only button opens CreatAccount with
     * showFace set to 1 and finishes this screen.
     */
    public void checkNumber() {
        View profile = getLayoutInflater().inflate(R.layout.dialog, null);
        TextView textView = profile.findViewById(R.id.titledg);
        Button btn = profile.findViewById(R.id.back);
        btn.setText("پروفایل من ");
        textView.setText("لطفا پروفایل خود را کامل کنید و اکانت خود را تایید نمایید، سپس اقدام به درخواست ماشین نمایید.");
        AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this, R.style.CustomDialog);
        builder.setView(profile);
        profile.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(MapsActivity.this, CreatAccount.class);
                newIntent.putExtra("showFace", 1);
                startActivity(newIntent);
                finish();

            }
        });
        builder.setCancelable(false);
        profileDialog = builder.create();
        profileDialog.show();

    }


    /**
     * Opens the dialer with no number filled in, since the intent carries no data.
     */
    @OnClick(R.id.call)
    public void clickCall(View view) {
        if (view.getId() == R.id.call) {
            Intent intentcall = new Intent(Intent.ACTION_DIAL);

            startActivity(intentcall);
        }
    }

    /**
     * Same cancel call as the taxi dialog's close button, but it also sends the class id saved by
     * getDriverinfo; success restarts the screen, and failure keeps it with a retry toast.
     */
    @OnClick(R.id.cancelTrip)
    public void clickcancelTrip(View view) {
        if (view.getId() == R.id.cancelTrip) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("isDriver", 0);
            jsonObject.addProperty("RequestId", core.loadReqIdTrip());
            jsonObject.addProperty("Class", core.getClassId());
            Logger.d(jsonObject);
            showProgress(true);
            core.cancelTrip(jsonObject, new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    Logger.d(result);
                    if (result != null) {
                        if (result.has("code") && result.get("code").getAsInt() == 200) {
                            showProgress(false);

                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                            showToast("سفر شما با موفقیت کنسل شد.");
                        } else {
                            showProgress(false);
                            showToast("دوباره تلاش کنید.");
                        }
                    } else {
                        Logger.e("RESULT HASNT 200 CODE ");
                        showProgress(false);
                        showToast("دوباره تلاش کنید.");
                    }
                }
            });
        }


    }

    /**
     * Draws a magenta arc of 100 points from p1 toward p2 on a circle through both points; k sets
     * the bulge and must not be zero, since it divides.
     */
    private void showCurvedPolyline(LatLng p1, LatLng p2, double k) {
        //Calculate distance and heading between two points
        double d = SphericalUtil.computeDistanceBetween(p1, p2);
        double h = SphericalUtil.computeHeading(p1, p2);

        //Midpoint position
        LatLng p = SphericalUtil.computeOffset(p1, d * 0.5, h);

        //Apply some mathematics to calculate position of the circle center
        double x = (1 - k * k) * d * 0.5 / (2 * k);
        // x is the distance from the midpoint to the circle centre and r the radius, with r
        // squared equal to x squared plus half the chord squared; for example, d = 1000 m and k =
        // 0.5 give x = 375 and r = 625, and 625² = 375² + 500².
        double r = (1 + k * k) * d * 0.5 / (2 * k);

        // The centre sits x metres from the midpoint, at 90 degrees to the p1-to-p2 heading.
        LatLng c = SphericalUtil.computeOffset(p, x, h + 90.0);

        //Polyline options
        PolylineOptions options = new PolylineOptions();

        //Calculate heading between circle center and two points
        double h1 = SphericalUtil.computeHeading(c, p1);
        double h2 = SphericalUtil.computeHeading(c, p2);

        //Calculate positions of points on circle border and add them to polyline options
        int numpoints = 100;
        // Headings lie in -180 to 180, so step is their plain difference split into 100 parts;
        // with i below 100, the last point stops one step short of p2.
        double step = (h2 - h1) / numpoints;

        for (int i = 0; i < numpoints; i++) {
            LatLng pi = SphericalUtil.computeOffset(c, r, h1 + i * step);
            options.add(pi);
        }

        //Draw polyline
        mMap.addPolyline(options.width(10).color(Color.MAGENTA).geodesic(false));
    }

    /**
     * Trip-end dialog that cannot be cancelled: the rate button sends the stars to RatingResult,
     * and the other button opens OtherViewForget.
     */
    public void endDialog() {

        View rateDialog = getLayoutInflater().inflate(R.layout.dialog_arrive_terminal, null);
        final RatingBar rating = rateDialog.findViewById(R.id.rateStart);
        AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this, R.style.CustomDialog);
        builder.setView(rateDialog);
        rateDialog.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero rating blocks submission with a toast.
                if (rating.getRating() != 0) {
                    endTripDialog.dismiss();
                    Intent intent = new Intent(MapsActivity.this, RatingResult.class);
                    intent.putExtra("starFill", rating.getRating());
                    startActivity(intent);
                    // RatingResult is started before the app process is killed by its own pid.
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);

                    finish();

                } else {
                    Toast.makeText(MapsActivity.this, "لطفا به راننده امتیاز دهید", Toast.LENGTH_LONG).show();
                }
            }
        });

        rateDialog.findViewById(R.id.forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTripDialog.dismiss();
                Intent intent = new Intent(MapsActivity.this, OtherViewForget.class);
                startActivity(intent);
                finish();
            }
        });

        builder.setCancelable(false);
        endTripDialog = builder.create();
        endTripDialog.show();

    }

    public void showToast(String str) {
        Toast.makeText(MapsActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Terminal picker shown after the pickup is placed; cancelling it undoes the pickup, while
     * choosing a terminal goes through setAddAimMarker.
     */
    public void dialogGate() {
        View gate = getLayoutInflater().inflate(R.layout.dialog_gate, null);
        final AlertDialog.Builder gateBuilder = new AlertDialog.Builder(MapsActivity.this, R.style.CustomDialog);
        gateBuilder.setView(gate);
        // Cancelable by Back or an outside tap, and either one triggers the cancel listener below.
        gateBuilder.setCancelable(true);
        final NumberPicker gateNumberPicker = gate.findViewById(R.id.numberPicker1);

        String[] day = new String[]{"ترمینال یک ودو", "", "ترمینال شش وچهار", ""};
        gateNumberPicker.setMinValue(0);
        gateNumberPicker.setMaxValue(day.length - 1);
        gateNumberPicker.setDisplayedValues(day);
        gateNumberPicker.setWrapSelectorWheel(true);

        gateDialog = gateBuilder.create();
        gateDialog.setCanceledOnTouchOutside(true);
        gateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // Removing and nulling startMarker and showing the pin again returns the screen to
                // pickup selection, and lets onCameraIdle resume naming the centre.
                startMarker.remove();
                startMarker = null;

                markerStart.setVisibility(View.VISIBLE);


            }
        });
        gateDialog.show();
        // Reset because the value listener fires only on change, so a choice made without
        // scrolling uses index 0.
        gateIndex[0] = 0;
        // Set the value changed listener on the picker.
        gateNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                gateIndex[0] = newVal;
            }
        });
        gate.findViewById(R.id.choseGate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addDestMarker dismisses the dialog rather than cancelling it, so confirming a
                // terminal keeps the pickup marker.
                setAddAimMarker(gateIndex[0]);
            }
        });
        gateNumberPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                Log.i("gate", String.valueOf(scrollState));

            }
        });

    }

    /**
     * Maps a picker index to a destination: enables the request button, copies terminalNames into
     * a list via JSONArray and checks the label. Index 0 has the first word but not the second,
     * giving aim 1; index 2 has both, giving aim 2; empty indices 1 and 3 only show a toast.
     */
    public void setAddAimMarker(int terminal) {
        Logger.e(String.valueOf(terminal));
        // The button becomes clickable even for an empty label; getTaxiFunction still needs
        // destMarker before it goes on.
        getTaxiBtn.setClickable(true);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(terminalNames);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> list = new ArrayList<String>();

        // The list holds one entry per label, so terminal must be 0 to 3, the picker's range.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(i, String.valueOf(jsonArray.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println(list.get(i));
        }
        getTaxiBtn.setText("جستجوی تاکسی");
        if (list.get(terminal).contains("ترمینال")) {
            Logger.e("result Ok");
            // When reached, the else-if check is always true, so any terminal label that fails
            // this test goes to aim 1.
            if (list.get(terminal).contains("شش")) {
                addDestMarker(2);
            } else if (list.get(terminal).contains("ترمینال")) {
                addDestMarker(1);
            }


        } else {
            showToast("مقصد را انتخاب کنید.");
        }


    }

    /**
     * Adds the terminal marker for aim 1 or 2 at fixed coordinates and frames it with the pickup.
     * Aim 0 or any other value leaves destLocation null; setAddAimMarker passes only 1 or 2.
     */
    public void addDestMarker(int aim) {
        gateDialog.dismiss();
        LatLng destLocation = null;
        String termName = null;
        switch (aim) {
            case 0:
                break;
            case 1:
                destLocation = new LatLng(35.689899, 51.331692);
                termName = "ترمینال یک و دو";
                break;
            case 2:
                destLocation = new LatLng(35.681913, 51.309479);
                termName = "ترمینال چهار و شش";
                break;
        }

        // Each call adds a new marker, and destMarker points to the latest one.
        destMarker = mMap.addMarker(new MarkerOptions()
                .position(destLocation)
                .title(termName)
                .icon(bitmapDescriptorFromVector(MapsActivity.this, R.drawable.ic_map_marker_red))
        );

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        builder.include(destMarker.getPosition());
        builder.include(startMarker.getPosition());

        LatLngBounds bounds = builder.build();

        int padding = 10; // offset from edges of the map in pixels
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

        mMap.moveCamera(cu);

        // As in getOnChair, the bounds fit, here with 10 pixels of padding, is followed by a zoom
        // to 12 around the same centre.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(12));
    }


    /**
     * requestCode 1 with RESULT_OK dismisses profileDialog, which must exist by then.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Logger.e("true");
            profileDialog.dismiss();


        }
    }

    /**
     * States stored in mapState; onNormal and onCameraMove are the ones this activity assigns.
     */
    enum MapState {onRequest, onCameraMove, onNormal, onSecondDest, onDialogHeader, onMenu}


    /**
     * Prompt shown from onCreate when GPS is off: yes opens the system location settings, no just
     * closes it, and the dialog stays cancelable.
     */
    private void buildAlertMessageNoGps() {

        View taxi = getLayoutInflater().inflate(R.layout.dialog_2_btn, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this, R.style.CustomDialog);
        builder.setView(taxi);

        TextView q = taxi.findViewById(R.id.q);
        q.setText("لوکیشن شما خاموش است، آیا می خواهید آن را روشن کنید؟");
        taxi.findViewById(R.id.yesTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                noGpsDialog.dismiss();

            }
        });
        taxi.findViewById(R.id.noTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noGpsDialog.dismiss();
            }
        });
        noGpsDialog = builder.create();
        noGpsDialog.show();
    }

    /**
     * Renders a vector drawable into a padded bitmap for marker icons; the drawable must exist,
     * since its size is read directly.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, @DrawableRes int vectorDrawableResourceId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableResourceId);
        // The bitmap is 60 pixels wider and 40 taller than the drawable, which is drawn from (40,
        // 20) to the far corner and so stretched by 20 each way; for example, a 24 by 24 icon
        // fills 44 by 44 of an 84 by 64 bitmap, leaving margins on the left and top.
        vectorDrawable.setBounds(40, 20, vectorDrawable.getIntrinsicWidth() + 60, vectorDrawable.getIntrinsicHeight() + 40);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth() + 60, vectorDrawable.getIntrinsicHeight() + 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
