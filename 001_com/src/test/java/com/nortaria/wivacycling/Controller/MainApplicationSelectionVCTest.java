package com.nortaria.wivacycling.Controller;

import static com.nortaria.wivacycling.StandInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortaria.wivacycling.Controller.Insol.InsolBluetoothSelectionVC;
import com.nortaria.wivacycling.FirstActivities.LoginScreenV;
import com.nortaria.wivacycling.FirstActivities.SplashScreen;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.StandInBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationSelectionVCTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private SharedPreferences prefs;
    private MainApplicationSelectionVC selection;

    @Before
    public void signedIn() {
        // What a sign-in with no app in the answer leaves in the prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Both app flags start false, so the selection screen has to ask the backend before it
        // opens either app.
        prefs.edit().putBoolean("userLoggedIn", true).putInt("userId", 101).putString("email", "demo@example.com")
                .putString("password", "demo").putBoolean("userHaveCycle", false).putBoolean("userHaveSaddle", false).commit();
        // The splash screen is set up first, and its started intent is used to build the selection
        // screen with whatever the splash passes along.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        selection = Robolectric.buildActivity(MainApplicationSelectionVC.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * Removes and returns the class name of the next started activity, so each call sees only the
     * activity started after the previous call.
     */
    private String nextActivity() {
        return shadowOf(selection).getNextStartedActivity().getComponent().getClassName();
    }

    private void showsAppNotRegistered() throws Exception {
        // Waits for the dialog instead of reading it right away, since it may appear only after
        // the click has returned.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(selection.getString(R.string.app_not_registered), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        // Clearing the shadow's latest dialog means the next wait cannot succeed on this dialog
        // again.
        ShadowAlertDialog.reset();
    }

    @Test
    public void aLocationPermissionOnceDeniedIsAskedForAgain() {
        // Rationale true is the state the platform reports after a permission was denied once; the
        // screen built here must still request fine location.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainApplicationSelectionVC again = Robolectric.buildActivity(MainApplicationSelectionVC.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(again).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void withoutTheAppTheBackendIsAskedAndTheAppIsRefused() throws Exception {
        selection.findViewById(R.id.wiva_selector_id).performClick();
        showsAppNotRegistered();
        selection.findViewById(R.id.saddle_selector_id).performClick();
        showsAppNotRegistered();
        // The default false means only a stored true could fail this; neither refusal sets either
        // flag.
        assertFalse(prefs.getBoolean("userHaveCycle", false) || prefs.getBoolean("userHaveSaddle", false));

        selection.goToInsol(null);
        assertEquals(InsolBluetoothSelectionVC.class.getName(), nextActivity());
        selection.onClickBack(null);
        assertEquals(LoginScreenV.class.getName(), nextActivity());
        // The default true means only a stored false passes, so back must have cleared the login
        // flag.
        assertFalse(prefs.getBoolean("userLoggedIn", true));
    }

    @Test
    public void anAppTheBackendGrantsOpens() throws Exception {
        // The grant is keyed by the email stored in signedIn.
        backend.grant("demo@example.com", "7");
        selection.goToSaddle(null);
        // The saddle flag is written after the backend answers, so the test waits for it before
        // reading the started activity.
        waitFor(() -> prefs.getBoolean("userHaveSaddle", false));
        assertEquals(SaddleMainActivity.class.getName(), nextActivity());
    }
}
