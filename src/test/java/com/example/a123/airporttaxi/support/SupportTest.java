/*
 * Robolectric tests of the Support screen against TestServer. Each test signs in a new passenger,
 * and open() waits until both spinners have their items from the server. The tests then answer the
 * satisfaction dialog, pick a trip and a category, and press the send button. The outcome is
 * checked through the toast, the intent that was started, and the last survey the server recorded.
 */
package com.example.a123.airporttaxi.support;

import static com.example.a123.airporttaxi.reserveInWay.ReservedInWayTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.TestServer;
import com.example.a123.airporttaxi.reserveInWay.ReservedInWayTest;
import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    @After
    public void unregisterScreens() throws ReflectiveOperationException {
        TestServer.unregisterScreens();
    }

    private final Core core = new Core(RuntimeEnvironment.getApplication());

    @Before
    public void passenger() {
        ReservedInWayTest.newPassenger();
    }

    private static Support open() {
        Support screen = Robolectric.buildActivity(Support.class,
                new Intent(RuntimeEnvironment.getApplication(), Support.class)).setup().get();
        // Both item lists stay null until the screen's requests have returned.
        TestServer.idleUntil(() -> screen.materialSpinner.getItems() != null && screen.categorySpinner.getItems() != null);
        return screen;
    }

    /** Picks an entry from the spinner's drop-down list as a tap would. */
    private static void pick(MaterialSpinner spinner, int row) {
        // Expanding first opens the drop-down, so getListView has rows to click. The row is passed
        // as both the position and the id.
        spinner.expand();
        spinner.getListView().performItemClick(null, row, row);
    }

    @Test
    public void sendsTheSurveyWithTripAndCategory() {
        // The passenger's single cancelled trip becomes the only entry in the trip spinner.
        int id = ReservedInWayTest.pastTrip();
        Support screen = open();
        // The yes button must set yesPressed and dismiss the dialog. The survey's Satisfied field
        // later follows this answer.
        click(screen.dialog.findViewById(R.id.yesTwo));
        assertTrue(screen.yesPressed);
        assertFalse(screen.dialog.isShowing());

        List<Object> trips = screen.materialSpinner.getItems();
        assertEquals(1, trips.size());
        assertTrue(trips.get(0).toString().endsWith(core.toPersian(" به ترمینال 1 و 2")));
        // Category order matters because SurveyType is sent as the category's position counted
        // from 1.
        assertEquals(Arrays.asList("رفتار راننده", "کرایه", "خودرو", "برنامه"), screen.categorySpinner.getItems());

        pick(screen.materialSpinner, 0);
        pick(screen.categorySpinner, 1);
        screen.complaintDetails.setText("راننده دیر رسید");
        click(screen.findViewById(R.id.call_support));
        TestServer.idleUntil(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("از همکاری شما سپاسگزاریم.", ShadowToast.getTextOfLatestToast());
        // The newest survey the server received is the last one in its list.
        JsonObject sent = TestServer.get().surveys().get(TestServer.get().surveys().size() - 1);
        assertEquals("راننده دیر رسید", sent.get("Description").getAsString());
        assertTrue(sent.get("Satisfied").getAsBoolean());
        assertEquals(id, sent.get("RequestId").getAsInt());
        // Row 1 was picked, so SurveyType is the spinner's selected index plus one.
        assertEquals(screen.categorySpinner.getSelectedIndex() + 1, sent.get("SurveyType").getAsInt());
    }

    @Test
    public void nothingGivenWarnsAndAFailedSendToasts() {
        core.saveLanguage("en");
        Support screen = open();
        // The no answer leaves yesPressed false and shows the English texts, since the language
        // was set to "en" first.
        click(screen.dialog.findViewById(R.id.noTwo));
        assertFalse(screen.yesPressed);
        assertEquals(Arrays.asList("No trips"), screen.materialSpinner.getItems());
        assertEquals(Arrays.asList("Driver's behaviour", "Fare", "Car", "The app"), screen.categorySpinner.getItems());

        // With no trip or subject chosen and no message, sending only warns and no request is
        // checked.
        click(screen.findViewById(R.id.call_support));
        assertEquals("Please choose a trip or a subject, or write a message.", ShadowToast.getTextOfLatestToast());

        // With the server stopped, a send that has text shows the failure toast and the screen
        // stays open.
        TestServer.stop();
        screen.complaintDetails.setText("hello");
        click(screen.findViewById(R.id.call_support));
        TestServer.idleUntil(() -> "Failed to fetch the data.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
