/*
 * Lets the user pick an origin point on a map and returns it to the calling activity. onCreate
 * loads the layout, starts the async map load, binds the views and warns when GPS is off.
 * onMapReady styles the map, centres the camera on the last known or a fixed position and, given
 * fine location permission, connects a location client. Each time the camera stops, the fixed
 * centre pin bounces and the address under it is fetched through Core and shown in pointName.
 * Tapping the pin drops a real marker at the camera target, and a second later
 * doneLocattionClicked returns the address, detail and coordinates with RESULT_OK.
 */
package com.example.a123.airporttaxi.reserve;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.HappyCompatActivity;
import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

public class MapsReserv extends HappyCompatActivity implements
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Null until onMapReady runs, which is why clickonMarker checks it first.
     */
    private GoogleMap mMap;
    /**
     * Created only by buildApiClient, so it stays null when fine location permission is missing on
     * API 23+, and onDestroy checks for that.
     */
    GoogleApiClient apiClient;
    /**
     * Written in onConnected from the fused provider's last known location.
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Built in onCreate and used in onConnected only when no last location is known.
     */
    private LocationRequest mLocationRequest;
    /**
     * Set only when the pin is tapped, and doneLocattionClicked refuses to finish while it is
     * null.
     */
    Marker currentMarker;
    /**
     * An image fixed over the centre of the map, not a map marker; the camera target beneath it is
     * the point being chosen.
     */
    @BindView(R.id.markerStarter)
    AppCompatImageView pointMarker;
    @BindView(R.id.pointName)
    TextView pointName;
    @BindView(R.id.doneLocations)
    FloatingActionButton doneLocation;
    @BindView(R.id.detailsAddress)
    EditText detailAdress;
    Core core;
    /**
     * Assigned in onCreate before getMapAsync, so onMapReady can read its view.
     */
    SupportMapFragment mapFragment;
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(MapsReserv.this,R.raw.style_map);
        googleMap.setMapStyle(style);
        this.mMap = googleMap;
        LocationManager locationmanager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // With enabledOnly set to true this returns null when no provider is enabled, which is
        // handled below.
        String bestProvider = locationmanager.getBestProvider(criteria, true);
        // With neither location permission on API 23+, the method returns before the camera is
        // centred or the camera listeners are installed. In that case the pin never triggers an
        // address lookup.
        if (Build.VERSION.SDK_INT >= 23 &&
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location myLocation = bestProvider == null ? null : locationmanager.getLastKnownLocation(bestProvider);
        // Falls back to fixed coordinates when no provider is enabled or it has no last fix, so the
        // camera below always has a target.
        if (myLocation == null) {
            myLocation = new Location("");
            myLocation.setLatitude(35.700991);
            myLocation.setLongitude(51.391185);
        }

        // The my-location layer and the client need fine permission on API 23+, while older
        // versions grant permissions at install.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(MapsReserv.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                buildApiClient();
                mMap.setMyLocationEnabled(true);

            }
        } else {
            buildApiClient();
            mMap.setMyLocationEnabled(true);
        }

        // Repositions the map's built-in location button. It finds the view with id 1 in the
        // fragment's view, then the view with id 2 among that view's parent's children. The cast
        // below requires RelativeLayout params.
        if (mapFragment.getView() != null &&
                mapFragment.getView().findViewById(Integer.parseInt("1")) != null) {
            // Get the button view
            View locationButton = ((View) mapFragment.getView().findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // center it vertically
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }
        // Always true, because of the fallback above, so the camera setup and listeners run
        // whenever the permission check passed.
        if (myLocation != null) {
            double latitude = myLocation.getLatitude();
            double longitude = myLocation.getLongitude();
            LatLng myPosition = new LatLng(latitude, longitude);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(myPosition).zoom(18).build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // The same value as the start zoom, so the user can zoom out but never closer than the
            // opening view.
            mMap.setMaxZoomPreference(18);

            // Pairs with the move-started listener, which grows the pin from 1 to 1.3. Here it
            // starts at 1.3 and shrinks by 0.3 back to 1 over 300 ms.
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    pointMarker.setScaleX(1.3f);
                    pointMarker.setScaleY(1.3f);

                    pointMarker.animate().scaleXBy(-.3f).setDuration(300).start();
                    pointMarker.animate().scaleYBy(-.3f).setDuration(300).start();
                    Logger.d("Idle");
                    if (mMap.getCameraPosition() != null) {
                        // The lookup is chosen by the device default locale, not by Core's saved
                        // language. A target of (1.5, 2.25) reaches getAddressEn as "1.5,2.25".
                        if (Locale.getDefault().getLanguage().equals("fa")) {
                            getAddressFa(mMap.getCameraPosition().target.latitude, mMap.getCameraPosition().target.longitude);
                        } else{
                            getAddressEn(mMap.getCameraPosition().target.latitude + "," + mMap.getCameraPosition().target.longitude);
                        }
                    }
                }
            });

            mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {

                @Override
                public void onCameraMoveStarted(int reason) {
                    pointMarker.setScaleX(1f);
                    pointMarker.setScaleY(1f);
                    pointMarker.animate().scaleXBy(.3f).setDuration(300).start();
                    pointMarker.animate().scaleYBy(.3f).setDuration(300).start();
                    Log.i("latt",  String.valueOf(mMap.getCameraPosition()));
                    Logger.d("camera start + " + reason);
                }
            });

        }
    }


    /**
     * Rasterises a vector drawable into a bitmap 60 px wider and 40 px taller than its intrinsic
     * size. The drawable is drawn into bounds starting at (40,20). For example, a 24x24 drawable
     * gives an 84x64 bitmap, with the drawable stretched to 44x44 at x 40..84 and y 20..64.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, @DrawableRes int vectorDrawableResourceId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableResourceId);
        vectorDrawable.setBounds(40, 20, vectorDrawable.getIntrinsicWidth() + 60, vectorDrawable.getIntrinsicHeight() + 40);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth() + 60, vectorDrawable.getIntrinsicHeight() + 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Kept as a field so both dialog buttons can dismiss it; every call to buildAlertMessageNoGps
     * replaces it.
     */
    AlertDialog gpsDialog;

    /**
     * Turning off scroll gestures keeps the camera target fixed once the point is chosen. The
     * marker is placed there, and the delayed call then finishes the activity because
     * currentMarker is now set.
     */
    @OnClick(R.id.markerStarter)
    public void clickonMarker(View mView) {
        // A tap before onMapReady has set mMap does nothing.
        if (mView.getId() == R.id.markerStarter && mMap != null) {
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            pointMarker.setVisibility(View.GONE);
            currentMarker = mMap.addMarker(new MarkerOptions().
                    position(mMap.getCameraPosition().target).
                    title(core.toPersian("")).
                    icon(bitmapDescriptorFromVector(this, R.drawable.ic_pin_map_blue_small)));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doneLocattionClicked();

                }
            }, 1000);

        }

    }

    /**
     * Returns "adress" as the CharSequence shown in pointName, which is empty if no lookup has
     * succeeded, "detail" as a String, and "pointlat" and "pointlong" as doubles. Without a marker
     * it shows a toast and the activity stays open.
     */
    @OnClick(R.id.doneLocations)
    public void doneLocattionClicked() {
        if (currentMarker != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("adress", pointName.getText());
            returnIntent.putExtra("detail", detailAdress.getText().toString());
            returnIntent.putExtra("pointlat", currentMarker.getPosition().latitude);
            returnIntent.putExtra("pointlong", currentMarker.getPosition().longitude);

            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else Toast.makeText(this, "لطفا مبدا خود را روی نقشه انتخاب کنید.", Toast.LENGTH_LONG).show();

    }

    //get language whene user want to change it
    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the saved language before it is attached, so every
        // resource this activity loads resolves in that language.
        super.attachBaseContext(updateResources(base, Core.getLanguage(base)));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Copies the base context's configuration, which carries the locale set in
        // attachBaseContext, into the override and keeps only the incoming uiMode. Without this,
        // the override would reset the locale.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

//function for alrt dailog when gps is off
    private void buildAlertMessageNoGps() {
        //method dialog two button
        LayoutInflater li = LayoutInflater.from(this);
        // Inflated with a null parent, because the dialog supplies the window the view is placed
        // in.
        View mDialog = li.inflate(R.layout.dialog_2_btn, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomDialog);
        alertDialogBuilder.setView(mDialog);
        TextView text = mDialog.findViewById(R.id.q);
        text.setText(R.string.location_is_off);
        mDialog.findViewById(R.id.yesTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                gpsDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.noTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpsDialog.dismiss();
            }
        });
        gpsDialog = alertDialogBuilder.create();
        gpsDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_reserv);
        // mapFragment is assigned before getMapAsync because onMapReady reads its view.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapReserv);
        mapFragment.getMapAsync(this);
        ButterKnife.bind(this);
        core = new Core(this);
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider is checked, so the dialog appears even when network location is
        // on.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            buildAlertMessageNoGps();
        // Requests high-accuracy fixes every 10 seconds and accepts them no faster than once a
        // second.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                .setFastestInterval(1 * 1000); // 1 second, in milliseconds
    }

    @Override
    protected void onDestroy() {
        // removeLocationUpdates needs a connected client, so it runs only while connected.
        // disconnect runs whenever a client was built.
        if (apiClient != null) {
            if (apiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Registers this activity for the connection callbacks, so onConnected runs once connect
     * succeeds.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient
                .Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // With no last location, the code starts periodic updates instead, delivered to
        // onLocationChanged. It returns without requesting them when neither location permission
        // is granted.
        Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (location == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, mLocationRequest, this);
        } else {
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Posts {"Lat": lat, "Lng": lng} through Core.detectePoint. A code of 200 with a city
     * containing the fixed literal shows the response "message" in pointName, and any other city
     * shows the limited_area toast. A non-200 code is only logged, and a null result clears
     * pointName. A 200 response must contain data.result.city, or the chained gets throw.
     */
    private void getAddressFa(double lat,double lan) {

        JsonObject body = new JsonObject();
        body.addProperty("Lat",lat);
        body.addProperty("Lng",lan);
        Logger.d(body);
        core.detectePoint(body, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Logger.d(result);
                Logger.d(result);
                if (result != null) {
                    if (result.has("code") && result.get("code").getAsInt() == 200) {
                        if (result.get("data").getAsJsonObject().get("result").getAsJsonObject().get("city").getAsString().contains("تهران")) {
                            final String destination = result.get("message").getAsString();
                            pointName.setText(destination);
                        }
                        else Toast.makeText(MapsReserv.this, getResources().getString(R.string.limited_area), Toast.LENGTH_LONG).show();
                    } else {
                        Logger.e("ERROR ZONE NAME", e);
                    }
                } else {
                    Logger.e("ERROR NULL OUTPUT", e);
                    pointName.setText("");
                }
            }
        });
    }
    /**
     * Posts {"Point": "lat,lng"} through Core.detectePointEN. The reply's "data" must be an
     * object, and it is processed only when it has "status". An empty "results" array leaves city
     * empty, which leads to the toast.
     */
    private void getAddressEn(String point) {
        JsonObject body = new JsonObject();
        body.addProperty("Point", point);
        Logger.d(body);
        // Re-checks the camera position because the lookup is only useful for a known camera
        // target.
        if(mMap.getCameraPosition() != null){
        core.detectePointEN(body, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject output) {
                Logger.d(output);
                Logger.d(output);
                if (output != null) {
                    JsonObject result = output.get("data").getAsJsonObject();
                    if (result.has("status")) {
                        String city = "";
                        JsonArray mainResult = result.get("results").getAsJsonArray();
                        // For each result whose first address component has the type "locality",
                        // city is taken from that result's second component. When several results
                        // match, the last one wins.
                        for (int i = 0; i <= mainResult.size() - 1; i++) {
                            JsonArray types = mainResult.get(i).getAsJsonObject().get("address_components").getAsJsonArray().get(0).getAsJsonObject().get("types").getAsJsonArray();
                            List<String> mylist = new ArrayList<String>();
                            for (int q = 0; q < types.size(); q++) {
                                mylist.add(types.get(q).getAsString());
                            }
                            if (mylist.contains("locality")) {
                                JsonObject city_obj = mainResult.get(i).getAsJsonObject().get("address_components").getAsJsonArray().get(1).getAsJsonObject();
                                city = city_obj.get("long_name").getAsString();
                            }
                        }
                        // For example, results with first components "A" and "B" show "A , B" in
                        // pointName.
                        if (city.contains("Tehran")) {
                            // The address joins the first component of results 0 and 1; with one
                            // result it is that result's alone.
                            final String destination = mainResult.get(0).getAsJsonObject().get("address_components").getAsJsonArray().get(0).getAsJsonObject().get("long_name").getAsString();
                            String destrict = mainResult.size() < 2 ? null : mainResult.get(1).getAsJsonObject().get("address_components").getAsJsonArray().get(0).getAsJsonObject().get("long_name").getAsString();
                            pointName.setText(destrict == null ? destination : destination + " , " + destrict);
                        } else{
                            Toast.makeText(MapsReserv.this, "thi application just support Tehran area",Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Logger.e("ERROR ZONE NAME", e);
                    }
                } else {
                    Logger.e("ERROR NULL OUTPUT", e);
                    pointName.setText("");
                }
            }
        });
        }
    }


}
