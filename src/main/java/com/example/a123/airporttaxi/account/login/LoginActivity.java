/*
 * Runs a two-step phone login: LoginFragment takes a number, the presenter asks the server to send
 * a code, GettingCode takes the code, and a second request verifies it. Replies come back later as
 * EventBus events on the main thread: CustomEvent after the send, MessageEventBus after the verify
 * and FailedConnectionEvent on failure. They reach this activity only between onStart and onStop.
 * A successful verify stores the user through Core and returns to MainActivity.
 */
package com.example.a123.airporttaxi.account.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.HappyCompatActivity;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.account.GettingCode;
import com.example.a123.airporttaxi.account.LoginFragment;
import com.example.a123.airporttaxi.event.CustomEvent;
import com.example.a123.airporttaxi.event.FailedConnectionEvent;
import com.example.a123.airporttaxi.event.MessageEventBus;
import com.example.a123.airporttaxi.room.User;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends HappyCompatActivity implements LoginFragment.OnFragmentInteractionListener, GettingCode.OnFragmentInteractionListener, LoginView {

    LoginPresenter presenter;
    Core core;
    /**
     * Set only once a number passes the check in onGetPassClicked. Until then it is null, and
     * onTryAgain or onCheckPassClicked would pass null on to the presenter.
     */
    String phoneNumber = null;
    @BindView(R.id.wave_cn)
    View waveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.replaceable_frame, new LoginFragment(this, Locale.getDefault().getLanguage()));
        ft.commit();
        presenter = new LoginPresenterImplm(this);
        core = new Core(this);

        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(this, R.drawable.animate_wave);
        waveView.setBackground(drawable);
        drawable.start();
    }


    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGetPassClicked(String pNumber) {
        // Length is checked on the raw input and the prefix on core.toEnglish's result. For
        // example, the 11-character 09123456789 passes, while a 10-character number or one
        // starting 08 shows incorrect_number.
        if (pNumber != null && pNumber.length() == 11 && core.toEnglish(pNumber).startsWith("09")) {
            // Progress is turned on here because the presenter's login does not do it; getCode or
            // failed turns it off.
            showProgress(true);
            phoneNumber = pNumber;
            presenter.login(phoneNumber);
        } else {
            showToast(getString(R.string.incorrect_number));
        }
    }

    @Override
    public void onCheckPassClicked(String code) {
        // Only a null from core.toEnglish rejects the code, and there is no length check. The
        // Firebase token is read at this moment, and the presenter turns progress on itself.
        if (core.toEnglish(code) != null)
            presenter.getingCode(phoneNumber, FirebaseInstanceId.getInstance().getToken(), code);
        else {
            showProgress(false);
            showToast(getString(R.string.invalid_code));
        }
    }


    @Override
    public void onTryAgain() {
        presenter.login(phoneNumber);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; events posted while the activity is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context in the language Core.getLanguage reports, so resources load in
        // that language.
        super.attachBaseContext(updateResources(base, Core.getLanguage(base)));

    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {

        // The incoming override is replaced by the base context's configuration, which carries the
        // language set in attachBaseContext, and only the override's uiMode is kept. Without this
        // the override could reset the chosen language.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity and finishes this one rather than returning to the previous
        // screen; getMessage also leaves this way after a successful login.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(MessageEventBus message) {
        Logger.d(message.getMsg());
        showProgress(false);

        // The first object of the data array holds status, profile fields and both message texts;
        // it is read before the code is checked.
        JsonObject result = message.getMsg().get("data").getAsJsonArray().get(0).getAsJsonObject();
        if (message.getMsg().get("code").getAsInt() == 200) {
            // Status 1 means the code was accepted; any other status only shows the server's
            // message.
            if (result.get("status").getAsInt() == 1) {
                User user = new User();
                // The stored user always gets uid 1, whatever number logged in.
                user.setUid(1);
                user.setFirebase(FirebaseInstanceId.getInstance().getToken());
                user.setNumber(phoneNumber);
                // A JSON null in email, firstname or lastname is stored as the not_exist string
                // instead.
                user.setEmail(!result.get("email").isJsonNull() ? result.get("email").getAsString() : getResources().getString(R.string.not_exist));
                user.setFirstName(!result.get("firstname").isJsonNull() ? result.get("firstname").getAsString() : getResources().getString(R.string.not_exist));
                user.setLastName(!result.get("lastname").isJsonNull() ? result.get("lastname").getAsString() : getResources().getString(R.string.not_exist));
                user.setCode(result.get("mosaferCo").getAsString());
                core.insertUser(user);
                core.savePermissionTaxi(true);
                // Device language fa picks message; any other language picks enMessage.
                showToast((Locale.getDefault().getLanguage().equals("fa") ? result.get("message") : result.get("enMessage")).getAsString());
                onBackPressed();
            } else {
                showToast((Locale.getDefault().getLanguage().equals("fa") ? result.get("message") : result.get("enMessage")).getAsString());
            }
        } else {
            showToast(getResources().getString(R.string.erros_server_try));
        }
    }

    /**
     * Handles the send-code reply. The login form flips out over 700 ms, and GettingCode is
     * swapped in after 800 ms so the animation ends first, also when the user has left the screen
     * meanwhile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCode(CustomEvent message) {
        Logger.d(message.getMessage());
        showProgress(false);
        message.getMessage();

        showToast(getResources().getString(R.string.succeed_send_code));
        YoYo.with(Techniques.FlipOutX)
                .duration(700)
                .repeat(0)
                .playOn(findViewById(R.id.loginFragment));
        // Created on the main thread, since this handler runs with ThreadMode.MAIN, so the
        // fragment swap also runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.replaceable_frame, new GettingCode(LoginActivity.this, Locale.getDefault().getLanguage())).commitAllowingStateLoss();
            }
        }, 800);

    }

    /**
     * Either request failed or was refused: the progress stops and the user is told.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void failed(FailedConnectionEvent event) {
        showProgress(false);
        showToast(getResources().getString(R.string.erros_server_try));
    }

    @Override
    public void showProgress(boolean b) {
        showProgress(b, this);
    }
}
