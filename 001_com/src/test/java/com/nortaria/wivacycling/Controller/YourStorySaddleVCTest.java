/*
 * Robolectric tests of the saddle session history screen. Before each test, two sessions are
 * written with SaddleSessions.write, the older one is marked as not uploaded, and the history
 * screen is opened through the intent from the saddle menu button. The tests cover the row order
 * and colour, opening a row, re-sending only the ticked session into the "failedOrNotUploaded"
 * queue while offline, and comparing two sessions, including their percentage labels and the
 * matrix sizes that OverallCompareVC exposes.
 */
package com.nortaria.wivacycling.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaria.wivacycling.MainActivities.YourStory.SaddleOverall;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.SaddleSessions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class YourStorySaddleVCTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private String older, newer;
    private YourStorySaddleVC history;
    private ListView list;

    @Before
    public void twoSessions() throws Exception {
        // The value returned by write is the name the session is stored under; the tests use it as
        // the sent-state key and as the expected "fileName".
        older = SaddleSessions.write(app, "2024.05.01 10.00.00", false, new float[]{100, 100, 300});
        newer = SaddleSessions.write(app, "2024.05.02 09.00.00", false, new float[]{100, 300, 100});
        SaddleMainActivity menu = Robolectric.buildActivity(SaddleMainActivity.class).setup().get();
        menu.findViewById(R.id.your_story_button_main).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // This flag is written before the history screen is built because the screen reads it
        // during setup.
        prefs.edit().putBoolean(older, false).commit(); // its upload failed
        history = Robolectric.buildActivity(YourStorySaddleVC.class, intent).setup().get();
        // Idling the main looper runs the posted work, so the list has rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        list = history.findViewById(R.id.list);
    }

    /**
     * Each click toggles a row's check box, so clicking the same row twice leaves it unticked.
     */
    private void tick(int row) {
        list.getChildAt(row).findViewById(R.id.checkBox).performClick();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsSessionsNewestFirstOpensOneAndResendsOnlyTheTicked() {
        assertEquals("2024.05.02 09.00.00", ((TextView) list.getChildAt(0).findViewById(R.id.dateTime)).getText().toString());
        // Row 1 is the older session, which was marked as not uploaded, so its date text is grey.
        assertEquals(Color.rgb(121, 116, 116), ((TextView) list.getChildAt(1).findViewById(R.id.dateTime)).getCurrentTextColor());

        list.getChildAt(0).findViewById(R.id.button).performClick();
        assertEquals(SaddleOverall.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertEquals(newer, prefs.getString("fileName", ""));

        // The user is logged in but there is no active network, so the re-send cannot upload and
        // the session is kept in the queue string.
        prefs.edit().putBoolean("userLoggedIn", true).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Row 1 ends up unticked after two clicks, so the newer session in row 0 is the only one
        // ticked.
        tick(1);
        tick(0);
        tick(1); // changed their mind
        history.findViewById(R.id.compare_send_button_id).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The queue is a single string, so membership is checked with contains: the ticked newer
        // session must be in it and the older one must not.
        String queued = prefs.getString("failedOrNotUploaded", "");
        assertTrue(queued.contains(newer));
        assertFalse(queued.contains(older));
    }

    @Test
    public void twoTickedSessionsAreComparedSideBySide() {
        // Ticking both rows turns the shared button into compare.
        tick(0);
        tick(1);
        assertEquals(history.getString(R.string.compare), text(history, R.id.compare_send_button_id));
        history.findViewById(R.id.compare_send_button_id).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(OverallCompareVC.class.getName(), intent.getComponent().getClassName());

        OverallCompareVC compare = Robolectric.buildActivity(OverallCompareVC.class, intent).setup().get();
        // The newer session's date fills the first slot; the four labels are joined in order:
        // first left, first right, second left, second right.
        assertEquals("2024.05.02 09.00.00", text(compare, R.id.firstDateId));
        assertEquals("60% 20% 20% 60%", text(compare, R.id.leftLabelPercValueId) + " " + text(compare, R.id.rightLabelPercValueId)
                + " " + text(compare, R.id.leftLabelPercValueId2) + " " + text(compare, R.id.rightLabelPercValueId2));
        // the average maps handed to the two renderers, 21 pixels a cell
        assertTrue(OverallCompareVC.isAllowed);
        // FIRST_MATRIX must have 252 rows and the first row of SECOND_MATRIX 147 entries.
        assertEquals(12 * 21, OverallCompareVC.FIRST_MATRIX.length);
        assertEquals(7 * 21, OverallCompareVC.SECOND_MATRIX[0].length);
    }
}
