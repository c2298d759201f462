/*
 * Account screen that either registers a passenger or shows and edits the stored one, then sends
 * the form to the server and acts on the reply's status. The intent extra "showFace" picks the
 * starting state. After that, the editable flag decides whether a click on the button unlocks the
 * fields or submits them. A submit passes numberCheck, shows the progress dialog and calls
 * core.senAccountInfo; on status 1 or 2 the reply is saved as a User through core.insertUser and
 * the fields are refilled from core.getUser. Status 2 opens the SMS verification dialog, whose
 * success, like status 1, opens MainActivity and calls core.savePermissionTaxi(true).
 */
package com.example.a123.airporttaxi.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.HappyCompatActivity;
import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.room.User;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import es.dmoral.toasty.Toasty;

import java.util.Locale;
import java.util.regex.Pattern;

public class CreatAccount extends HappyCompatActivity {
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.number)
    EditText number;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.lastname)
    EditText lastname;
    @BindView(R.id.signInBtn)
    Button signInBtn;

    /**
     * Start mode read from the "showFace" extra: 1 starts with the form ready to submit, 2 fills
     * the fields from the stored user and locks them, and any other value, 0 by default, leaves
     * the fields as the layout has them with editable false.
     */
    int showFaceMode=0;
    /**
     * When false, a click on signInBtn only unlocks fields; when true, it submits. It is set back
     * to false after a successful save, so the next click again means edit.
     */
    boolean editable = false;
    /**
     * Reused across calls of showProgress; each new dialog replaces the old one after dismissing
     * it.
     */
    AlertDialog progressDialog;
    /**
     * Held as a field so the verify callback can dismiss the dialog built in getVerifiedDialog.
     */
    AlertDialog verifyDialog;

    /**
     * Created with this activity as its context at field initialisation, before onCreate runs.
     */
    Core core = new Core(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_account);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        // Read once here; a missing extra gives 0.
        showFaceMode = getIntent().getIntExtra("showFace", 0);
        if (showFaceMode == 1) {
            editable = true;
        } else if (showFaceMode == 2) {
            email = findViewById(R.id.email);
            email.setText(core.getUser().getEmail());
            email.setEnabled(false);
            number = findViewById(R.id.number);
            // The stored number goes through core.toPersian only when the device language is "fa";
            // the other fields are shown as stored.
            number.setText(Locale.getDefault().getLanguage().equals("fa") ? core.toPersian(core.getUser().getNumber()) : core.getUser().getNumber());
            number.setEnabled(false);
            name = findViewById(R.id.name);
            name.setText(core.getUser().getFirstName());
            name.setEnabled(false);
            lastname = findViewById(R.id.lastname);
            lastname.setText(core.getUser().getLastName());
            lastname.setEnabled(false);
            // Labelled edit because editable stays false in this mode, so the first click unlocks
            // fields instead of submitting.
            signInBtn.setText(getResources().getString(R.string.edit));

        }
        // Layout direction follows the device language: "fa" lays the window out right to left,
        // all others left to right.
        if (Locale.getDefault().getLanguage().equals("fa")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one updateResources builds for the language Core
        // reports, so resources are loaded for that language from the start.
        super.attachBaseContext(CreatAccount.updateResources(newBase, Core.getLanguage(newBase)));
    }

    @Override
    public void applyOverrideConfiguration(android.content.res.Configuration overrideConfiguration) {
        // The incoming configuration is overwritten with the base context's configuration, which
        // carries the language set in attachBaseContext. Its own uiMode is saved first and put
        // back, so only the UI mode of the override survives.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Returns true only for input of exactly 11 characters that Patterns.PHONE matches in full. A
     * wrong length shows the incorrect_number toast and returns false; an 11-character value that
     * fails the pattern returns false with no toast. For example "09121234567" passes the length
     * test and goes on to the pattern.
     */
    public boolean numberCheck(CharSequence value) {
        boolean isMatch = false;
        if (value != null && value.length() == 11) {
            Pattern mobile = Patterns.PHONE;
            isMatch = mobile.matcher(value).matches();
            return isMatch;
        } else {
            showToast(getString(R.string.incorrect_number));
            return false;
        }

    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.signInBtn)
    public void setSignInBtn(View view) {
        // With editable false, the first click unlocks email, name and lastname but not number, so
        // after mode 2 the number stays locked and is sent unchanged.
        if (view.getId() == R.id.signInBtn) {
            if (!editable) {
                editable = true;
                signInBtn.setText(getResources().getString(R.string.action_sign_in));
                email = findViewById(R.id.email);
                email.setEnabled(true);
                name = findViewById(R.id.name);
                name.setEnabled(true);
                lastname = findViewById(R.id.lastname);
                lastname.setEnabled(true);
            } else if (numberCheck(core.toEnglish(number.getText().toString()))) {

                // Filled only when the server accepts the account, inside the callback.
                User user = new User();
                number = findViewById(R.id.number);
                // Shown before the request and dismissed in each branch of the reply, whether the
                // server answered or not.
                showProgress(true);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("Email", email.getText().toString());
                jsonObject.addProperty("Mobile", number.getText().toString());
                jsonObject.addProperty("Lastname", lastname.getText().toString());
                jsonObject.addProperty("Firstname", name.getText().toString());
                // The Firebase instance token is sent with the form and saved again into the User
                // on success.
                jsonObject.addProperty("Token", FirebaseInstanceId.getInstance().getToken());
                Logger.d(jsonObject);
                core.senAccountInfo(jsonObject, new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Logger.d(result);
                        // A null result gives the connection_error toast, and a reply without code
                        // 200 gives saving_problem.
                        if (result != null) {
                            if (result.has("code") && result.get("code").getAsInt() == 200) {
                                showProgress(false);
                                // Only status 1 or 2 in the first element of the data array counts
                                // as saved; any other status is shown as a duplicate number.
                                if (result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("status").getAsInt() == 1  || result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("status").getAsInt() == 2) {
                                    user.setUid(1);
                                    user.setEmail(email.getText().toString());
                                    user.setFirebase(FirebaseInstanceId.getInstance().getToken());
                                    user.setFirstName(name.getText().toString());
                                    user.setLastName(lastname.getText().toString());
                                    user.setNumber(number.getText().toString());
                                    // The server's mosaferCo value becomes the user's code.
                                    user.setCode(result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("mosaferCo").getAsString());
                                    // The fields are refilled from core.getUser after this insert,
                                    // so they show what was stored rather than what was typed.
                                    core.insertUser(user);
                                    editable = false;
                                    signInBtn.setText(getResources().getString(R.string.edit));
                                    email = findViewById(R.id.email);
                                    email.setText(core.getUser().getEmail());
                                    email.setEnabled(false);
                                    number = findViewById(R.id.number);
                                    number.setText(core.getUser().getNumber());
                                    number.setEnabled(false);
                                    name = findViewById(R.id.name);
                                    name.setText(core.getUser().getFirstName());
                                    name.setEnabled(false);
                                    lastname = findViewById(R.id.lastname);
                                    lastname.setText(core.getUser().getLastName());
                                    lastname.setEnabled(false);
                                    Logger.e("SAVED");
                                    // status 2: the account still has to be verified with an SMS code
                                    if (result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("status").getAsInt() == 2) {
                                        getVerifiedDialog();
                                    } else {
                                        // Status 1 needs no verification, so MainActivity opens at
                                        // once with FLAG_ACTIVITY_NO_HISTORY and this screen is
                                        // finished.
                                        Intent intent = new Intent(CreatAccount.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        startActivity(intent);
                                        finish();
                                        core.savePermissionTaxi(true);
                                        // The toast text is the server's message from the same
                                        // data element.
                                        Toast.makeText(CreatAccount.this, result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("message").getAsString(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toasty.error(CreatAccount.this, getString(R.string.duplicate_number), 1000).show();

                                    }
                            } else {
                                Toasty.error(CreatAccount.this, getString(R.string.saving_problem), 500).show();
                                showProgress(false);
                            }
                        } else {
                            Toasty.error(CreatAccount.this, getString(R.string.connection_error), 500).show();
                            showProgress(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * With true, builds and shows a fresh non-cancelable progress dialog, dismissing any earlier
     * one first so two never stack; with false, only dismisses the current one, if any.
     */
    public void showProgress(boolean show) {
        if (show) {
            if (progressDialog != null) progressDialog.dismiss();
            View mView = getLayoutInflater().inflate(R.layout.dialog_progress_one, null);
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.CustomDialog);
            mBuilder.setView(mView);
            // The dialog's own button is the user's way to close it, since it is made
            // non-cancelable below.
            mView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.dismiss();
                }
            });
            mBuilder.setCancelable(false);
            progressDialog = mBuilder.create();
            progressDialog.show();
        } else {
            if (progressDialog != null) progressDialog.dismiss();
        }
    }

    /**
     * The code sent by SMS is checked by the server (verifypassenger), and a new one is asked of
     * the server (passengerSignin): the app never holds the code.
     */
    public void getVerifiedDialog() {
        View mView = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        EditText pendingCode = mView.findViewById(R.id.penddingCode);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(CreatAccount.this, R.style.CustomDialog);
        mBuilder.setView(mView);
        // One request body, holding the stored number after core.toEnglish and the Firebase token,
        // is shared by both buttons.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("PhoneNumber", core.toEnglish(core.getUser().getNumber()));
        jsonObject.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
        mView.findViewById(R.id.sendCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pendingCode.getText().toString().equals("")) {
                    // A deep copy takes the code, so the shared body stays without a Code property
                    // when tryCode later sends it to core.login.
                    JsonObject verify = jsonObject.deepCopy();
                    verify.addProperty("Code", core.toEnglish(pendingCode.getText().toString()));
                    core.verifypassenger(verify, new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // Success needs a reply with code 200 and status 1 in the first data
                            // element. Otherwise a null reply shows connection_error and any other
                            // reply shows invalid_code.
                            if (result != null && result.has("code") && result.get("code").getAsInt() == 200
                                    && result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("status").getAsInt() == 1) {
                                // verifyDialog is assigned before show, so it is set by the time
                                // any click reaches this callback.
                                verifyDialog.dismiss();
                                Intent intent = new Intent(CreatAccount.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                finish();
                                core.savePermissionTaxi(true);
                                showToast(getString(R.string.successful_account));
                            } else {
                                showToast(getString(result == null ? R.string.connection_error : R.string.invalid_code));
                            }
                        }
                    });
                } else
                    showToast(getString(R.string.insert_code));
            }
        });
        // Asks the server again through core.login with the same phone number and token.
        mView.findViewById(R.id.tryCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                core.login(jsonObject, new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (result != null && result.has("code") && result.get("code").getAsInt() == 200) {
                            Toast.makeText(CreatAccount.this, "کد ارسال شد", Toast.LENGTH_LONG).show();
                        } else {
                            showToast(getString(R.string.connection_error));
                        }
                    }
                });
            }
        });
        // Not cancelable, so back cannot close it; only a verified code dismisses it.
        mBuilder.setCancelable(false);
        verifyDialog = mBuilder.create();
        verifyDialog.show();
    }

    @Override
    public void onBackPressed() {

        // Back does not return to the previous screen: it starts MainActivity with
        // FLAG_ACTIVITY_NO_HISTORY and finishes this one.
        Intent intent = new Intent(CreatAccount.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

}
