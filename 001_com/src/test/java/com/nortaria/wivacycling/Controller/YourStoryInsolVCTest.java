/*
 * Robolectric tests of the insole run history screen. Empty run files are created in the app's
 * external "InsolCycle" folder, and the screen is opened from the insole main menu. The tests then
 * read the order and colours from the static adapter, and they click the row buttons, check boxes
 * and footer to see which screen each one starts. Shared preferences link the two sides: a false
 * boolean keyed by a run's file name marks that run as not sent, and "fileName" receives the run
 * that was opened.
 */
package com.nortaria.wivacycling.Controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.nortaria.wivacycling.Controller.Insol.InsolOverallContainerVC;
import com.nortaria.wivacycling.Controller.Insol.MainInsolVC;
import com.nortaria.wivacycling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class YourStoryInsolVCTest {

    /**
     * Only the date-time changes between runs, and the full name serves both as the file name and
     * as the preference key for the run's sent state.
     */
    private static String run(String dateTime) {
        return "InsolCycle " + dateTime + " Insol false 0.0 firstInterval 7 .txt";
    }

    @Test
    public void runsAreListedNewestFirstNotSentMarkedAndOpenSendOrCompareAsPicked() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        File runs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "InsolCycle");
        runs.mkdirs();
        // The files are created out of order (oldest, newest, middle), so the order the test
        // expects can only come from sorting, not from creation order.
        for (String dateTime : new String[]{"2024.03.02 09.15.00", "2024.03.05 18.40.10", "2024.03.04 07.00.00"}) {
            new File(runs, run(dateTime)).createNewFile();
        }
        // Storing false under the middle run marks it as not sent; after sorting it is row 1,
        // which is why row 1 is expected grey while row 0 keeps dark blue.
        prefs.edit().putBoolean(run("2024.03.04 07.00.00"), false).commit();

        MainInsolVC menu = Robolectric.buildActivity(MainInsolVC.class).setup().get();
        // The menu handler is called with a null view, and its started intent builds the history
        // screen, so the screen opens the way the menu opens it.
        menu.goToYouStory(null);
        YourStoryInsolVC history = Robolectric.buildActivity(YourStoryInsolVC.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView list = history.findViewById(R.id.list);
        Button compareSend = history.findViewById(R.id.compare_send_button_id);

        assertEquals("2024.03.05 18.40.10", YourStoryInsolVC.adapter.getItem(0).getDateTime());
        assertEquals("2024.03.04 07.00.00", YourStoryInsolVC.adapter.getItem(1).getDateTime());
        assertEquals("2024.03.02 09.15.00", YourStoryInsolVC.adapter.getItem(2).getDateTime());
        assertEquals(Color.rgb(121, 116, 116), YourStoryInsolVC.adapter.getItem(1).getSelectedColor());
        assertEquals(Color.rgb(0, 0, 100), YourStoryInsolVC.adapter.getItem(0).getSelectedColor());

        // Row 0 holds the newest run; its button opens the overall container and writes that run's
        // file name under "fileName".
        list.getChildAt(0).findViewById(R.id.button).performClick();
        assertEquals(InsolOverallContainerVC.class.getName(),
                shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertEquals(run("2024.03.05 18.40.10"), prefs.getString("fileName", ""));

        // a sent run is not sent again
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        // With only the newest run ticked, the button is still in send mode, and it refuses
        // because that run is already sent.
        compareSend.performClick();
        assertEquals(history.getString(R.string.please_select_only_non_sent), ShadowToast.getTextOfLatestToast());

        // two runs compare; unticking one goes back to sending
        list.getChildAt(1).findViewById(R.id.checkBox).performClick();
        // Ticking a second row switches the button to compare, so two ticked runs start the
        // comparison screen instead of sending.
        assertEquals(history.getString(R.string.compare), compareSend.getText().toString());
        compareSend.performClick();
        assertEquals(OverallCompareVC.class.getName(),
                shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(1).findViewById(R.id.checkBox).performClick();
        assertEquals(history.getString(R.string.send_file), compareSend.getText().toString());

        // every exit stays with the insoles, which need no entitlement
        history.findViewById(R.id.type_setup_back_btn).performClick();
        assertEquals(MainInsolVC.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        // The footer is found as the last child of the list's parent, so this lookup depends on
        // the layout keeping the footer last.
        ViewGroup root = (ViewGroup) list.getParent(), footer = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        for (int i = 0; i < footer.getChildCount(); i++) {
            footer.getChildAt(i).performClick();
            String next = shadowOf(history).getNextStartedActivity().getComponent().getClassName();
            // The started class name is cut at its last dot, which leaves the package; each footer
            // target must share the package of MainInsolVC.
            assertEquals(MainInsolVC.class.getPackage().getName(), next.substring(0, next.lastIndexOf('.')));
        }
    }

    /**
     * If the sort compared day numbers alone, the 31st would come first; expecting the 1st of the
     * later month first shows that whole date-times are compared.
     */
    @Test
    public void aRunOnTheFirstOfAMonthIsListedBeforeOneOnTheLastDayOfThePreviousMonth() throws Exception {
        File runs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "InsolCycle");
        runs.mkdirs();
        new File(runs, run("2024.01.31 10.00.00")).createNewFile();
        new File(runs, run("2024.02.01 09.00.00")).createNewFile();

        // The screen is built here without any starting intent.
        Robolectric.buildActivity(YourStoryInsolVC.class).setup();

        assertEquals("2024.02.01 09.00.00", YourStoryInsolVC.adapter.getItem(0).getDateTime());
    }
}
