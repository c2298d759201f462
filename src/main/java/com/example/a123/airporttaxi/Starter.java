/*
 * Startup screen that waits for Firebase to hand over the instance id token, checks the server in
 * two chained calls through Core, then moves on to MainActivity. While waiting it plays a Lottie
 * animation; on a failure it stops the animation and shows a retry button and a disconnect
 * message. A successful check saves through Core whether a reservation is pending, then starts
 * MainActivity and finishes this activity. The retry button tests connectivity first and repeats
 * the check with the token kept in a field.
 */
package com.example.a123.airporttaxi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.HappyCompatActivity;
import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class Starter extends HappyCompatActivity {

    /**
     * Filled in by the Firebase success listener and reused by every retry.
     */
    String token;
    Core core;
    @BindView(R.id.activity_starter)
    RelativeLayout starterActivity;

    @BindView(R.id.animation_view_plane)
    LottieAnimationView lotAnime;

    @BindView(R.id.tryAgain)
    Button tryAgain;

    @BindView(R.id.disconnectTXT)
    TextView disconnectTXT;

    @BindView(R.id.jabizIcon)
    ImageView jabizImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starter);
        // Logger is static, so this adapter also serves the Logger calls made in later screens.
        Logger.addLogAdapter(new AndroidLogAdapter());
        // Must follow setContentView, because binding looks the views up in the decor view.
        ButterKnife.bind(this);

        core = new Core(Starter.this);
        // getdata starts only after the token arrives; passing the activity ties the listener to
        // its lifecycle, so it is dropped when the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(Starter.this, instanceIdResult -> {
            token = instanceIdResult.getToken();
            getdata(token);
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(HappyCompatActivity.updateResources(newBase, Core.getLanguage(newBase)));

    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @OnClick(R.id.tryAgain)
    public void tryAgainClick(View view) {
        // The switch checks the clicked id even though only tryAgain is bound to this method.
        switch (view.getId()) {
            case R.id.tryAgain: {
                // Puts the screen into its loading look before testing connectivity; when offline,
                // the same controls are switched back at once and no request is made.
                disconnectTXT.setVisibility(View.INVISIBLE);
                jabizImage.setVisibility(View.VISIBLE);
                tryAgain.setVisibility(View.INVISIBLE);
                lotAnime.playAnimation();
                lotAnime.setVisibility(View.VISIBLE);

                if (core.isConnected()) {
                    getdata(token);
                } else {
                    lotAnime.setVisibility(View.INVISIBLE);
                    lotAnime.cancelAnimation();
                    tryAgain.setVisibility(View.VISIBLE);
                    tryAgain.setText(R.string.try_again);
                    disconnectTXT.setVisibility(View.VISIBLE);
                    Toast.makeText(Starter.this,R.string.check_connection,Toast.LENGTH_SHORT).show();


                }
            }
        }

    }

    /**
     * Two steps: reach the server, then ask whether this Firebase id has a pending reservation.
     * A failure of either call stops the animation and restores the retry controls.
     */
    public void getdata(String token) {
        core.connectToServer(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Logger.d(result);
                // A null result means the first call failed, whatever the exception holds.
                if (result != null) {
                    JsonObject jsonHasReserved = new JsonObject();
                    jsonHasReserved.addProperty("FireBaseId", token);
                    Logger.d(jsonHasReserved);
                    core.hasPendingReservation(jsonHasReserved, new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            Logger.d(result);
                            Logger.d(e);
                            // An exception, or a reply without code 200, falls through to the
                            // shared failure steps below.
                            if (e == null) {
                                JsonObject resultObject;
                                if (result.has("code") && result.get("code").getAsInt() == 200) {
                                    // Reads hasReservation from the first object in data; for
                                    // example data [{"hasReservation": true}] saves true.
                                    resultObject = result.get("data").getAsJsonArray().get(0).getAsJsonObject();
                                    Boolean hasReservation = resultObject.get("hasReservation").getAsBoolean();
                                    core.saveHasREserved(hasReservation);
                                    Logger.d(result);
                                    Intent intent = new Intent(Starter.this, MainActivity.class);
                                    // MainActivity is started without history, so it is not kept
                                    // on the back stack once the user leaves it; finish removes
                                    // this screen as well.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(intent);
                                    finish();
                                    // Returning skips the failure steps that follow.
                                    return;
                                } else {
                                    Logger.d("in hasnt starter");

                                }
                            } else {
                                Logger.d("in null starter");
                            }
                            lotAnime.setVisibility(View.INVISIBLE);
                            lotAnime.cancelAnimation();
                            tryAgain.setText(R.string.try_again);
                            tryAgain.setVisibility(View.VISIBLE);
                            disconnectTXT.setVisibility(View.VISIBLE);
                            Toast.makeText(Starter.this,R.string.connection_faild,Toast.LENGTH_SHORT).show();

                        }
                    });
                } else {

                    lotAnime.setVisibility(View.INVISIBLE);
                    lotAnime.cancelAnimation();
                    lotAnime.setVisibility(View.INVISIBLE);
                    tryAgain.setText(R.string.try_again);
                    tryAgain.setVisibility(View.VISIBLE);
                    disconnectTXT.setVisibility(View.VISIBLE);
                    Toast.makeText(Starter.this,R.string.connection_faild,Toast.LENGTH_SHORT).show();
                }


            }
        });


    }
}
