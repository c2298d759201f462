/*
 * Exercises the map booking screen through Robolectric. It covers picking an origin pin and a
 * terminal, opening the taxi dialog, and the trip states that arrive as EventBus posts: driver
 * found, position update, on board, cancelled and ended. setUp grants fine location and sets a
 * last known GPS fix, and open() builds the activity and waits until the zone name is filled in.
 * Tests then reach into the activity's public fields and into the map object's private "markers"
 * and "polylines" lists through reflection. signedIn() must run before the taxi button is pressed
 * for the taxi dialog to appear; without it the profile dialog appears instead.
 */
package com.example.a123.airporttaxi.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.OtherViewForget;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.TestServer;
import com.example.a123.airporttaxi.account.CreatAccount;
import com.example.a123.airporttaxi.event.CancelByDriverEvent;
import com.example.a123.airporttaxi.event.EndTRipEvent;
import com.example.a123.airporttaxi.event.GoMainEventAccept;
import com.example.a123.airporttaxi.event.MessageEventBus;
import com.example.a123.airporttaxi.event.SendPositionEvent;
import com.example.a123.airporttaxi.rating_result.RatingResult;
import com.example.a123.airporttaxi.room.User;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The map booking screen, against the maps stand-in and the stand-in server. The start comes
 * from the framework's last known location (the fused-location client cannot connect here).
 */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Core core = new Core(app);
    private ActivityController<MapsActivity> controller;
    /**
     * Assigned by open(); every test calls open() first.
     */
    private MapsActivity a;

    @Before
    public void setUp() {
        // Brings the server up before any screen is opened.
        TestServer.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.7575);
        here.setLongitude(51.41);
        // The fix at 35.7575, 51.41 is where the map centres and where the start marker lands in
        // the assertions.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() {
        // ButterKnife's click debounce is lifted by a post on the main looper: let it run.
        TestServer.idleFor(10);
        // Relies on open() having set controller, which every test here does.
        controller.pause().stop().destroy();
    }

    /** The screen as the app opens it: map ready at the last known location, its zone named. */
    private void open() {
        controller = Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class)).setup();
        a = controller.get();
        // The zone name is filled asynchronously, so this is the signal that the screen is ready.
        TestServer.idleUntil(() -> a.locationName.getText().length() > 0);
    }

    private static void assertAt(double lat, double lng, LatLng at) {
        // A tolerance of 1e-5 degrees absorbs floating-point error in stored coordinates while
        // still separating the terminals, which differ in the third decimal.
        assertEquals(lat, at.latitude, 1e-5);
        assertEquals(lng, at.longitude, 1e-5);
    }

    private GoogleMap map() {
        // A one-element array lets the lambda hand the map out, since a lambda cannot assign a
        // local variable.
        GoogleMap[] map = new GoogleMap[1];
        a.mapFragment.getMapAsync(m -> map[0] = m);
        TestServer.idleFor(20);
        return map[0];
    }

    /** Taps the centre pin and chooses the gate picker's entry. */
    private void pickTerminal(int entry) {
        // Tapping the centre pin opens gateDialog, which choose() then reads.
        a.markerStart.performClick();
        choose(entry);
    }

    private void choose(int entry) {
        NumberPicker picker = a.gateDialog.findViewById(R.id.numberPicker1);
        picker.setValue(entry);
        // A picker reports a change only from the user's scroll: hand it to the app's listener.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, entry);
        // The confirm button acts on whatever entry the listener was just given.
        a.gateDialog.findViewById(R.id.choseGate).performClick();
    }

    /**
     * Stores a user and grants the taxi permission; without these the taxi button opens the
     * profile dialog instead of the taxi dialog.
     */
    private void signedIn() {
        User user = new User();
        user.setUid(1);
        user.setCode("5001");
        core.insertUser(user);
        core.savePermissionTaxi(true);
    }

    private static JsonObject driver(double lat, double lng) {
        JsonObject d = new JsonObject();
        // pointlat and pointlang set the driver marker. The reqid of 2 and classId of 3 are what
        // the screen saves, as loadReqIdTrip and getClassId later confirm.
        d.addProperty("pointlat", lat);
        d.addProperty("pointlang", lng);
        d.addProperty("mobile", "09121234567");
        d.addProperty("name", "علی");
        d.addProperty("plaque", "12-345-67");
        d.addProperty("reqid", 2);
        d.addProperty("classId", 3);
        return d;
    }

    @Test
    public void bookingFollowsTheDriverToTheTripEnd() {
        open();
        GoogleMap map = map();
        assertAt(35.7575, 51.41, map.getCameraPosition().target);
        // Zoom 16, with the camera on the last known fix.
        assertEquals(16, map.getCameraPosition().zoom, 0);
        assertEquals("ونک", a.locationName.getText().toString());
        signedIn();
        // Entry 0 sets the destination to the first terminal pair at 35.689899, 51.331692 and
        // closes the dialog.
        pickTerminal(0);
        assertAt(35.7575, 51.41, a.startMarker.getPosition());
        assertEquals("ترمینال یک و دو", a.destMarker.getTitle());
        assertAt(35.689899, 51.331692, a.destMarker.getPosition());
        assertFalse(a.gateDialog.isShowing());

        a.getTaxiBtn.performClick();
        // The route is a straight two-point line from start to destination.
        assertEquals(2, a.tripRoute.getPoints().size());
        assertAt(35.7575, 51.41, a.tripRoute.getPoints().get(0));
        assertAt(35.689899, 51.331692, a.tripRoute.getPoints().get(1));
        // The map's private polyline list shows that exactly one line was drawn, built from
        // tripRoute.
        List<?> lines = ReflectionHelpers.getField(map, "polylines");
        assertEquals(1, lines.size());
        assertEquals(a.tripRoute, ReflectionHelpers.getField(lines.get(0), "options"));
        ((EditText) a.taxiDialog.findViewById(R.id.planeNumber)).setText("IR452");
        a.taxiDialog.findViewById(R.id.sendinfoplane).performClick();
        assertEquals("لطفا تا زمان پیدا شدن نزدیک ترین تاکسی صبور باشد.", ((TextView) a.taxiDialog.findViewById(R.id.infoSearch)).getText().toString());
        // Sending a flight number hides the send button while the search runs.
        assertEquals(View.INVISIBLE, a.taxiDialog.findViewById(R.id.sendinfoplane).getVisibility());

        // A driver being found closes the taxi dialog and shows the driver card with plate, name
        // and number.
        EventBus.getDefault().post(new MessageEventBus(driver(35.74, 51.40)));
        assertFalse(a.taxiDialog.isShowing());
        assertEquals(View.VISIBLE, a.lineargotTaxi.getVisibility());
        // The plate parts and the mobile number appear in Persian digits, so the screen converts
        // them for display.
        assertEquals("۱۲ ۳۴۵ ۶۷ علی ۰۹۱۲۱۲۳۴۵۶۷", a.secondplq.getText() + " " + a.fristplq.getText() + " " + a.iranAfterPlq.getText()
                + " " + a.nameCardTxt.getText() + " " + a.callCardText.getText());
        assertEquals(2, core.loadReqIdTrip());
        assertEquals(3, core.getClassId());
        assertAt(35.74, 51.40, a.driverMarker.getPosition());
        // The arrival-time text is set asynchronously, hence the wait.
        TestServer.idleUntil(() -> a.getTaxiBtn.getText().toString().equals("فاصله راننده تا شما ۴دقیقه میباشد."));

        // A position update moves both the driver marker and the camera onto the driver.
        EventBus.getDefault().post(new SendPositionEvent(driver(35.745, 51.405)));
        assertAt(35.745, 51.405, a.driverMarker.getPosition());
        assertAt(35.745, 51.405, map.getCameraPosition().target);

        EventBus.getDefault().post(new GoMainEventAccept("on board"));
        // The receipt names the chosen terminal and a fare.
        assertEquals("سفر شما از مبدا به ترمینال یک و دوبا هزینه ۱۵۰۰۰ تومان می باشد.", a.infoTxtrecipt.getText().toString());
        TestServer.idleUntil(() -> a.getTaxiBtn.getText().toString().equals("مدت زمان سفر شما ۲۱دقیقه میباشد."));

        EventBus.getDefault().post(new EndTRipEvent("1"));
        // Rating with no stars is refused with a toast and nothing is started.
        a.endTripDialog.findViewById(R.id.rate).performClick();
        assertEquals("لطفا به راننده امتیاز دهید", ShadowToast.getTextOfLatestToast());
        ((RatingBar) a.endTripDialog.findViewById(R.id.rateStart)).setRating(4);
        a.endTripDialog.findViewById(R.id.rate).performClick();
        // With four stars the rating screen opens carrying starFill 4, and the process is then
        // killed.
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(RatingResult.class.getName(), rate.getComponent().getClassName());
        assertEquals(4f, rate.getFloatExtra("starFill", 0), 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void terminalPickerBranches() {
        open();
        // Without an origin pin the taxi button only shows a toast.
        a.getTaxiBtn.performClick();
        assertEquals("لطفا ابتدا مبدا را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        // This holds the map's live marker list, so later checks see markers added or removed
        // after this point.
        List<?> markers = ReflectionHelpers.getField(map(), "markers");
        a.markerStart.performClick();
        assertEquals(View.INVISIBLE, a.markerStart.getVisibility());
        assertTrue(markers.contains(a.startMarker));
        // Dialog.cancel() delivers its cancel callback through a handler message, so the looper
        // must run before its effects show.
        a.gateDialog.cancel();
        TestServer.idleFor(10);
        // Cancelling the picker removes the start marker and shows the centre pin again.
        assertFalse(markers.contains(a.startMarker));
        assertEquals(View.VISIBLE, a.markerStart.getVisibility());

        // Entry 1 opens no destination: it asks for one by toast and keeps the dialog open.
        pickTerminal(1);
        assertEquals("مقصد را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        assertTrue(a.gateDialog.isShowing());
        assertNull(a.destMarker);
        // Entry 2 sets the second terminal pair.
        choose(2);
        assertEquals("ترمینال چهار و شش", a.destMarker.getTitle());
        assertAt(35.681913, 51.309479, a.destMarker.getPosition());
    }

    @Test
    public void withoutAccountGetTaxiAsksForTheProfile() {
        open();
        pickTerminal(0);
        a.getTaxiBtn.performClick();
        // No taxi dialog is made without a stored user; the profile dialog appears instead.
        assertNull(a.taxiDialog);
        a.profileDialog.findViewById(R.id.back).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CreatAccount.class.getName(), next.getComponent().getClassName());
        // The account screen is opened with showFace set to 1, and the map screen finishes.
        assertEquals(1, next.getIntExtra("showFace", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void taxiDialogNeedsAFlightNumberAndCloseCancels() {
        open();
        signedIn();
        pickTerminal(0);
        a.getTaxiBtn.performClick();
        // An empty flight number is refused with a toast, and the send button stays visible.
        a.taxiDialog.findViewById(R.id.sendinfoplane).performClick();
        assertEquals("لطفا شماره پرواز را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.taxiDialog.findViewById(R.id.sendinfoplane).getVisibility());
        a.taxiDialog.findViewById(R.id.closeTaxi).performClick();
        // Closing the taxi dialog cancels the trip asynchronously, then restarts the map screen
        // and finishes this one.
        TestServer.idleUntil(a::isFinishing);
        assertEquals(MapsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("سفر شما با موفقیت کنسل شد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tripCancelledByEitherSideOrEndedWithLostItems() {
        open();
        signedIn();
        pickTerminal(0);
        a.getTaxiBtn.performClick();
        EventBus.getDefault().post(new MessageEventBus(driver(35.74, 51.40)));
        assertTrue(a.driverAssigned);
        // Lets ButterKnife's posted debounce reset run so that the clicks below are accepted.
        TestServer.idleFor(10);

        // A driver cancellation clears driverAssigned and shows a dialog whose back button
        // restarts the map screen.
        EventBus.getDefault().post(new CancelByDriverEvent("cancel"));
        assertFalse(a.driverAssigned);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        assertEquals(" مسافر گرامی سفر توسط راننده کنسل شد.", ((TextView) cancelled.findViewById(R.id.titledg)).getText().toString());
        cancelled.findViewById(R.id.back).performClick();
        assertEquals(MapsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The passenger's own cancel from the driver card ends the same way, with the cancelled
        // toast.
        a.cancelCard.performClick();
        TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MapsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("سفر شما با موفقیت کنسل شد.", ShadowToast.getTextOfLatestToast());

        EventBus.getDefault().post(new EndTRipEvent("1"));
        // The lost-items button on the end-of-trip dialog opens OtherViewForget.
        a.endTripDialog.findViewById(R.id.forget).performClick();
        assertEquals(OtherViewForget.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
