/*
 * Drives the lost-item flow. The scan helper from ShowFactorScanTest delivers a code to
 * ForgtActivity; M1003 is saved and opens OtherViewForget with withScanner set. The form then
 * sends a report, which the test reads back from the server's recorded reports. Other codes and a
 * null result both send the user to MainActivity and close the scan screen. After each test the
 * screens registered with the server are removed.
 */
package com.example.a123.airporttaxi;

import static com.example.a123.airporttaxi.rating_result.ShowFactorScanTest.scanned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForgtActivityTest {
    @After
    public void unregisterScreens() throws ReflectiveOperationException {
        // Runs after every test, so no screen from one test stays registered into the next.
        TestServer.unregisterScreens();
    }

    private StandInServer server;

    @Before
    public void setUp() {
        // Each test reads reports from this server, so it is obtained before any screen sends one.
        server = TestServer.get();
    }

    private static void assertMain(ForgtActivity scan) {
        // The scan screen must have started MainActivity and must be finishing itself.
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titledg)).getText().toString();
    }

    @Test
    public void lostItemCodeOpensTheFormAndTheReportIsSent() {
        ForgtActivity scan = scanned(ForgtActivity.class, "M1003");
        // The code is persisted where a new Core reads it, not only carried in the Intent.
        assertEquals("M1003", new Core(RuntimeEnvironment.getApplication()).loadBarCodeId());
        Intent form = shadowOf(scan).getNextStartedActivity();
        assertEquals(OtherViewForget.class.getName(), form.getComponent().getClassName());
        assertTrue(form.getBooleanExtra("withScanner", false));

        OtherViewForget screen = Robolectric.buildActivity(OtherViewForget.class, form).setup().get();
        EditText text = screen.findViewById(R.id.infofor);
        // The text field starts hidden, and checking the bag box shows it.
        assertEquals(View.INVISIBLE, text.getVisibility());
        ((CheckBox) screen.findViewById(R.id.bag)).performClick();
        assertEquals(View.VISIBLE, text.getVisibility());
        text.setText("A black bag");
        // Counting reports first lets the test find its own report at index before, whatever
        // earlier tests sent.
        int before = server.reports().size();
        screen.findViewById(R.id.sendForgetBtn).performClick();
        // The report is sent asynchronously, so the test idles until the result dialog appears.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        JsonObject report = server.reports().get(before);
        assertEquals("M1003", report.get("Barcode").getAsString());
        assertTrue(report.get("Bag").getAsBoolean());
        assertFalse(report.get("Mobile").getAsBoolean() || report.get("Sock").getAsBoolean() || report.get("Other").getAsBoolean());
        assertEquals("A black bag", report.get("Text").getAsString());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), report.get("FirebaseId").getAsString());
        // The number in the dialog is one more than the earlier count; with no earlier reports it
        // is 1.
        assertEquals("گزارش شما با شماره " + (before + 1) + " ثبت شد و به راننده اطلاع داده شد", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherOrCancelledScanGoesToMainAndAnEmptyReportAsksForText() {
        assertMain(scanned(ForgtActivity.class, "X12"));
        assertEquals("بارکد نا معتبر است", ShadowToast.getTextOfLatestToast());
        // Reset so that the toast count checked next covers only the null scan.
        ShadowToast.reset();
        // A null scan result also goes to MainActivity, but it shows no toast.
        assertMain(scanned(ForgtActivity.class, null));
        assertEquals(0, ShadowToast.shownToastCount());

        // Built with no Intent, so withScanner is false; sending with nothing filled in puts
        // lost_tools_detail in the dialog.
        OtherViewForget screen = Robolectric.buildActivity(OtherViewForget.class).setup().get();
        screen.findViewById(R.id.sendForgetBtn).performClick();
        assertEquals(screen.getString(R.string.lost_tools_detail), dialogText());
    }
}
