/*
 * Robolectric test of InstructionsPager. The pager has three pages; after moving to the last page,
 * clicking the Start button opens LoginScreenV, stores "seenInstructions" as 1, and finishes the
 * pager.
 */
package com.nortaria.wivacycling.Instructions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.nortaria.wivacycling.FirstActivities.LoginScreenV;
import com.nortaria.wivacycling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InstructionsPagerTest {

    @Test
    public void swipingToTheLastPageAndStartingOpensTheLogin() {
        InstructionsPager instructions = Robolectric.buildActivity(InstructionsPager.class).setup().get();
        ViewPager pager = (ViewPager) instructions.findViewById(R.id.instructions_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages.
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());

        ArrayList<View> start = new ArrayList<View>();
        // Any view showing the Start text is collected, and only buttons are clicked, so a label
        // with the same text is not clicked.
        pager.findViewsWithText(start, instructions.getString(R.string.start), View.FIND_VIEWS_WITH_TEXT);
        for (View view : start) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
        assertEquals(LoginScreenV.class.getName(), shadowOf(instructions).getNextStartedActivity().getComponent().getClassName());
        // The read uses 0 as its default, so 1 can only come from the Start click.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(instructions).getInt("seenInstructions", 0));
        assertTrue(instructions.isFinishing());
    }
}
