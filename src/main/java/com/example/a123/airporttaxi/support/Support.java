/*
 * Runs the support screen, where a user sends a complaint or suggestion that can be tied to one of
 * their recent trips and to a category. onCreate asks the presenter to load trips and categories
 * and then shows a yes/no survey dialog. Results come back as EventBus events on the main thread,
 * and the activity only receives them while registered between onStart and onStop. Trip and
 * category results fill parallel data lists and label lists, and the label lists back the two
 * spinners, so a spinner position indexes the matching data list. Sending passes the survey
 * answer, the chosen reserved code and the category code, with -1 for any not chosen, and the
 * completion event returns to MainActivity.
 */
package com.example.a123.airporttaxi.support;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.HappyCompatActivity;
import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.data.CategoryData;
import com.example.a123.airporttaxi.data.RecentTripData;
import com.example.a123.airporttaxi.event.EventGetjsonobject;
import com.example.a123.airporttaxi.event.FailedConnectionEvent;
import com.example.a123.airporttaxi.event.GetEndEvent;
import com.example.a123.airporttaxi.event.MessageEventBus;
import com.example.a123.airporttaxi.event.RemoveViewEvent;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.orhanobut.logger.Logger;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Support extends HappyCompatActivity implements SupportView {
    /**
     * Position in categorySpinner, or -1 when nothing is chosen; it stays -1 while categories is
     * empty because the listener ignores selections then.
     */
    int selectedCategoryIndex = -1;
    /**
     * Position in materialSpinner, or -1 when no trip is chosen; it is only set while recentTrips
     * holds entries.
     */
    int selectedTripIndex = -1;
    Core core;
    SupportPresenter presenter;
    @BindView(R.id.spinner_trips)
    MaterialSpinner materialSpinner;
    @BindView(R.id.complaintDetails)
    EditText complaintDetails;
    /**
     * Kept in the same order as tripLabels, so the index of a spinner position is also the index
     * of its trip here.
     */
    LinkedList<RecentTripData> recentTrips;
    /**
     * Filled alongside categoryLabels in categoriesType, one entry per element of the server's
     * data array.
     */
    LinkedList<CategoryData> categories;
    ArrayList<String> tripLabels;
    @BindView(R.id.spinner_category)
    MaterialSpinner categorySpinner;
    ArrayList<String> categoryLabels;
    /**
     * Held as a field so the two button listeners, created before builder.create(), can dismiss
     * the dialog.
     */
    AlertDialog dialog;
    /**
     * Survey answer sent with the suggestion; only the Yes button sets it to true.
     */
    boolean yesPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ButterKnife.bind(this);

        core = new Core(this);
        presenter = new SupportPresenterImpl(this);

        // Both loads report back through the @Subscribe handlers below, not through return values.
        presenter.setListRecent();
        presenter.setCategoriesList();

        recentTrips = new LinkedList<>();
        categories =  new LinkedList<>();
        tripLabels = new ArrayList<>();
        categoryLabels = new ArrayList<>();

        materialSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // When removeView has filled the spinner with its single placeholder, recentTrips
                // is empty, so picking the placeholder leaves selectedTripIndex at -1.
                if (recentTrips.size()!=0)
                    selectedTripIndex = position;
            }
        });

        // Persian forces a right-to-left window layout, and every other language gets
        // left-to-right.
        if (Locale.getDefault().getLanguage().equals("fa")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        categorySpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                if (categories.size()!=0)
                    selectedCategoryIndex = position;
            }
        });
        // The satisfaction survey appears each time this screen is created, and its answer is held
        // in yesPressed until sendSuggest runs.
        tryAgainLastReserve(getResources().getString(R.string.survey), getResources().getString(R.string.sentence_satisfied),
                getResources().getString(R.string.yes), getResources().getString(R.string.no));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with the language stored through Core, so every resource and
        // layout below uses that language.
        super.attachBaseContext(HappyCompatActivity.updateResources(newBase,
                Core.getLanguage(newBase)));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Copies the base context's whole configuration into the override but keeps the override's
        // own uiMode, so only the night/day mode comes from the override while locale and other
        // settings match the base context.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            case R.id.back:
                // Menu back and hardware back both start MainActivity with NO_HISTORY, so it is
                // not kept in the back stack once the user leaves it, and this screen finishes.
                Intent backIntent = new Intent(this, MainActivity.class);
                backIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(backIntent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(this, MainActivity.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(backIntent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop; events posted while this activity is stopped are not
        // delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadFailed(FailedConnectionEvent failed) {
        // Any failure event lands here, whichever request failed: progress is hidden and a generic
        // fetch-failed toast is shown.
        Logger.d("load recentTrip faild");

        showProgress(false);
        Toasty.normal(this, getString(R.string.fails_fetching_data)).show();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sentSuggestion(GetEndEvent end) {
        Logger.d("succed send suggestion");

        showProgress(false);
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task before MainActivity starts, so Back cannot
        // return to this screen after a successful send.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        Toasty.normal(this, getResources().getString(R.string.tnx_cor)).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeView(RemoveViewEvent event) {
        Logger.d("No history");
        showProgress(false);
        // With no trips the spinner shows one placeholder item while recentTrips stays empty, so
        // the send path uses -1 for the trip.
        String[] stringArr = new String[1];
        stringArr[0] = getResources().getString(R.string.no_trip_exist);
        materialSpinner.setItems(stringArr);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tripsLoaded(MessageEventBus msg) {

        Logger.d(msg);

        showProgress(false);

        // Expects an object whose "data" field is an array; element i becomes recentTrips[i] and
        // also tripLabels[i], made from flightDate, the localized "to" text and the terminal name,
        // then run through core.toPersian.
        JsonArray tripsJsonArray = msg.getMsg().get("data").getAsJsonArray();

        for (int i = 0; i < tripsJsonArray.size(); i++) {

            JsonObject json = tripsJsonArray.get(i).getAsJsonObject();

            Gson gson = new Gson();
            RecentTripData trip = gson.fromJson(json, RecentTripData.class);
            recentTrips.add(trip);

            String dateAndPlace = json.get("flightDate").getAsString() + getResources().getString(R.string.to) +
                    json.get("fldOnvanTerminal").getAsString();
            tripLabels.add(core.toPersian(dateAndPlace));

        }


        // The spinner shows the accumulated label list, so position p maps to recentTrips.get(p).
        materialSpinner.setItems(tripLabels);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void categoriesType(EventGetjsonobject msg) {

        Logger.d(msg);

        showProgress(false);

        // Expects a "data" array of category objects; each one is parsed into categories before
        // its label is chosen.
        JsonArray tripsJsonArray = msg.getMsg().get("data").getAsJsonArray();

        for (int i = 0; i < tripsJsonArray.size(); i++) {

            JsonObject json = tripsJsonArray.get(i).getAsJsonObject();

            Gson gson = new Gson();
            CategoryData category = gson.fromJson(json, CategoryData.class);
            categories.add(category);

            // The label comes from fldOnvanCode for "fa" and from fldEnOnvanCode for "en"; for any
            // other language no label is added.
            if (Locale.getDefault().getLanguage().equals("fa")) {
                String catType = json.get("fldOnvanCode").getAsString();
                categoryLabels.add(catType);
            } else if (Locale.getDefault().getLanguage().equals("en")) {
                String catType = json.get("fldEnOnvanCode").getAsString();
                categoryLabels.add(catType);
            }


        }


        categorySpinner.setItems(categoryLabels);

    }

    @OnClick(R.id.call_support)
    public void sendSuggest() {
        // The warning appears only when all three are missing (no trip, no category, empty text);
        // any one of them is enough to send. For example, category position 1 with no trip and no
        // text sends ("", yesPressed, -1, categories.get(1).getCodeCat()).
        if (selectedTripIndex == -1 && selectedCategoryIndex == -1 &&
                complaintDetails.getText().toString().equals("")) {
            Toasty.warning(this, getResources().getString(R.string.no_message)).show();
        } else
            presenter.sendSuggest(complaintDetails.getText().toString(), yesPressed,
                    (recentTrips.size()!=0 && selectedTripIndex != -1) ?
                            (recentTrips.get(selectedTripIndex).getReservedCode()) : -1,
                    (categories.size()!=0 && selectedCategoryIndex != -1) ?
                            (categories.get(selectedCategoryIndex).getCodeCat()) : -1);

    }

    @Override
    public void showProgress(boolean b) {
        // Delegates to the inherited two-argument showProgress, passing this activity.
        showProgress(b, this);

    }

    /**
     * Builds a dialog from dialog_2_btn with the given title, question and Yes label. Yes sets
     * yesPressed and dismisses the dialog, and No only dismisses it, leaving yesPressed unchanged.
     */
    public void tryAgainLastReserve(String description1, String description2, String yesText, String noText) {

        View view = getLayoutInflater().inflate(R.layout.dialog_2_btn, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);

        builder.setView(view);

        TextView text1 = view.findViewById(R.id.infoSearch);
        TextView text2 = view.findViewById(R.id.q);
        MaterialButton yesButton = view.findViewById(R.id.yesTwo);


        text1.setText(description1);
        text2.setText(description2);
        yesButton.setText(yesText);
        text1.setBackgroundColor(Color.TRANSPARENT);



        view.findViewById(R.id.yesTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yesPressed = true;
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.noTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // Back presses and outside taps cannot close it, so the user must tap Yes or No.
        builder.setCancelable(false);
        dialog = builder.create();

        dialog.show();

    }

}
