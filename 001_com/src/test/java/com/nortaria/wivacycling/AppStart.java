/*
 * Drives the app as a chain of screens. Starting from SplashScreen, it takes each activity that
 * the current screen launches, builds it with Robolectric, prints its visible texts, and acts on
 * the login and app-selection screens. Intents without a component are logged and never opened.
 * The loop ends when a screen launches nothing further. StandInBackend, a JUnit rule, answers the
 * requests, and its waitFor polls until the asynchronous replies have taken effect.
 */
package com.nortaria.wivacycling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaria.wivacycling.Controller.MainApplicationSelectionVC;
import com.nortaria.wivacycling.FirstActivities.LoginScreenV;
import com.nortaria.wivacycling.FirstActivities.SplashScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.bluetooth.MotionSensor;
import standin.bluetooth.StandInBluetooth;

/**
 * The README's start command: runs the app from its launcher, SplashScreen, and prints each screen
 * it reaches, its Activity and the texts it shows, with the backend stand-in running: it signs in
 * with the stand-in's demo account, asks for the cycling app, which the stand-in does not grant,
 * then opens the insoles, which need no entitlement.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * As a JUnit rule it is set up before the test and torn down after it, so it is available for
     * the whole run.
     */
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Test
    public void start() throws Exception {
        // the rider's motion sensor, paired with the phone
        StandInBluetooth.pair("00:11:22:33:44:55", new MotionSensor("Motion sensor", MotionSensor.Mount.BACK, 85, 1));
        // setup() takes the activity through create, start, resume and visible, so the splash
        // screen's own launch logic has run before the loop looks for its next activity.
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        print(screen);
        Intent next;
        // getNextStartedActivity removes the intent from the queue, so each launch is handled only
        // once.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("-> " + next.getAction() + " " + next.getDataString());
                continue;
            }
            screen = open(next);
            print(screen);
            // Peeks first so that an intent with a component stays queued for the outer loop; only
            // implicit intents ahead of it are removed and logged here.
            while ((next = shadowOf(screen).peekNextStartedActivity()) != null && next.getComponent() == null) {
                System.out.println("-> " + shadowOf(screen).getNextStartedActivity().getAction());
            }
            if (screen instanceof LoginScreenV) {
                ((TextView) screen.findViewById(R.id.email_input_create)).setText("demo@example.com");
                ((TextView) screen.findViewById(R.id.password_input_create)).setText("demo");
                ((LoginScreenV) screen).sign_in(null);
                // Copied into a final local because the lambda cannot capture screen, which the
                // loop reassigns.
                final Activity login = screen;
                StandInBackend.waitFor(() -> {
                    // Each poll moves the main looper clock forward one second so that work posted
                    // to the main thread can run. The wait ends once the login screen has started
                    // its next activity.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    return shadowOf(login).peekNextStartedActivity() != null;
                });
            } else if (screen instanceof MainApplicationSelectionVC) {
                ((MainApplicationSelectionVC) screen).goToWivaCycle(null);
                // Waits until the screen has shown an alert, then prints its message and dismisses
                // it before opening the insoles.
                StandInBackend.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
                System.out.println("-> dialog: " + ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
                ShadowAlertDialog.getLatestDialog().dismiss();
                // the insoles need no entitlement
                ((MainApplicationSelectionVC) screen).goToInsol(null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            // The component names the target class, which is loaded by reflection and built with
            // the same intent, so the new screen gets the extras the previous screen set.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Idling the main looper after setup runs the tasks the new screen posted during
            // startup, so its texts and any next launch are in place before printing.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A component naming a class that cannot be loaded stops the whole run.
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        // Starts from the decor view, so every view in the window is included and not only the
        // content layout.
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Prints only visible TextViews with text, which includes buttons. The visibility check
        // looks at the view itself, so text inside a hidden parent is still printed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        // Walks depth-first in child order, so the texts appear in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
