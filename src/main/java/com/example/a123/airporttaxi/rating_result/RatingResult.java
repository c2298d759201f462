/*
 * Runs the screen shown after a trip is rated with stars. onCreate reads the "starFill" extra and
 * posts the barcode and the whole-number rate through core.ratingBar. With a full 5 stars it shows
 * the thanks animation; otherwise it wires four toggle buttons whose states live in one-element
 * boolean arrays. Sending a comment posts those toggles and the text through core.sendResultRate.
 * Leaving by back or by the lost-items button replaces the task, and forgetOpened decides whether
 * onStop clears the saved barcode.
 */
package com.example.a123.airporttaxi.rating_result;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.HappyCompatActivity;
import com.airbnb.lottie.LottieAnimationView;
import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.OtherViewForget;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.data.LabaleData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import es.dmoral.toasty.Toasty;

import java.util.LinkedList;

public class RatingResult extends HappyCompatActivity {
    public Button drivaigFinding, behavior, cleanCar, security;
    public Button sendComment, forgetBtn;
    public EditText comment;
    public ImageView car, map, driver, money;
    /**
     * Set when the comment reaches 50 characters and a line break has been added, and cleared once
     * the text drops below 10 characters, so only one break is added per pass.
     */
    public boolean isReached = false;
    Core core = new Core(this);
    TextView ratedResultText;
    TableLayout resultTable;
    float rating;
    LottieAnimationView thanksAnimation;
    /**
     * Set just before OtherViewForget is started, and read by onStop to keep the barcode that the
     * lost-items report needs.
     */
    boolean forgetOpened = false;

    @BindView(R.id.linersendforgetbtn)
    LinearLayout linearMove;


    /**
     * Single-element arrays let the anonymous listeners change the flag through a final reference.
     * navigationSelected follows drivaigFinding, behaviorSelected follows behavior,
     * moreCostSelected follows security and puritySelected follows cleanCar.
     */
    final boolean navigationSelected[] = {false};
    final boolean behaviorSelected[] = {false};
    final boolean moreCostSelected[] = {false};
    final boolean puritySelected[] = {false};


