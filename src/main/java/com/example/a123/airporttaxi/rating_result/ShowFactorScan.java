/*
 * Scans a barcode, asks the server for the matching bill and shows it, or returns to MainActivity
 * with a message when the code is rejected. onCreate starts SimpleScannerActivity once, and
 * onActivityResult sends the scanned text through Core and branches on the JSON reply.
 * scanLaunched and bills go through onSaveInstanceState, so a recreated screen redraws the bill
 * instead of scanning again. Once a bill is loaded, its first entry drives the direction, rating
 * and favourite-driver buttons. Back, the menu item and failed scans start MainActivity with
 * FLAG_ACTIVITY_NO_HISTORY and finish this screen.
 */
package com.example.a123.airporttaxi.rating_result;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.HappyCompatActivity;
import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.account.CreatAccount;
import com.example.a123.airporttaxi.data.BillData;
import com.example.a123.airporttaxi.scannerFile.SimpleScannerActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

public class ShowFactorScan extends HappyCompatActivity {
    @BindView(R.id.driverName)
    TextView driverName;
    @BindView(R.id.costOfTrave)
    TextView costOfTrave;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.chargeFromData)
    TextView chargeFromData;
    @BindView(R.id.carName)
    TextView carName;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    /**
     * Star count read when the rating button is pressed; zero means no star was chosen.
     */
    float rating;
    Core core;
    /**
     * Stays null until a server reply is parsed into a bill or a saved list is restored; the code
     * reads only its first element.
     */
    LinkedList<BillData> bills;
    /**
     * Holds the last prompt built by checkNumber.
     */
    AlertDialog accountDialog;
    /**
     * Set to true before the scanner starts and saved with the state, so a recreated screen does
     * not open a second scanner.
     */
    boolean scanLaunched = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_factor_scan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Binding must follow setContentView, because the @BindView fields are looked up in the
        // layout inflated just above.
        ButterKnife.bind(this);
        // Stores the scanned code, makes the server calls and converts digits for display.
        core = new Core(ShowFactorScan.this);
        if (savedInstanceState != null) {
            // A recreated screen (e.g. turned) shows the bill it had and starts no second scan.
            scanLaunched = savedInstanceState.getBoolean("scanLaunched");
            ArrayList<BillData> saved = savedInstanceState.getParcelableArrayList("bills");
            // The saved ArrayList is copied back into a LinkedList, and the views are filled again
            // from it.
            if (saved != null) setInformationBill(bills = new LinkedList<>(saved));
        }
        if (!scanLaunched) {
            scanLaunched = true;
            Intent in = new Intent(this, SimpleScannerActivity.class);
            // Request code 1 is the one onActivityResult checks for the scan result.
            startActivityForResult(in, 1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("scanLaunched", scanLaunched);
        // putParcelableArrayList accepts only an ArrayList, so the LinkedList is copied into one.
        if (bills != null) outState.putParcelableArrayList("bills", new ArrayList<>(bills));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped with the stored language before any view is inflated, so every
        // string this screen loads comes from that locale.
        super.attachBaseContext(updateResources(newBase, Core.getLanguage(newBase)));
    }
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // take the base configuration but keep the incoming uiMode
        if(overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // setTo overwrites every field, uiMode included, so the value read above is written
            // back afterwards.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @OnClick(R.id.direction)
    public void clickOnDirection(View view) {
        if (view.getId() == R.id.direction) {
            // No bill yet, or a zero latitude or longitude, counts as no origin, and the user only
            // gets a toast.
            if (bills != null && bills.get(0).getLatP() != 0.0 && bills.get(0).getLanP() != 0.0) {
                Logger.e(String.valueOf(bills.get(0).getLanP()));
                // The start point is a fixed coordinate pair; the destination is the bill's latP
                // then lanP, used as latitude,longitude.
                String uri =
                        "http://maps.google.com/maps?saddr=" + 35.6903629 + "," + 51.3069709 + "&daddr=" + bills.get(0).getLatP() + "," + bills.get(0).getLanP();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                // Setting the package sends the view intent only to that maps app instead of
                // offering a chooser.
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
                Log.i("uri", uri);
            } else {
                Toast.makeText(this, R.string.wron_origin, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(requestCode);
        Logger.d(resultCode);
        Logger.d(data);
        // One final intent serves every failure branch, including those inside the asynchronous
        // callback below.
        final Intent intent = new Intent(ShowFactorScan.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        if (requestCode == 1) {
            if (data != null) {
                scanLaunched = true;
                // The scanner returns its text under "result"; it is stored in Core and read back
                // through loadBarCodeId each time it is needed.
                core.saveBarCodeId(data.getStringExtra("result"));
                Logger.d(core.loadBarCodeId());
                // Only text with at least one digit goes to the server. For example, "AB12" is
                // sent, while "ABC" returns to MainActivity without any toast.
                if (core.loadBarCodeId().matches(".*\\d.*")) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("BarCode", core.loadBarCodeId());
                    // The callback branches only on result: a null result or one without "data"
                    // counts as an unregistered barcode, a code other than 200 as a server error.
                    core.sendBarCode(jsonObject, new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (result != null) {
                                Logger.json(result.toString());
                            }
                                if (result != null && result.has("data")) {
                                    Logger.json(result.toString());
                                    if (result.has("code") && result.get("code").getAsInt() == 200) {
                                        JsonArray jsonElements = result.get("data").getAsJsonArray();
                                        JsonObject firstElement = jsonElements.get(0).getAsJsonObject();
                                        // The first array element tells the cases apart: the
                                        // message "InvalidBarcode" rejects the code, duplicate
                                        // true shows the server's message, and anything else is a
                                        // bill.
                                        if (firstElement.has("message") && firstElement.get("message").getAsString().equals("InvalidBarcode")) {
                                            startActivity(intent);
                                            ShowFactorScan.this.finish();
                                            scanLaunched = true;
                                            Toast.makeText(ShowFactorScan.this, R.string.unregistered_barcode, Toast.LENGTH_SHORT).show();
                                        } else if (firstElement.get("duplicate").getAsBoolean()) {
                                            showTrueBarCode(jsonElements, firstElement);
                                        } else {
                                            Gson gson = new Gson();
                                            // Gson maps the first element's fields onto BillData;
                                            // any later array elements are ignored.
                                            BillData billData = gson.fromJson(firstElement.toString(), BillData.class);
                                            bills = new LinkedList<>();
                                            bills.add(billData);
                                            Log.i("list", String.valueOf(bills));
                                                setInformationBill(bills);
                                        }
                                    } else {
                                        startActivity(intent);
                                        ShowFactorScan.this.finish();
                                        Toast.makeText(ShowFactorScan.this, R.string.erros_server_try, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    startActivity(intent);
                                    ShowFactorScan.this.finish();
                                    scanLaunched = true;
                                    Toast.makeText(ShowFactorScan.this, R.string.unregistered_barcode, Toast.LENGTH_SHORT).show();
                                }
                        }
                    });
                } else {
                    // A scan without digits leaves silently, with no toast.
                    scanLaunched = true;
                    startActivity(intent);
                    finish();

                }
            } else {
                // No data means the scanner closed without a result, for example when the user
                // pressed back there.
                startActivity(intent);
                finish();
                Toast.makeText(this, R.string.unregistered_barcode, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2) {
            // Any result but RESULT_CANCELED for request 2 leaves this screen open.
            if (resultCode == RESULT_CANCELED) {
                startActivity(intent);
                finish();
                Toast.makeText(this, R.string.unregistered_barcode, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Shows the server's message for a duplicate scan. The only way out it offers is its button,
     * which goes back to MainActivity.
     */
    private void showTrueBarCode(JsonArray jsonElements, JsonObject firstElement) {
        View view = getLayoutInflater().inflate(R.layout.dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ShowFactorScan.this, R.style.CustomDialog));
        final AlertDialog dialog;
        TextView txtmassage = view.findViewById(R.id.titledg);
        Log.i("ms", jsonElements.toString());
        // Only "fa" and "en" pick a server text, "message" or "enMessage"; any other language
        // keeps the text from the layout.
        if (Locale.getDefault().getLanguage().equals("fa")) {
            txtmassage.setText(firstElement.get("message").getAsString());
        } else if (Locale.getDefault().getLanguage().equals("en")) {
            txtmassage.setText(firstElement.get("enMessage").getAsString());
        }
        builder.setCancelable(true);
        builder.setView(view);
        dialog = builder.create();
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent1 = new Intent(ShowFactorScan.this, MainActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent1);
                finish();
            }
        });
        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Fills the views from the first bill only. A null name or car name shows the unknow string,
     * and cost and charge pass through core.toPersian with the rial suffix appended.
     */
    public void setInformationBill(LinkedList<BillData> bills) {
        driverName.setText(bills.get(0).getName() == null ? getString(R.string.unknow) : String.valueOf(bills.get(0).getName()));
        costOfTrave.setText(core.toPersian(String.valueOf(bills.get(0).getCost())) + getString(R.string.rial));
        address.setText(String.valueOf(bills.get(0).getAim()));
        chargeFromData.setText(core.toPersian(bills.get(0).getCharg().toString()) + getString(R.string.rial));
        carName.setText(bills.get(0).getCarName() == null ? getString(R.string.unknow) : String.valueOf(bills.get(0).getCarName()));
    }


    @Override
    public void onBackPressed() {
        // Back does not just pop this screen; it starts MainActivity with no history and finishes.
        final Intent intent = new Intent(ShowFactorScan.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Intent intent = new Intent(ShowFactorScan.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The menu's back item behaves like the back button; other items go to the default
        // handling.
        switch (item.getItemId()) {
            case R.id.back:
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.ratingButton)
    public void onClickListenBottunRate(View view) {
        if (view.getId() == R.id.ratingButton) {
            rating = ratingBar.getRating();
            // A non-zero rating opens RatingResult with the float under "starFill" and keeps this
            // screen open; zero only shows a prompt to pick stars.
            if (rating != 0) {
                Intent intent = new Intent(ShowFactorScan.this, RatingResult.class);
                intent.putExtra("starFill", rating);
                startActivity(intent);

            } else {
                View view1 = getLayoutInflater().inflate(R.layout.dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ShowFactorScan.this, R.style.CustomDialog));
                final AlertDialog dialog;
                TextView textView = view1.findViewById(R.id.titledg);
                textView.setText(R.string.rate_driver_by_star);
                builder.setCancelable(true);
                builder.setView(view1);
                dialog = builder.create();
                view1.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing only closes the prompt, so the user can still choose a
                        // rating.
                        dialog.dismiss();
                    }
                });
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        }

    }

    @OnClick(R.id.choosenDriver)
    public void onClickListenChooseDriver(View view) {
        // Without a loaded bill there is no driver to add.
        if (view.getId() == R.id.choosenDriver && bills != null) {
            // Adding a favourite needs a stored user and taxi permission; without either, the user
            // is asked to create an account instead.
            if (core.getUser() != null && core.getPermissionTaxi()) {
                JsonObject jsonObject = new JsonObject();
                // The request body carries this device's messaging token and the TaxiCode of the
                // first bill.
                jsonObject.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
                jsonObject.addProperty("TaxiCode", bills.get(0).getTaxiCo());
                Logger.d(jsonObject);
                core.addDeriverToFavorites(jsonObject, new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Logger.d(result);
                        // Every outcome calls showProgress(false) and then picks a toast: success
                        // on code 200, a server error for any other code, and a connection failure
                        // when e is set.
                        if (e == null) {
                            if (result.has("code") && result.get("code").getAsInt() == 200) {
                                showProgress(false, ShowFactorScan.this);
                                Toast.makeText(ShowFactorScan.this, R.string.driver_favorite_succesfully, Toast.LENGTH_LONG).show();
                            } else {
                                showProgress(false, ShowFactorScan.this);
                                Toast.makeText(ShowFactorScan.this, R.string.erros_server_try, Toast.LENGTH_LONG).show();

                            }
                        } else {
                            showProgress(false, ShowFactorScan.this);
                            Toast.makeText(ShowFactorScan.this, R.string.connection_faild, Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } else {
                checkNumber();
            }
        }
    }


    /**
     * Builds a prompt to create an account, relabels its button to my_prof, and uses that button
     * to open CreatAccount with showFace set to 1 before finishing this screen.
     */
    public void checkNumber() {
        View view = getLayoutInflater().inflate(R.layout.dialog, null);
        TextView textView = view.findViewById(R.id.titledg);
        Button button = view.findViewById(R.id.back);
        button.setText(R.string.my_prof);
        textView.setText(R.string.alarm_create_account);
        AlertDialog.Builder builder = new AlertDialog.Builder(ShowFactorScan.this, R.style.CustomDialog);
        builder.setView(view);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowFactorScan.this, CreatAccount.class);
                intent.putExtra("showFace", 1);
                startActivity(intent);
                finish();
            }
        });
        builder.setCancelable(true);
        accountDialog = builder.create();
        accountDialog.show();

    }

}
