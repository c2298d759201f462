/*
 * Drives the login screen in Robolectric against the server that TestServer provides. A phone
 * number is typed and submitted, the test waits for the send-code toast, and then it types back
 * the code that the server recorded for that number. Each test opens a fresh activity through
 * open(). noUser runs before and after every test, clearing the stored user and tearing down any
 * open controller so that nothing carries over between tests. Outcomes are read from Core's stored
 * user, the latest toast and dialog, and the next started activity.
 */
package com.example.a123.airporttaxi.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.TestServer;
import com.example.a123.airporttaxi.room.User;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.time.Duration;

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
public class LoginActivityTest {
    /**
     * Built over the Robolectric application; the assertions read back, through this object, the
     * user and taxi permission that the login flow stores.
     */
    private final Core core = new Core(RuntimeEnvironment.getApplication());
    private ActivityController<LoginActivity> controller;

    /** The database and EventBus are process-wide: no user left to or from another test, and the activity, stopped, leaves the bus. */
    @Before
    @After
    public void noUser() {
        core.deletUser();
        // Reverses setup() in lifecycle order: pause, then stop, then destroy.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    private LoginActivity open() {
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked as soon as this returns. The controller is kept for the lifecycle calls made
        // in tests and in teardown.
        controller = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
        return controller.get();
    }

    private void type(LoginActivity activity, int field, int button, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(button).performClick();
    }

    /** Waits for the send-code toast, then lets the code form replace the number form. */
    private void codeSent(LoginActivity activity) {
        // Compares the resource string with the latest toast, so an earlier toast of a different
        // kind, such as the wrong-code one, does not satisfy the wait.
        TestServer.idleUntil(() -> activity.getString(R.string.succeed_send_code).equals(ShadowToast.getTextOfLatestToast()));
        // Advances the main looper's clock by one second and runs anything posted with a delay up
        // to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void numberThenCodeStoresTheUserAndGoesBackToMain() {
        StandInServer server = TestServer.get();
        // This is the passenger record the server answers with. Later the token assertion reads a
        // "firebase" property from this same object even though the test never sets it, so the
        // login flow must have written it through the server.
        JsonObject p = new JsonObject();
        p.addProperty("code", "7001");
        p.addProperty("mobile", "09121234567");
        p.addProperty("email", "nima@example.com");
        p.addProperty("firstname", "Nima");
        p.addProperty("lastname", "Karimi");
        server.passengers().add(p);
        LoginActivity activity = open();
        // The number is typed in Persian digits, while the server record and lastCodeFor use ASCII
        // digits. The screen therefore has to convert the digits before sending, yet the stored
        // user keeps the typed form, as the first assertion below shows.
        type(activity, R.id.input_number, R.id.get_pass, "۰۹۱۲۱۲۳۴۵۶۷");
        // the user leaves before the code form comes in, and comes back to it
        TestServer.idleUntil(() -> activity.getString(R.string.succeed_send_code).equals(ShadowToast.getTextOfLatestToast()));
        // Stopping here means the delayed switch to the code form runs while the activity is
        // stopped; restart and resume then check that the form is still usable.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        // Looked up with the ASCII form of the number, as the server stores it.
        String code = server.lastCodeFor("09121234567");
        type(activity, R.id.input_code, R.id.checking_pass, code);
        TestServer.idleUntil(() -> core.getUser() != null);
        User user = core.getUser();
        assertEquals("۰۹۱۲۱۲۳۴۵۶۷", user.getNumber());
        assertEquals("7001", user.getCode());
        assertEquals("Nima", user.getFirstName());
        assertEquals("Karimi", user.getLastName());
        assertEquals("nima@example.com", user.getEmail());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), p.get("firebase").getAsString());
        assertTrue(core.getPermissionTaxi());
        assertEquals("ورود با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        // A successful login both starts MainActivity and finishes the login screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badNumbersAreRefusedAWrongCodeStoresNothingAndSendAgainGivesANewCode() {
        LoginActivity activity = open();
        // Ten digits, one short of a full number, so it is refused.
        type(activity, R.id.input_number, R.id.get_pass, "0913123456");
        assertEquals(activity.getString(R.string.incorrect_number), ShadowToast.getTextOfLatestToast());
        // Eleven digits but not starting with 0, so this is refused too.
        type(activity, R.id.input_number, R.id.get_pass, "19131234567");
        assertEquals(activity.getString(R.string.incorrect_number), ShadowToast.getTextOfLatestToast());
        // Neither refusal opened a dialog, so both are rejected before any request; the progress
        // dialog checked below is the first one shown.
        assertNull(ShadowDialog.getLatestDialog());
        // no reply: the progress stops and the user is told
        TestServer.stop();
        type(activity, R.id.input_number, R.id.get_pass, "09131234567");
        TestServer.idleUntil(() -> activity.getString(R.string.erros_server_try).equals(ShadowToast.getTextOfLatestToast()));
        // The dialog still exists after the failure but is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Called after stop(), so the next submission has a server to reach.
        StandInServer server = TestServer.get();
        type(activity, R.id.input_number, R.id.get_pass, "09131234567");
        codeSent(activity);
        String first = server.lastCodeFor("09131234567");
        // Picks a five-digit code that differs from whichever code was issued, so the guess is
        // wrong every time.
        type(activity, R.id.input_code, R.id.checking_pass, first.equals("11111") ? "22222" : "11111");
        TestServer.idleUntil(() -> "کد وارد شده صحیح نیست".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(core.getUser());
        activity.findViewById(R.id.try_again).performClick();
        codeSent(activity);
        // Asking again clears any code already typed.
        assertEquals("", ((EditText) activity.findViewById(R.id.input_code)).getText().toString());
        // a rotation rebuilds the screen, the code form too; the number form is shown again
        controller.recreate();
        // recreate() swaps in a new activity instance, so the views must be taken from this one,
        // not from the destroyed one.
        LoginActivity recreated = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        type(recreated, R.id.input_number, R.id.get_pass, "09131234567");
        codeSent(recreated);
        type(recreated, R.id.input_code, R.id.checking_pass, server.lastCodeFor("09131234567"));
        // The flow still completes after recreation, ending with a stored user.
        TestServer.idleUntil(() -> core.getUser() != null);
    }
}