    String commentText = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_result);

        // Lays the whole window out right to left, whatever the locale.
        this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        drivaigFinding = findViewById(R.id.drivaigFinding);
        behavior = findViewById(R.id.behavior);
        resultTable = findViewById(R.id.resut);
        ratedResultText = findViewById(R.id.ratedResult);
        security = findViewById(R.id.security);

        TextView viewDesc = findViewById(R.id.infoForget);


        cleanCar = findViewById(R.id.cleanCar);
        forgetBtn = findViewById(R.id.forget);

        sendComment = findViewById(R.id.sendComment);

        comment = findViewById(R.id.comment);
        thanksAnimation = findViewById(R.id.sentCommentImg);

        car = findViewById(R.id.car);
        map = findViewById(R.id.map);
        driver = findViewById(R.id.driver);
        money = findViewById(R.id.money);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.BLACK);

        // Defaults to 0 when the extra is missing; the cast below truncates, so 4.5 is sent as 4.
        rating = getIntent().getFloatExtra("starFill", 0);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Barcode", core.loadBarCodeId());
        jsonObject.addProperty("Rate", (int) rating);
        Logger.d(jsonObject);
        // The reply is only logged, and nothing on screen waits for it; the branch below runs
        // straight away.
        core.ratingBar(jsonObject, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    Logger.e(result.toString());
                    if (result.has("code") && result.get("code").getAsInt() == 200) {
                        JsonArray jsonArray = result.get("data").getAsJsonArray();
                        jsonArray.get(0).getAsJsonObject();
                        Log.i("mass", String.valueOf(jsonArray));
                    }
                } else {
                    Log.i("item", "ratingNull");
                }
            }
        });
        // Only an exact 5.0 takes this branch: the reason table is emptied, and changeClicked is
        // never called, so all four flags stay false.
        if (rating == 5.0) {
            ratedResultText.setText(R.string.thanks);
            thanksAnimation.setVisibility(View.VISIBLE);
            thanksAnimation.playAnimation();
            resultTable.removeAllViews();
            resultTable.setVisibility(View.INVISIBLE);

        } else {
            changeClicked();
        }
        // The lost-items button is wired on both branches.
        setOnClickListener();
        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSendComment();
            }
        });

        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // On an exact length of 50 a line break is appended, giving 51. The append fires
                // this watcher again, but 51 fails the check, so there is no loop. A paste that
                // jumps past 50 adds no break.
                if (comment.getText().length() == 50) {
                    if (!isReached) {
                        comment.append("\n");
                        isReached = true;
                    }
                }
                // For example, type 50 characters to get a break, delete down to 9 to clear the
                // flag, then type back to 50 to get another break.
                if (comment.getText().length() < 10) {
                    if (isReached) {
                        isReached = false;
                    }
                }
            }
        });


    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Attaches the context returned by updateResources for Core.getLanguage's language, so
        // resources load in the app's chosen language.
        super.attachBaseContext(updateResources(newBase, Core.getLanguage(newBase)));

    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Copies the base configuration, which carries that language, into the override but keeps
        // the override's own uiMode, so day/night handling is not lost.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    public void changeClicked() {

        // Each button toggles its flag: pressed_btn marks it selected and choise marks it
        // unselected. Clicking again reverses the change.
        drivaigFinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (navigationSelected[0]) {
                    drivaigFinding.setBackgroundResource(R.drawable.choise);
                    drivaigFinding.setTextColor(Color.parseColor("#fcd736"));
                    navigationSelected[0] = false;

                } else {
                    drivaigFinding.setBackgroundResource(R.drawable.pressed_btn);
                    drivaigFinding.setTextColor(Color.parseColor("#636060"));
                    navigationSelected[0] = true;

                }
            }
        });

        behavior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (behaviorSelected[0]) {
                    behavior.setBackgroundResource(R.drawable.choise);
                    behavior.setTextColor(Color.parseColor("#fcd736"));
                    behaviorSelected[0] = false;

                } else {
                    behavior.setBackgroundResource(R.drawable.pressed_btn);
                    behavior.setTextColor(Color.parseColor("#636060"));
                    behaviorSelected[0] = true;

                }
            }
        });

        // The security button drives moreCostSelected, which is sent as "MoreCost".
        security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreCostSelected[0]) {
                    security.setBackgroundResource(R.drawable.choise);
                    security.setTextColor(Color.parseColor("#fcd736"));
                    moreCostSelected[0] = false;
                } else {
                    security.setBackgroundResource(R.drawable.pressed_btn);
                    security.setTextColor(Color.parseColor("#636060"));
                    moreCostSelected[0] = true;

                }
            }


        });
        // cleanCar drives puritySelected, which is sent as "Purity".
        cleanCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (puritySelected[0]) {
                    cleanCar.setBackgroundResource(R.drawable.choise);
                    cleanCar.setTextColor(Color.parseColor("#fcd736"));
                    puritySelected[0] = false;


                } else {
                    cleanCar.setBackgroundResource(R.drawable.pressed_btn);
                    cleanCar.setTextColor(Color.parseColor("#636060"));
                    puritySelected[0] = true;
                }
            }
        });
    }

    /**
     * Wires only the lost-items button. commentText is read here at setup time, and
     * clickSendComment reads it again before sending.
     */
    public void setOnClickListener() {
        commentText = String.valueOf(comment.getText());

        forgetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the lost-items screen only when a user exists and the taxi permission is
                // granted; otherwise a warning toast is shown.
                if (core.getUser() != null && core.getPermissionTaxi()) {
                    Intent i = new Intent(RatingResult.this, OtherViewForget.class);
                    i.putExtra("withScanner", false);
                    // CLEAR_TASK with NEW_TASK finishes this activity, so isFinishing() is true in
                    // onStop, and only forgetOpened keeps the barcode.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // Must be set before startActivity so the flag is already true when onStop
                    // runs.
                    forgetOpened = true;
                    startActivity(i);
                } else {
                    Toasty.warning(RatingResult.this
                            , "پروفایلی برای شما وجود ندارد لطفا ابتدا پروفایل بسازید."
                    ).show();

                }

            }
        });


    }

    public void clickSendComment() {
        // Read the comment as typed at the moment of sending
        commentText = String.valueOf(comment.getText());
        // A full rating sends at once, with no reason required.
        if (rating == 5.0) {
            if (!commentText.equals(null)) {
                sendDataOponion();
            } else {
                Logger.e("COMMENT IS NULL");
            }
        } else {
            // Below 5 stars at least one reason must be selected. Otherwise a dialog asks for a
            // choice, nothing is sent, and the user can try again.
            if (behaviorSelected[0] == false && moreCostSelected[0] == false && navigationSelected[0] == false && puritySelected[0] == false) {
                View view = getLayoutInflater().inflate(R.layout.dialog, null);
                final AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomDialog));
                TextView textView_dialog = view.findViewById(R.id.titledg);
                textView_dialog.setText(R.string.choose_options);
                builder1.setCancelable(true);
                builder1.setView(view);

                final AlertDialog dialog = builder1.create();
                view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                // A transparent window background lets the inflated dialog layout draw its own
                // shape.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            } else {
                sendDataOponion();
            }
        }



    }

    public void sendDataOponion() {
        // The screen switches to the thanks state before the request goes out, and the empty
        // callback below means the server's answer never changes it.
        comment.setVisibility(View.INVISIBLE);
        ratedResultText.setText(R.string.thanks);
        sendComment.setVisibility(View.INVISIBLE);
        thanksAnimation.setVisibility(View.VISIBLE);
        thanksAnimation.playAnimation();
        resultTable.removeAllViews();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Barcode", core.loadBarCodeId());
        // These keys carry the four toggle flags; on the 5-star path all four are false.
        jsonObject.addProperty("Behavior", behaviorSelected[0]);
        jsonObject.addProperty("Navigation", navigationSelected[0]);
        jsonObject.addProperty("Purity", puritySelected[0]);
        jsonObject.addProperty("MoreCost", moreCostSelected[0]);
        // Taken from commentText as last read by clickSendComment.
        jsonObject.addProperty("Comment", commentText);
        Logger.json(jsonObject.toString());
        core.sendResultRate(jsonObject, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the saved barcode to an empty string when this screen is left for good (not when
        // it is turned or the user switches apps), except for the lost-items screen, whose report
        // is sent with the rated receipt's barcode.
        if (!forgetOpened && isFinishing()) core.saveBarCodeId("");

    }


    /**
     * Sets the button captions from list entries 6 to 9, so the list needs at least 10 entries or
     * get throws IndexOutOfBoundsException.
     */
    public void setLable(LinkedList<LabaleData> list) {
        drivaigFinding.setText(list.get(6).getText());
        behavior.setText(list.get(7).getText());
        cleanCar.setText(list.get(8).getText());
        security.setText(list.get(9).getText());
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity in a fresh cleared task and finishes this screen. With
        // forgetOpened still false, onStop then clears the barcode.
        Intent i = new Intent(RatingResult.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();

    }
}
