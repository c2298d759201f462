/*
 * Tests MapsReserv, the map picker that names the point under the camera and returns the chosen
 * point to its caller. open() builds the screen and runs the looper briefly. drag() turns a wanted
 * camera move into a touch drag on the map view at zoom 18, after which the screen looks up the
 * new point's name. The tests check that the name follows the camera and that the pin returns the
 * point, the location-off dialog, confirming before a point is picked, and the area limit in
 * Persian and English.
 */
package com.example.a123.airporttaxi.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.TestServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsReservTest {
    @After
    public void unregisterScreens() throws ReflectiveOperationException {
        TestServer.unregisterScreens();
    }

    /** The picker's fallback camera target when there is no last known location. */
    static final double LAT = 35.700991, LNG = 51.391185;

    @Before
    public void setUp() {
        // No stop() here, so a server left from earlier tests is reused as it is.
        TestServer.get();
        // Granted before the screen opens, so it has location permission from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static MapsReserv open() {
        MapsReserv m = Robolectric.buildActivity(MapsReserv.class, new Intent()).setup().get();
        // 100 ms lets the map set up and the first name lookup start before the test uses the
        // screen.
        TestServer.idleFor(100);
        return m;
    }

    /** Drags the map (zoom 18) so the camera goes from one point to another; the idle lookup follows. */
    static void drag(MapsReserv m, double fromLat, double fromLng, double toLat, double toLng) {
        View map = m.mapFragment.getView();
        // Width of the world in pixels at zoom 18: 256 dp tiles times density times 2^18. At
        // density 1 that is 67,108,864 px, about 186,414 px per degree of longitude.
        double world = 256 * map.getResources().getDisplayMetrics().density * Math.pow(2, 18);
        // Dragging the content to the right moves the camera west, hence from minus to: going from
        // 51.391185 to 51.3380 gives a positive dx of about 9,914 px at density 1.
        float dx = (float) ((fromLng - toLng) * world / 360);
        // Mercator y grows northward while screen y grows downward, hence to minus from; the whole
        // world spans 2π Mercator units.
        float dy = (float) ((mercator(toLat) - mercator(fromLat)) * world / (2 * Math.PI));
        long t = SystemClock.uptimeMillis();
        // Down at 0,0, then a move to dx,dy and an up there make one drag by that offset, all with
        // the same timestamp.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, dx, dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dx, dy, 0));
    }

    static double mercator(double lat) {
        // ln(tan(π/4 + φ/2)), which is 0 at the equator and grows toward the poles.
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    @Test
    public void zoneNameFollowsTheCameraAndThePinReturnsThePoint() {
        MapsReserv m = open();
        TestServer.idleUntil(() -> "میدان انقلاب".contentEquals(m.pointName.getText()));
        drag(m, LAT, LNG, 35.6997, 51.3380);
        TestServer.idleUntil(() -> "میدان آزادی".contentEquals(m.pointName.getText()));
        m.detailAdress.setText("پلاک ۳");
        m.findViewById(R.id.markerStarter).performClick();
        // The pin does not finish the screen at once; a second of looper time later the result has
        // been set.
        assertFalse(m.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        Intent result = shadowOf(m).getResultIntent();
        assertEquals("میدان آزادی", result.getCharSequenceExtra("adress").toString());
        assertEquals("پلاک ۳", result.getStringExtra("detail"));
        // Compared within 1e-4 because the drag is in whole float pixels, so the camera lands only
        // near the target.
        assertEquals(35.6997, result.getDoubleExtra("pointlat", 0), 1e-4);
        assertEquals(51.3380, result.getDoubleExtra("pointlong", 0), 1e-4);
    }

    @Test
    public void locationOffDoneTooEarlyAndOutsideTehran() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With location off, opening the screen shows the dialog read below.
        shadowOf(lm).setLocationEnabled(false);
        MapsReserv m = open();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(m.getString(R.string.location_is_off), ((TextView) dialog.findViewById(R.id.q)).getText().toString());
        // Yes opens the system location settings and closes the dialog.
        dialog.findViewById(R.id.yesTwo).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(m).getNextStartedActivity().getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TestServer.idleUntil(() -> "میدان انقلاب".contentEquals(m.pointName.getText()));
        // Confirming while the camera is still at its starting point shows a toast and leaves the
        // screen open.
        m.findViewById(R.id.doneLocations).performClick();
        assertEquals("لطفا مبدا خود را روی نقشه انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());

        // The target lies outside the allowed area: the limited_area toast appears and the name
        // keeps the last accepted point.
        drag(m, LAT, LNG, 35.8355, 50.9915);
        TestServer.idleUntil(() -> m.getString(R.string.limited_area).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("میدان انقلاب", m.pointName.getText().toString());
    }

    @Test
    public void englishAddressAndOutsideTehran() {
        // Saved before open() so the screen shows English names and messages.
        new Core(RuntimeEnvironment.getApplication()).saveLanguage("en");
        MapsReserv m = open();
        TestServer.idleUntil(() -> "Enghelab Square , District 6".contentEquals(m.pointName.getText()));
        drag(m, LAT, LNG, 35.8355, 50.9915);
        // The toast text is compared exactly as the app spells it.
        TestServer.idleUntil(() -> "thi application just support Tehran area".equals(ShadowToast.getTextOfLatestToast()));
    }
}
