/*
 * Sends a report of which item types the user ticked (bag, mobile, sock, other), with a typed
 * description, a stored barcode id and the device's Firebase token, to the server through Core.
 * Each checkbox listener keeps a matching boolean field, which clickSendComment reads when it
 * builds the JSON request. A scan result arriving in onActivityResult is saved through Core and
 * read back when the report is sent. An empty description gets a prompt dialog instead of a
 * request; a reply with code 200 shows the server's message, and dismissing it leads to
 * MainActivity.
 */
package com.example.a123.airporttaxi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.HappyCompatActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import java.util.Locale;

public class OtherViewForget extends HappyCompatActivity {
    Intent launchIntent;
    Button sendForgetBtn;
    /**
     * The field initializer hands the activity itself to Core before onCreate runs; this same
     * instance saves the scanned barcode id and later loads it for the report.
     */
    Core core = new Core(this);

    /**
     * Each flag mirrors one checkbox and is sent as a JSON property; sockChecked follows the
     * checkbox with id box and goes out as Sock, while the others match by name.
     */
    boolean sockChecked = false;
    boolean mobileChecked = false;
    boolean bagChecked = false;
    boolean otherChecked = false;

    EditText infoField;

    private GoogleApiClient client;

    /**
     * Set once the description reaches 30 characters and a line break has been added, so the break
     * is not added twice; cleared when the text drops below 10 characters.
     */
    public boolean isReached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_view_forget);
        launchIntent = getIntent();
        launchIntent.getBooleanExtra("withScanner", true);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(android.graphics.Color.BLACK);
        CheckBox mobileChechBox = findViewById(R.id.moblie);
        CheckBox bagCheckBox = findViewById(R.id.bag);
        CheckBox boxCheckBox = findViewById(R.id.box);
        CheckBox otherCheckBox = findViewById(R.id.other);
        // Forces right-to-left layout on the whole window, whatever the current language.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        TextView textChoose = findViewById(R.id.textChoos);
        sendForgetBtn = findViewById(R.id.sendForgetBtn);
        infoField = findViewById(R.id.infofor);

        infoField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint is cleared on the first tap and not restored if the field is later left
                // empty.
                infoField.setHint(null);
            }
        });

        bagCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                // Checking any of the four boxes shows the description field, but unchecking never
                // hides it again; only the flag is reset.
                if (isChecked) {
                    infoField.setVisibility(View.VISIBLE);
                    bagChecked = true;
                } else {
                    bagChecked = false;
                }

            }
        });

        mobileChechBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    infoField.setVisibility(View.VISIBLE);
                    mobileChecked = true;
                } else {
                    mobileChecked = false;

                }

            }
        });
        boxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    infoField.setVisibility(View.VISIBLE);
                    sockChecked = true;
                } else {
                    sockChecked = false;

                }
            }
        });
        otherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    infoField.setVisibility(View.VISIBLE);
                    otherChecked = true;
                } else {
                    otherChecked = false;

                }

            }
        });

        sendForgetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSendComment();

            }
        });


        infoField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Matches exactly 30: appending the newline raises the length to 31 and fires this
                // callback again, where isReached now blocks a second break. Text pasted in so the
                // length jumps past 30 gets no break.
                if (infoField.getText().length() == 30 && !isReached) {
                    infoField.append("\n");
                    isReached = true;
                }

                // The 10-character floor means deleting from 31 back to 29 does not re-arm the
                // break; a new one is added only after the text shrinks below 10 and then grows to
                // exactly 30 again.
                if (infoField.getText().length() < 10 && isReached) {
                    isReached = false;
                }
            }
        });

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with resources for the language returned by Core.getLanguage, so
        // this screen's strings use that language.
        super.attachBaseContext(HappyCompatActivity.updateResources(newBase, Core.getLanguage(newBase)));

    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // Keeps only the incoming uiMode and copies everything else from the base context's
            // configuration, so the locale set in attachBaseContext is not overwritten while the
            // override's night-mode bits survive.
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.d(requestCode);
        Logger.d(resultCode);
        Logger.d(intent);
        // String.valueOf turns missing scan contents into the text "null", and that text is what
        // gets saved as the barcode id.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(resultCode, intent);
        core.saveBarCodeId(String.valueOf(scanningResult.getContents()));
        Log.i("do", "done");

    }


    public void clickSendComment() {
        // An empty description stops the send whatever boxes are ticked; ticking boxes alone is
        // not enough.
        if (String.valueOf(infoField.getText()).equals("")) {
            View view = getLayoutInflater().inflate(R.layout.dialog, null);
            // Uses the shared dialog layout with its title set to the detail prompt; its back view
            // only dismisses, leaving the user on this screen to type.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(OtherViewForget.this, R.style.CustomDialog));

            TextView textView = view.findViewById(R.id.titledg);
            textView.setText(R.string.lost_tools_detail);

            builder1.setView(view);

            final AlertDialog dialog = builder1.create();

            view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // A transparent window background leaves only the custom layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.show();


        } else {

            // Request body: the barcode id saved from the last scan, the four checkbox flags, the
            // description text and the Firebase token.
            JsonObject jsonTools = new JsonObject();
            jsonTools.addProperty("Barcode", core.loadBarCodeId());
            jsonTools.addProperty("Bag", bagChecked);
            jsonTools.addProperty("Mobile", mobileChecked);
            jsonTools.addProperty("Sock", sockChecked);
            jsonTools.addProperty("Other", otherChecked);
            jsonTools.addProperty("Text", String.valueOf(infoField.getText()));
            jsonTools.addProperty("FirebaseId", FirebaseInstanceId.getInstance().getToken());
            Logger.json(jsonTools.toString());
            // Only a response with code 200 shows the server's message. Any other code, or a null
            // result, is logged and told with a toast.
            core.senForgetTools(jsonTools, new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    if (result != null) {
                        Logger.e(result.toString());
                        if (result.has("code") && result.get("code").getAsInt() == 200) {
                            JsonArray array = result.get("data").getAsJsonArray();
                            View view = getLayoutInflater().inflate(R.layout.dialog, null);
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(OtherViewForget.this, R.style.CustomDialog));

                            TextView textView = view.findViewById(R.id.titledg);


                            // The title comes from the first element of data, key massage or
                            // enMessage, chosen by the default locale's language code; if neither
                            // branch runs, the layout's own title text stays.
                            if (Locale.getDefault().getLanguage() == "fa") {
                                textView.setText(array.get(0).getAsJsonObject().get("massage").getAsString());
                            } else if (Locale.getDefault().getLanguage() == "en") {
                                textView.setText(array.get(0).getAsJsonObject().get("enMessage").getAsString());

                            }


                            builder1.setCancelable(true);
                            builder1.setView(view);

                            final AlertDialog dialog = builder1.create();

                            view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Dismissing also starts MainActivity, but this activity is
                                    // not finished here, so it remains below it on the back stack.
                                    dialog.dismiss();
                                    Intent intent = new Intent(OtherViewForget.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            });
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            dialog.show();

                        } else {
                            Log.i("code", "not true");
                            Toast.makeText(OtherViewForget.this, R.string.connection_error, Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Log.i("item", "lableNull");
                        Toast.makeText(OtherViewForget.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }

    }

    /**
     * Given true, shows the description field and shifts the send button down 50 pixels; given
     * false, makes the field invisible while it still takes up space.
     */
    public void chackeboxmethod(Boolean bool) {

        if (bool) {
            sendForgetBtn.setTranslationY(50);
            infoField.setVisibility(View.VISIBLE);
        } else {
            infoField.setVisibility(View.INVISIBLE);

        }
    }


    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity marked no-history and finishes this screen, rather than popping
        // the back stack.
        Intent intent = new Intent(OtherViewForget.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
