/*
 * Exercises the YourStory history screen end to end. Ride files written under Cycling by Rides are
 * listed through MainActivity's history button, then opened, compared, sent again or deleted.
 * history() starts the screen and polls until its adapter holds the expected row count. waitFor()
 * alternates looper idling with short real sleeps so work done off the main thread can land. The
 * list, adapter and compare button are static fields of YourStory read directly by each test. File
 * names carry the sent state ("@" for unsent), kind and score, and tails carry score, time and
 * environment.
 */
package com.nortaria.wivacycling.MainActivities.YourStory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortaria.wivacycling.Controller.Insol.InsolOverallContainerVC;
import com.nortaria.wivacycling.MainActivities.MainActivity;
import com.nortaria.wivacycling.MainActivities.OverallCrankActivity;
import com.nortaria.wivacycling.MainActivities.Rides;
import com.nortaria.wivacycling.Models.YourStoryModel;
import com.nortaria.wivacycling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/** History of the stored rides: list, open, compare, resend and delete. */
@RunWith(RobolectricTestRunner.class)
public class YourStoryTest {
    static final String[][] BACK = {{"Range_avg_Pedalling_Cycle_Obliquity =4", "RPM_BACK =80", "Interval_Distance =0.5", "Interval_Time =15"}};
    /**
     * Knee block whose MaxMed 30 and MaxLat 40 are the values the knee screen and the compare
     * graphs are checked against.
     */
    static final String[][] KNEE = {{"RPM =88", "Pedalling_Cycle_avg =0.7", "Max_avg_Pedalling_Cycle_Med =0.5", "Max_avg_Pedalling_Cycle_Lat =1.5",
            "Dist_avg_Pedalling_Cycle_MaxLat =40", "Dist_avg_Pedalling_Cycle_MaxMed =30", "Interval_Time =15"}};

    /**
     * Writes a ride dated 2020.05.<day>, and an unsent ride gets the "@" prefix. The score in the
     * name and fileScore in the tail are separate arguments.
     */
    static File ride(int type, String day, String time, String score, boolean sent, String[][] blocks, float fileScore, long ms, boolean outdoor) throws Exception {
        return Rides.write((sent ? "" : "@") + Rides.name(type, "2020.05." + day + " " + time, score), type, blocks, Rides.tail(fileScore, ms, outdoor));
    }

    /** MainActivity's history button, then YourStory once its two fetches have filled the list. */
    static YourStory history(int rows) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.your_story_button(null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(YourStory.class.getName(), next.getComponent().getClassName());
        YourStory story = Robolectric.buildActivity(YourStory.class, next).setup().get();
        // The row count is the readiness signal. populateItems then lays the rows out so
        // listView.getChildAt can return them.
        waitFor(() -> YourStory.adapter.getCount() == rows);
        shadowOf(YourStory.listView).populateItems();
        return story;
    }

    interface Check { boolean ok(); }

