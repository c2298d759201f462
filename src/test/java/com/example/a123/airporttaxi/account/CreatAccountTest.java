package com.example.a123.airporttaxi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.TestServer;
import com.example.a123.airporttaxi.room.User;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CreatAccountTest {
    /**
     * Core reads the process-wide database, so a user stored by the screen can be read back here.
     */
    private final Core core = new Core(RuntimeEnvironment.getApplication());
    /**
     * The controller is kept so that noUser can pause, stop and destroy the screen a test opened.
     */
    private ActivityController<CreatAccount> controller;

    /** The database is process-wide: no user left to or from another test. */
    @Before
    @After
    public void noUser() {
        core.deletUser();
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    /**
     * The showFace extra picks the mode: 1 for a new account, 2 for the stored profile, as the
     * tests below use it.
     */
    private CreatAccount open(int showFace) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatAccount.class).putExtra("showFace", showFace);
        controller = Robolectric.buildActivity(CreatAccount.class, intent).setup();
        return controller.get();
    }

    private static String text(CreatAccount activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** A new account form filled in and sent. */
    private CreatAccount signUp(String number) {
        CreatAccount activity = open(1);
        ((EditText) activity.findViewById(R.id.name)).setText("سارا");
        ((EditText) activity.findViewById(R.id.lastname)).setText("Karimi");
        ((EditText) activity.findViewById(R.id.email)).setText("sara@example.com");
        ((EditText) activity.findViewById(R.id.number)).setText(number);
        // The click sends the form, and the server's reply arrives later on the main looper.
        activity.findViewById(R.id.signInBtn).performClick();
        return activity;
    }

    private static JsonObject passenger(String code, String mobile, String token) {
        JsonObject p = new JsonObject();
        p.addProperty("code", code);
        p.addProperty("mobile", mobile);
        p.addProperty("firebase", token);
        // The record is already verified, so only its mobile and token tell it apart from the
        // test's own sign-up.
        p.addProperty("verified", true);
        return p;
    }

    private static void assertWentToMain(CreatAccount activity) {
        // The check only passes after the screen has started MainActivity and called finish.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The verify dialog once the signup reply has shown it; its code field is given the text. */
    private static Dialog enter(String code) {
        // This is only the verify dialog once the sign-up reply has shown it, so callers wait for
        // its code field first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.penddingCode)).setText(code);
        dialog.findViewById(R.id.sendCode).performClick();
        return dialog;
    }

    @Test
    public void newAccountIsStoredAndVerifiedWithTheSmsCode() {
        StandInServer server = TestServer.get();
        CreatAccount activity = signUp("09141234567");
        // Both the stored user and a dialog with the code field must exist before anything is
        // entered.
        TestServer.idleUntil(() -> core.getUser() != null && ShadowDialog.getLatestDialog().findViewById(R.id.penddingCode) != null);
        User user = core.getUser();
        assertEquals("09141234567", user.getNumber());
        assertEquals("سارا", user.getFirstName());
        assertEquals("Karimi", user.getLastName());
        assertEquals("sara@example.com", user.getEmail());
        // The server's record is found by mobile, because the code it was given is read from the
        // stored user.
        JsonObject passenger = server.passengers().stream().filter(p -> p.get("mobile").getAsString().equals("09141234567"))
                .findFirst().get();
        assertEquals(user.getCode(), passenger.get("code").getAsString());
        assertFalse(activity.findViewById(R.id.name).isEnabled());
        // No taxi permission is granted until the code has been checked.
        assertFalse(core.getPermissionTaxi());
        // lastCodeFor returns the code the server issued for this number, that is, the code an SMS
        // would carry.
        enter(server.lastCodeFor("09141234567"));
        TestServer.idleUntil(core::getPermissionTaxi);
        // the server, not the app, checked the code
        assertTrue(passenger.get("verified").getAsBoolean());
        assertEquals(activity.getString(R.string.successful_account), ShadowToast.getTextOfLatestToast());
        assertWentToMain(activity);
    }

    @Test
    public void verifyDialogAsksForTheCodeRefusesAWrongOneAndResendsANewOne() {
        StandInServer server = TestServer.get();
        CreatAccount activity = signUp("09151234567");
        TestServer.idleUntil(() -> core.getUser() != null && ShadowDialog.getLatestDialog().findViewById(R.id.penddingCode) != null);
        String sent = server.lastCodeFor("09151234567");
        // An empty code is refused on the device: the toast is already there without idling.
        Dialog dialog = enter("");
        assertEquals(activity.getString(R.string.insert_code), ShadowToast.getTextOfLatestToast());
        // The entered code always differs from the one sent; for example, if 11111 was sent, 22222
        // is entered.
        enter(sent.equals("11111") ? "22222" : "11111");
        TestServer.idleUntil(() -> activity.getString(R.string.invalid_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(core.getPermissionTaxi());
        // The resend can issue a different code, so the code is read from the server again
        // afterwards.
        dialog.findViewById(R.id.tryCode).performClick();
        TestServer.idleUntil(() -> "کد ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
        enter(server.lastCodeFor("09151234567"));
        TestServer.idleUntil(core::getPermissionTaxi);
        assertWentToMain(activity);
    }

    @Test
    public void badNumberNumberOfAnotherPassengerAndNoReplyAreRefused() {
        // The same number belongs to another passenger with a different token, so the sign-up must
        // be refused as a duplicate.
        TestServer.get().passengers().add(passenger("7201", "09161234567", "another-token"));
        // Ten digits fail the local number check: the toast appears at once and no verify dialog
        // opens.
        CreatAccount activity = signUp("0916123456");
        assertEquals(activity.getString(R.string.incorrect_number), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) activity.findViewById(R.id.number)).setText("09161234567");
        // Pending main-looper work runs before the second click.
        TestServer.idleFor(10);
        activity.findViewById(R.id.signInBtn).performClick();
        TestServer.idleUntil(() -> activity.getString(R.string.duplicate_number).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(core.getUser());
        // With no server, the click gets no reply and the connection_error toast appears; no user
        // is stored.
        TestServer.stop();
        try {
            activity.findViewById(R.id.signInBtn).performClick();
            TestServer.idleUntil(() -> activity.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(core.getUser());
        } finally {
            // Even if an assertion above fails, get() starts a fresh server again.
            TestServer.get();
        }
    }

    @Test
    public void profileIsShownDisabledAndEditSavesIt() {
        // The passenger's code matches the stored user's, and the record carries this process's
        // token.
        TestServer.get().passengers().add(passenger("7301", "09171234567", FirebaseInstanceId.getInstance().getToken()));
        User user = new User();
        user.setUid(1);
        // The number is stored in non-Latin digits and the form shows it unchanged.
        user.setNumber("۰۹۱۷۱۲۳۴۵۶۷");
        user.setFirstName("Reza");
        user.setLastName("Nouri");
        user.setEmail("reza@example.com");
        user.setCode("7301");
        core.insertUser(user);
        CreatAccount activity = open(2);
        assertEquals("Reza", text(activity, R.id.name));
        assertEquals("۰۹۱۷۱۲۳۴۵۶۷", text(activity, R.id.number));
        assertEquals("reza@example.com", text(activity, R.id.email));
        assertFalse(activity.findViewById(R.id.name).isEnabled());
        assertFalse(activity.findViewById(R.id.email).isEnabled());
        Button button = activity.findViewById(R.id.signInBtn);
        assertEquals(activity.getString(R.string.edit), button.getText().toString());
        // The first click only unlocks name and last name, while the number stays locked. The
        // label changes, and a second click saves.
        button.performClick();
        assertTrue(activity.findViewById(R.id.name).isEnabled());
        assertTrue(activity.findViewById(R.id.lastname).isEnabled());
        assertFalse(activity.findViewById(R.id.number).isEnabled());
        assertEquals(activity.getString(R.string.action_sign_in), button.getText().toString());
        ((EditText) activity.findViewById(R.id.name)).setText("Ali");
        TestServer.idleFor(10);
        button.performClick();
        // The save is finished once the stored first name has changed.
        TestServer.idleUntil(() -> "Ali".equals(core.getUser().getFirstName()));
        assertEquals("حساب شما ذخیره شد", ShadowToast.getTextOfLatestToast());
        // A saved profile grants taxi permission, and the screen then moves on to MainActivity.
        assertTrue(core.getPermissionTaxi());
        assertWentToMain(activity);
    }
}
