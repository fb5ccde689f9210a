/*
 * Robolectric tests of where SplashScreen goes. next builds the splash screen, checks that it
 * finishes, and returns the intent it started: empty preferences lead to LoginScreenV, and a
 * stored "userLoggedIn" leads to the app selection, which shows the stored email.
 */
package com.nortaria.wivacycling.FirstActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.nortaria.wivacycling.Controller.MainApplicationSelectionVC;
import com.nortaria.wivacycling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private Intent next() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensTheLoginScreen() {
        Intent intent = next();
        assertEquals(LoginScreenV.class.getName(), intent.getComponent().getClassName());
        LoginScreenV login = Robolectric.buildActivity(LoginScreenV.class, intent).setup().get();
        // This only checks that the login screen can be created from the splash screen's intent.
        assertTrue(login.findViewById(android.R.id.content) != null);
    }

    @Test
    public void storedLoginOpensTheAppSelection() {
        // These keys are written before the splash screen is built because it decides its target
        // during setup; the selection screen then shows the "emailUser" value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("userLoggedIn", true).putString("emailUser", "rider@example.com").commit();
        Intent intent = next();
        assertEquals(MainApplicationSelectionVC.class.getName(), intent.getComponent().getClassName());
        MainApplicationSelectionVC selection = Robolectric.buildActivity(MainApplicationSelectionVC.class, intent).setup().get();
        assertEquals("rider@example.com", ((TextView) selection.findViewById(R.id.email_customer_id)).getText().toString());
    }
}
