/*
 * Drives the RatingResult screen under Robolectric and checks the requests it sends to the server
 * from TestServer.get(). Before each test the server is restarted, and English and the barcode
 * M1003 are stored. rated() opens the screen with a star count and waits until the server records
 * a new rate for that barcode. The first test picks options, sends a comment and follows the
 * lost-items button into OtherViewForget. The second test checks the five-star thanks, the prompt
 * shown when no option is chosen, and the toast shown without a profile.
 */
package com.example.a123.airporttaxi.rating_result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.OtherViewForget;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.TestServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RatingResultTest {
    @After
    public void unregisterScreens() throws ReflectiveOperationException {
        TestServer.unregisterScreens();
    }

    private StandInServer server;
    private ActivityController<RatingResult> controller;

    @Before
    public void setUp() {
        // A fresh server: passengers that earlier tests made with this device's token are gone.
        TestServer.stop();
        // get() after stop() gives the new server the screens will call. It is kept so the tests
        // can read its recorded rates, optional rates and reports.
        server = TestServer.get();
        Core core = new Core(RuntimeEnvironment.getApplication());
        core.saveLanguage("en");
        // The stored barcode is what the screens send: the rate, the opinion and the lost-item
        // report are each checked for M1003.
        core.saveBarCodeId("M1003");
    }

    /** Opens the screen with the stars, as ShowFactorScan does, once the server has their rate. */
    private RatingResult rated(float stars) {
        // Counting first lets the wait below tell a new rate from older ones. The second test
        // calls rated() twice on one server, so the list is not empty the second time.
        int before = server.rates().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatingResult.class).putExtra("starFill", stars);
        controller = Robolectric.buildActivity(RatingResult.class, intent).setup();
        RatingResult screen = controller.get();
        TestServer.idleUntil(() -> server.rates().size() > before);
        JsonObject rate = last(server.rates());
        assertEquals("M1003", rate.get("barcode").getAsString());
        // The cast truncates, so a fractional star count such as 3.5 would be expected on the
        // server as 3.
        assertEquals((int) stars, rate.get("rate").getAsInt());
        return screen;
    }

    private static JsonObject last(List<JsonObject> items) {
        // Throws on an empty list; each caller only reaches it after waiting for the list to grow.
        return items.get(items.size() - 1);
    }

    @Test
    public void starsThenChosenOptionsAndCommentAreSentAndLostItemsOpen() {
        RatingResult screen = rated(3);
        screen.drivaigFinding.performClick();
        // The checks show that a chosen option has text colour #636060. A second tap on cleanCar
        // restores #fcd736 while drivaigFinding stays chosen, so only Navigation is expected true
        // in the opinion below.
        screen.cleanCar.performClick();
        assertEquals(Color.parseColor("#636060"), screen.cleanCar.getCurrentTextColor());
        screen.cleanCar.performClick();
        assertEquals(Color.parseColor("#636060"), screen.drivaigFinding.getCurrentTextColor());
        assertEquals(Color.parseColor("#fcd736"), screen.cleanCar.getCurrentTextColor());
        controller.pause().stop().restart().resume();  // the user switches apps and comes back
        screen.comment.setText("Quick and polite");
        // Counted before the click so the wait below catches only the opinion this send produces.
        int before = server.optionalRates().size();
        screen.sendComment.performClick();
        // Checked before any wait on the server, so the thanks text must be set as soon as the
        // button is tapped.
        assertEquals("Thank you for your feedback.", screen.ratedResultText.getText().toString());
        TestServer.idleUntil(() -> server.optionalRates().size() > before);
        JsonObject opinion = last(server.optionalRates());
        assertEquals("M1003", opinion.get("Barcode").getAsString());
        assertTrue(opinion.get("Navigation").getAsBoolean());
        assertFalse(opinion.get("Purity").getAsBoolean() || opinion.get("Behavior").getAsBoolean() || opinion.get("MoreCost").getAsBoolean());
        assertEquals("Quick and polite", opinion.get("Comment").getAsString());

        // The lost-items button needs a signed-in passenger; without one it shows the no-profile
        // toast checked in the next test.
        ShowFactorScanTest.signIn(server);
        screen.forgetBtn.performClick();
        Intent lost = shadowOf(screen).getNextStartedActivity();
        assertEquals(OtherViewForget.class.getName(), lost.getComponent().getClassName());
        // The default of true makes a missing extra fail this check, so the extra must be present
        // and false.
        assertFalse(lost.getBooleanExtra("withScanner", true));
        controller.pause().stop();  // as Android stops the rating screen once the form opens
        // Built from the exact intent the rating screen started, so the form receives that
        // intent's extras.
        OtherViewForget form = Robolectric.buildActivity(OtherViewForget.class, lost).setup().get();
        ((EditText) form.findViewById(R.id.infofor)).setText("A phone");
        int reports = server.reports().size();
        form.findViewById(R.id.sendForgetBtn).performClick();
        TestServer.idleUntil(() -> server.reports().size() > reports);
        // The form was given only the item text, yet its report carries the barcode saved in
        // setUp.
        assertEquals("M1003", last(server.reports()).get("Barcode").getAsString());
    }

    @Test
    public void fiveStarsThankAtOnceFewerAskForAnOptionAndLostItemsNeedAProfile() {
        RatingResult screen = rated(5);
        assertEquals("Thank you for your feedback.", screen.ratedResultText.getText().toString());
        assertEquals(View.VISIBLE, screen.thanksAnimation.getVisibility());
        // With five stars no option rows are added to resultTable.
        assertEquals(0, screen.resultTable.getChildCount());

        // Opens a second screen against the same server; the count inside rated() makes it wait
        // for this newer rate of 2.
        screen = rated(2);
        // Sending with no option chosen shows a dialog instead of a request.
        screen.sendComment.performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.titledg);
        assertEquals("Please choose at least one option.", title.getText().toString());

        screen.forgetBtn.performClick();
        // No signIn in this test, so no local user exists. The toast text is Persian even though
        // English was saved.
        assertEquals("پروفایلی برای شما وجود ندارد لطفا ابتدا پروفایل بسازید.", ShadowToast.getTextOfLatestToast());
    }
}
