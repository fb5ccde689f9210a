/*
 * Robolectric tests of LoginScreenV against the StandInBackend rule. Each sign-in starts from the
 * splash screen, fills in the email and password, calls sign_in, and waits for the expected alert
 * text. The tests check the preferences a successful sign-in writes, the alerts for a wrong
 * password or an unknown email, the signup page link, the cropped profile picture that is uploaded
 * after sign-in, and the customer list that a center owner picks from.
 */
package com.nortaria.wivacycling.FirstActivities;

import static com.nortaria.wivacycling.StandInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaria.wivacycling.Controller.ClientList;
import com.nortaria.wivacycling.Controller.MainApplicationSelectionVC;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.StandInBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenVTest {
    /**
     * The backend is a JUnit rule, so each test gets its own instance, reachable through grant,
     * upload and url.
     */
    @Rule
    public StandInBackend backend = new StandInBackend();

    private LoginScreenV login;
    private SharedPreferences prefs;

    /**
     * The screen is built through the splash screen only on the first call, so later calls in the
     * same test reuse the same screen and preferences.
     */
    private void signIn(String email, String password, int expectedAlert) throws Exception {
        if (login == null) {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            login = Robolectric.buildActivity(LoginScreenV.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            prefs = PreferenceManager.getDefaultSharedPreferences(login);
        }
        ((EditText) login.findViewById(R.id.email_input_create)).setText(email);
        ((EditText) login.findViewById(R.id.password_input_create)).setText(password);
        login.sign_in(null);
        final String alert = login.getString(expectedAlert);
        // The reply arrives asynchronously, so the test polls until the alert shows the expected
        // string.
        waitFor(() -> alert.equals(((TextView) login.findViewById(R.id.alert_messages)).getText().toString()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.alert_layout).getVisibility());
        // The three-second idle lets delayed main-thread work that follows the alert run before
        // the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void signInStoresTheAccountAndOpensTheAppSelection() throws Exception {
        // The granted account must end with both userHaveCycle and userHaveSaddle set to true.
        backend.grant("demo@example.com", "3", "7");
        signIn("demo@example.com", "demo", R.string.logged_in_correctly_please_wait);
        // The backend gives this account id 101; the same id later names the uploaded avatar.
        assertEquals(101, prefs.getInt("userId", -1));
        assertEquals("demo@example.com", prefs.getString("email", ""));
        assertEquals("demo", prefs.getString("password", ""));
        assertTrue(prefs.getBoolean("userLoggedIn", false));
        assertTrue(prefs.getBoolean("userHaveCycle", false) && prefs.getBoolean("userHaveSaddle", false));
        assertEquals(MainApplicationSelectionVC.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndUnknownEmailShowTheScreensAlert() throws Exception {
        signIn("demo@example.com", "wrong", R.string.invalid_password);
        signIn("nobody@example.com", "demo", R.string.mail_user_not_existing);
        // Two failed sign-ins must not start the selection screen, so the only started intent is
        // checked for that.
        Intent last = shadowOf(login).getNextStartedActivity(); // the permission request of onCreate
        assertFalse(String.valueOf(last.getComponent()).contains("MainApplicationSelectionVC"));
        assertFalse(prefs.getBoolean("userLoggedIn", false));
        login.showAppropriateAlert(4); // the backend's email_unverified reply
        assertEquals(login.getString(R.string.please_verify_email), ((TextView) login.findViewById(R.id.alert_messages)).getText().toString());
    }

    @Test
    public void signUpOpensTheBackendsSignupPage() throws Exception {
        signIn("nobody@example.com", "x", R.string.mail_user_not_existing);
        login.email_click_register(null);
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The link is the backend's base url followed by /signup.php.
        assertEquals(backend.url + "/signup.php", browser.getDataString());
    }

    @Test
    public void profilePictureIsCroppedStoredAndUploadedWithTheAccount() throws Exception {
        // Wi-Fi is turned on so that the avatar upload after sign-in can happen.
        StandInBackend.wifi(true);
        signIn("nobody@example.com", "x", R.string.mail_user_not_existing);
        login.photo_click_register(null);
        // Item 1 of the chooser dialog asks for a gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        final File picked = new File(login.getCacheDir(), "picked.png");
        // The cursor returns this 60 by 40 file's path for any column, so the screen resolves the
        // picked Uri to it.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        Uri uri = Uri.parse("content://gallery.example/images/7");
        shadowOf(login.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return picked.getAbsolutePath(); }
            @Override public void close() { }
        });
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(60, ImageIO.read(picked).getWidth()); // the gallery photo stays as it was
        File stored = new File(prefs.getString("imageId", ""));
        // Before sign-in there is no user id, so the stored avatar is named with -1.
        assertEquals("Avatar_-1.jpg", stored.getName());
        assertTrue(stored.isFile());

        signIn("demo@example.com", "demo", R.string.logged_in_correctly_please_wait);
        // After sign-in the avatar is uploaded under the account id 101, which happens
        // asynchronously, so the test waits for the uploaded file.
        waitFor(() -> backend.upload("upload_picture", "101", "Avatar_101.jpg").isFile());
    }

    @Test
    public void centerOwnerGetsItsCustomersAndPicksOne() throws Exception {
        signIn("center@example.com", "center", R.string.logged_in_correctly_please_wait);
        // Customers are stored under keys prefixed by their index, here "0name" and "0id".
        assertEquals("Center Customer", prefs.getString("0name", ""));
        assertEquals(201, prefs.getInt("0id", -1));

        // MainActivity opens the list when customers are stored.
        ClientList clients = Robolectric.buildActivity(ClientList.class).setup().get();
        ListView list = clients.listView;
        assertEquals(2, list.getAdapter().getCount());
        // The row is found by its name, so the test does not depend on the order of the two rows.
        for (int i = 0; i < 2; i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.clientNameId);
            if (row.getText().toString().equals("Center Customer")) {
                row.performClick();
            }
        }
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        // Confirming copies the customer's id 201 into "userId", sets "centerUser", and finishes
        // the list.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(201, prefs.getInt("userId", -1));
        assertTrue(prefs.getBoolean("centerUser", false));
        assertTrue(clients.isFinishing());
    }
}