    /**
     * Polls check, running due main-looper work on each round and sleeping 10 ms of real time so
     * threads off the looper can progress. Fails with "timed out" once 5 s of wall-clock time have
     * passed.
     */
    static void waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!check.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Child views exist only after populateItems, and the index is the on-screen position, so row
     * 0 is the newest ride.
     */
    static View row(int position) {
        return YourStory.listView.getChildAt(position);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsTheRunsNewestFirstWithTheUnsentMarkedAndTheAverageScore() throws Exception {
        // The Back file is sent (no "@") with +70.0 in its name and an empty tail. The Knee file's
        // name has no score, so its 50.0 comes from the tail. The Helmet file is unsent with
        // *60.5.
        Rides.write("Cycle_Result 2020.01.01 00.00.00 Back 0 +70.0- firstInterval 5.txt", 0, BACK, "");
        Rides.write("Cycle_Result 2019.12.31 23.59.59 Knee0 0firstInterval.txt", 2, KNEE, Rides.tail(50f, 1000, true));
        Rides.write("@Cycle_Result 2020.01.01 00.00.01 Helmet 0 *60.5- firstInterval 5.txt", 4, BACK, "");
        YourStory story = history(3);
        // Rows come newest first, with two spaces between date and time.
        assertEquals("2020.01.01  00.00.01 60.5", text(row(0), R.id.dateTime) + " " + text(row(0), R.id.score));
        assertEquals("2020.01.01  00.00.00 70.0", text(row(1), R.id.dateTime) + " " + text(row(1), R.id.score));
        assertEquals("2019.12.31  23.59.59 50.0", text(row(2), R.id.dateTime) + " " + text(row(2), R.id.score));
        // Grey marks the unsent run in row 0 and dark blue the sent one in row 1.
        assertEquals(Color.rgb(121, 116, 116), ((TextView) row(0).findViewById(R.id.dateTime)).getCurrentTextColor());
        assertEquals(Color.rgb(0, 0, 100), ((TextView) row(1).findViewById(R.id.dateTime)).getCurrentTextColor());
        // (60.5 + 70.0 + 50.0) / 3 = 60.17, shown to one decimal as 60.2.
        assertEquals("60.2", ((TextView) story.findViewById(R.id.your_story_main_percentage_text)).getText().toString());
    }

    @Test
    public void eachRowOpensItsScreenRebuiltFromTheFile() throws Exception {
        // For each kind 0 to 4 this gives the screen the row opens, its interval blocks, the score
        // and value view ids, and the value text expected from those blocks. For example, the knee
        // expects 30.00 from MaxMed =30 and the helmet its range from obliquity 5.
        Object[][] kinds = {
                {YourStoryBackActivity.class, BACK, R.id.back_total_score, R.id.distance_pelvis_general_val, "0.50"},
                {OverallCrankActivity.class, new String[][]{{"RPM =85", "Interval_Time =15"}}, R.id.crank_total_score, R.id.rpm_pelvis_general_val, "85.00"},
                {YourStoryKneeActivity.class, KNEE, R.id.knee_total_score, R.id.internal_peak_position_text, "30.00"},
                {YourStoryFootActivity.class, new String[][]{{"RPM_FOOT =77", "Interval_Time =15"}}, R.id.foot_total_score, R.id.rpm_foot_val, "77.00"},
                {YourStoryHelmet.class, new String[][]{{"Range_Helmet_Obliquity =5", "Range_Helmet_Rotation =6", "Range_Helmet_Tilt =4",
                        "Interval_Distance =0.1", "Interval_Time =15"}}, R.id.total_score, R.id.range, "Range 5.00\u00B0"}};
        // Each pass writes one sent ride scored 70 and deletes it at the end, so history(1) sees
        // only that pass's ride.
        for (int type = 0; type < kinds.length; type++) {
            File f = ride(type, "04", "10.00.00", "+70.0", true, (String[][]) kinds[type][1], 70f, 60000, true);
            YourStory story = history(1);
            row(0).findViewById(R.id.button).performClick();
            Intent i = shadowOf(story).getNextStartedActivity();
            assertEquals(((Class<?>) kinds[type][0]).getName(), i.getComponent().getClassName());
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) kinds[type][0], i).setup().get();
            // One more idle runs the work the screen posted during setup before its labels are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            View v = a.getWindow().getDecorView();
            assertEquals("70.0 " + kinds[type][4], text(v, (Integer) kinds[type][2]) + " " + text(v, (Integer) kinds[type][3]));
            if (type == 2) {
                // The knee graph page must load the bundled Highcharts script and contain 1.5, the
                // value of Max_avg_Pedalling_Cycle_Lat.
                String page = shadowOf((WebView) a.findViewById(R.id.graph)).getLastLoadDataWithBaseURL().data;
                assertTrue(page.contains("file:///android_asset/html/highcharts.js") && page.contains("1.5"));
            }
            assertTrue(f.delete());
        }
    }

    @Test
    public void saddleAndInsoleRowsOpenTheirOverallScreens() {
        // Saddle (5) and insole (6) rows are added to the adapter by hand rather than read from
        // files, and only the click's intent and stored preference are checked.
        YourStory story = Robolectric.buildActivity(YourStory.class).setup().get();
        Class<?>[] screens = {SaddleOverall.class, InsolOverallContainerVC.class};
        for (int type = 5; type <= 6; type++) {
            YourStoryModel m = new YourStoryModel();
            m.setStoryType(type);
            m.setDateTime("2020.05.04 10.00.00");
            m.setFileName("run" + type + ".txt");
            YourStory.adapter.add(m);
            YourStory.adapter.getView(YourStory.adapter.getCount() - 1, null, YourStory.listView).findViewById(R.id.button).performClick();
            Intent i = shadowOf(story).getNextStartedActivity();
            assertEquals(screens[type - 5].getName(), i.getComponent().getClassName());
            // The Time extra is the part of the date-time after the date, with its leading space.
            // The file name goes to preferences under "fileName", the key SaddleOverallTest fills
            // before opening SaddleOverall.
            assertEquals(" 10.00.00", i.getStringExtra("Time"));
            assertEquals("run" + type + ".txt", PreferenceManager.getDefaultSharedPreferences(story).getString("fileName", ""));
        }
    }

    @Test
    public void twoKneeRunsCompareEachValueUnderItsLabel() throws Exception {
        // Day 04 scores 70 over 120000 ms outdoors, and day 05 scores 60 over 60000 ms indoors.
        // The newer day-05 run is row 0.
        ride(2, "04", "10.00.00", "+70.0", true, KNEE, 70f, 120000, true);
        ride(2, "05", "10.00.00", "+60.0", true, new String[][]{{"RPM =90", "Pedalling_Cycle_avg =0.6", "Dist_avg_Pedalling_Cycle_MaxLat =45",
                "Dist_avg_Pedalling_Cycle_MaxMed =35", "Interval_Time =15"}}, 60f, 60000, false);
        YourStory story = history(2);
        row(0).findViewById(R.id.checkBox).performClick();
        row(1).findViewById(R.id.checkBox).performClick();
        // With two rows ticked, the action button reads compare.
        assertEquals(story.getString(R.string.compare), YourStory.compare_send.getText().toString());
        story.goToCompare(YourStory.compare_send);
        Intent i = shadowOf(story).getNextStartedActivity();
        Compare c = Robolectric.buildActivity(Compare.class, i).setup().get();
        // score2 is filled asynchronously, so a non-empty score2 marks the compare screen as
        // loaded.
        waitFor(() -> ((TextView) c.findViewById(R.id.score2)).getText().length() > 0);
        View v = c.getWindow().getDecorView();
        // Slot 1 is row 0 (day 05) and slot 2 is row 1 (day 04); 60000 ms shows as 00:01:00 and
        // 120000 ms as 00:02:00.
        assertEquals("60.0 70.0 00:01:00 00:02:00", text(v, R.id.score1) + " " + text(v, R.id.score2) + " " + text(v, R.id.time1) + " " + text(v, R.id.time2));
        assertEquals(c.getString(R.string.indoor) + c.getString(R.string.outdoor), text(v, R.id.envirenment1) + text(v, R.id.envirenment2));
        int[] labels = {R.id.text1, R.id.text2, R.id.textView5, R.id.textView6};
        int[] graphs = {R.id.webView1, R.id.webView2, R.id.webView5, R.id.webView6};
        int[] names = {R.string.internal_peak_possition, R.string.external_peak_possition, R.string.rpm, R.string.pedal_duration};
        // left is the day-05 run and right the day-04 run: MaxMed 35/30, MaxLat 45/40, RPM 90/88
        // and cycle average 0.6/0.7.
        String[][] values = {{"35.0", "30.0"}, {"45.0", "40.0"}, {"90.0", "88.0"}, {"0.6", "0.7"}};
        for (int k = 0; k < labels.length; k++) {
            assertEquals(c.getString(names[k]), text(v, labels[k]));
            String page = shadowOf((WebView) c.findViewById(graphs[k])).getLastLoadDataWithBaseURL().data;
            assertTrue(page, page.contains("var left = " + values[k][0] + ";") && page.contains("var right = " + values[k][1] + ";"));
        }
    }

    @Test
    public void twoOutdoorRunsCompareTheirDistance() throws Exception {
        // Helmet rides whose distance, built from the day string, is 0.04 and 0.05.
        for (String day : new String[]{"04", "05"})
            ride(4, day, "10.00.00", "+70.0", true, new String[][]{{"Range_Helmet_Obliquity =5", "Range_Helmet_Rotation =6", "Range_Helmet_Tilt =4",
                    "Interval_Distance =0." + day, "Interval_Time =15"}}, 70f, 60000, true);
        YourStory story = history(2);
        row(0).findViewById(R.id.checkBox).performClick();
        row(1).findViewById(R.id.checkBox).performClick();
        story.goToCompare(YourStory.compare_send);
        Compare c = Robolectric.buildActivity(Compare.class, shadowOf(story).getNextStartedActivity()).setup().get();
        waitFor(() -> ((TextView) c.findViewById(R.id.score2)).getText().length() > 0);
        // The distance graph is shown for these rides and puts the newer 0.05 on the left and 0.04
        // on the right.
        assertEquals(View.VISIBLE, c.findViewById(R.id.webView4).getVisibility());
        assertEquals(c.getString(R.string.distance), text(c.getWindow().getDecorView(), R.id.text4));
        String page = shadowOf((WebView) c.findViewById(R.id.webView4)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("var left = 0.05;") && page.contains("var right = 0.04;"));
    }

    @Test
    public void aTickedRunIsSentAgain() throws Exception {
        // The logged-in user id 5 is what the queued entry starts with.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("userLoggedIn", true).putInt("userId", 5).commit();
        File f = ride(0, "04", "10.00.00", "+82.5", true, BACK, 82.5f, 60000, true);
        YourStory story = history(1);
        row(0).findViewById(R.id.checkBox).performClick();
        // With one tick, goToCompare opens a dialog instead of Compare, and its positive button
        // sends the run again.
        story.goToCompare(YourStory.compare_send);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String queued = PreferenceManager.getDefaultSharedPreferences(story).getString("failedOrNotUploaded", "");
        // The fields each end in PARAMSPLITTER: user id, kind, date, time, score, file name,
        // absolute path and the time again.
        assertEquals("5PARAMSPLITTERBackPARAMSPLITTER2020.05.04PARAMSPLITTER10.00.00PARAMSPLITTER82.5PARAMSPLITTER" + f.getName()
                + "PARAMSPLITTER" + f.getAbsolutePath() + "PARAMSPLITTER10.00.00PARAMSPLITTER", queued);
        // Afterwards the ticks are cleared (counterOfBox 0) and the list again holds the one ride.
        waitFor(() -> YourStory.adapter.counterOfBox == 0 && YourStory.adapter.getCount() == 1);
    }

    @Test
    public void theTrashButtonDeletesTheRun() throws Exception {
        File kept = ride(0, "04", "10.00.00", "+82.5", true, BACK, 82.5f, 60000, true);
        // The day-05 Crank ride is newer, so it is row 0 and is the one the trash icon removes.
        File gone = ride(1, "05", "10.00.00", "*64.0", false, BACK, 64f, 60000, true);
        YourStory story = history(2);
        row(0).findViewById(R.id.trashIcon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 600 ms of looper time lets the work that follows the confirmation run before the file
        // and list are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertEquals(1, YourStory.adapter.getCount());
        assertEquals("2020.05.04  10.00.00", YourStory.adapter.getItem(0).getDateTime());
    }
}
