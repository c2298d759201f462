/*
 * Screen listing the user's recent trips. onCreate sets a right-to-left layout, binds the views
 * and asks the presenter to load, which shows progress first. Results are handled as EventBus
 * events on the main thread while the activity is started. A MessageEventBus fills the list,
 * RemoveViewEvent shows the empty-history card, FailedConnectionEvent shows a toast, and
 * CloseFragment dismisses the detail sheet. Tapping a card opens a RecentlyFragment under the tag
 * "tripDetail".
 */
package com.example.a123.airporttaxi.recently;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.HappyCompatActivity;
import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.data.RecentTripData;
import com.example.a123.airporttaxi.event.CloseFragment;
import com.example.a123.airporttaxi.event.FailedConnectionEvent;
import com.example.a123.airporttaxi.event.MessageEventBus;
import com.example.a123.airporttaxi.event.RemoveViewEvent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import es.dmoral.toasty.Toasty;

import java.util.LinkedList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentlyTrip extends HappyCompatActivity implements RecentlyTripView {
    @BindView(R.id.recentRV)
    RecyclerView recentRv;
    @BindView(R.id.noHistoryCard)
    CardView noHistoryCard;

    /**
     * Created empty in onCreate and only appended to afterwards; the adapter holds this same list.
     */
    LinkedList<RecentTripData> trips;
    RecentTripAdapter adapter;
    RecentTripPresenter presenter;
    /**
     * The detail sheet opened or restored most recently; closeFragment dismisses this one.
     */
    RecentlyFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set on the window's decor view, so the layout runs right to left whatever language is
        // active.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setContentView(R.layout.activity_recently_trip);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // Must come after setContentView, because the binding looks the annotated views up in the
        // window's decor view.
        ButterKnife.bind(this);
        new Core(this);
        // A sheet the system restored with this screen is the one CloseFragment dismisses.
        fragment = (RecentlyFragment) getSupportFragmentManager().findFragmentByTag("tripDetail");

        presenter = new RecentTripPresenterImpl(RecentlyTrip.this);

        trips = new LinkedList<>();

        presenter.setListRecent();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in resources for the language that Core.getLanguage returns,
        // before anything is inflated.
        super.attachBaseContext(HappyCompatActivity.updateResources(newBase, Core.getLanguage(newBase)));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Replaces the override with the base context's configuration but keeps the incoming
        // uiMode, so the locale set in attachBaseContext survives while the requested UI mode
        // still applies.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started; EventBus does not deliver events posted while this
        // activity is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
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
                Intent intent = new Intent(this, MainActivity.class);
                // NO_HISTORY keeps MainActivity off the back stack once the user leaves it, and
                // finish closes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        // System back does the same as the toolbar back item instead of just finishing.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    @Override
    public void showProgress(boolean show) {
        // Delegates to the base class's two-argument showProgress, passing this activity.
        showProgress(show, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadFailed(FailedConnectionEvent failed) {
        Logger.d("load recentTrip faild");

        showProgress(false);
        Toasty.normal(this, getString(R.string.fails_fetching_data)).show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeView(RemoveViewEvent event) {
        Logger.d("No history");

        showProgress(false);
        // INVISIBLE keeps the space the list takes in the layout while the empty-history card is
        // shown.
        recentRv.setVisibility(View.INVISIBLE);
        noHistoryCard.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeFragment(CloseFragment close) {
        Logger.d("close fragment");
        // fragment is set only when a card is tapped or a sheet is restored, so this expects a sheet
        // to have been opened.
        fragment.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tripsLoaded(MessageEventBus msg) {
        Logger.d(msg);

        showProgress(false);

        // Expects a "data" array in the message. Each element is mapped with Gson onto
        // RecentTripData and appended, so a second event adds to the earlier entries.
        JsonArray array = msg.getMsg().get("data").getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            JsonObject object = array.get(i).getAsJsonObject();
            trips.add(new Gson().fromJson(object, RecentTripData.class));
        }

        // A new adapter is built on every load, and the default locale's language decides whether
        // the cards show Persian or English text.
        adapter = new RecentTripAdapter(trips, Locale.getDefault().getLanguage(), this, new RecentTripAdapter.IViewHolderClicks() {
            @Override
            public void onItemClick(RecentTripData data, int position) {

                // Each tap replaces the stored sheet, and the same tag lets onCreate find it again
                // after the activity is recreated.
                fragment = new RecentlyFragment(RecentlyTrip.this, Locale.getDefault().getLanguage(), data);
                fragment.show(getSupportFragmentManager(), "tripDetail");

            }
        });

        recentRv.setAdapter(adapter);
        // Vertical and not reversed, so the first trip in the array appears at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recentRv.setLayoutManager(layoutManager);

    }


}
