/*
 * Runs the app from Starter under Robolectric. nextScreen polls the current screen for up to five
 * seconds for an activity it starts. The loop then builds that activity from its Intent and
 * repeats. Once a screen starts nothing in that window, the test idles another second and
 * printTexts walks its view tree.
 */
package com.example.a123.airporttaxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the stand-in server, launches
 * Starter in Robolectric, follows the screens it opens until one settles, and prints that screen's
 * name and visible texts. The server stops with the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws ClassNotFoundException {
        TestServer.get();
        Activity screen = Robolectric.buildActivity(Starter.class).setup().get();
        Intent next;
        // Each screen is built with the Intent that started it, so its extras reach the next
        // activity.
        while ((next = nextScreen(screen)) != null) {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        TestServer.idleFor(1000);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        TestServer.stop();
    }

    private static Intent nextScreen(Activity screen) {
        // The five-second limit is wall-clock time, checked after each idleFor(50) call.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            TestServer.idleFor(50);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Intents without a component, such as dial or view actions, are ignored and polling
            // goes on.
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, since none of its children is shown
        // either.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
