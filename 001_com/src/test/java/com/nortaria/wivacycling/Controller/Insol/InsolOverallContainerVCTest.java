package com.nortaria.wivacycling.Controller.Insol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaria.wivacycling.Controller.YourStoryInsolVC;
import com.nortaria.wivacycling.Models.InsolModels.FirstOverallInsolModel;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.InsolUtility.CycleInsolesProtocolLibrary;
import com.nortaria.wivacycling.Utility.InsolUtility.FileResult;
import com.nortaria.wivacycling.Utility.InsolUtility.SensorData;
import com.nortaria.wivacycling.View.InsolLiveView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InsolOverallContainerVCTest {

    /**
     * Built per test, so the insoles are paired and the preferences stored before the live screen
     * opens.
     */
    private final InsolRide ride = new InsolRide();

    @After
    public void switchOffInsoles() {
        ride.end();
    }

    @Test
    public void aRecordedRunOpensFromHistoryOnThreePagesReadFromItsFile() {
        InsolLive live = ride.openLive();
        InsolRide.calibrate(live);
        ride.recordAndStop(live, 3000);
        // the second recording, reviewed below, starts its clock from zero
        ride.recordAndStop(live, 6000);

        // The live screen's started intent becomes the insole menu, and that menu's started intent
        // opens the history list.
        live.goToInsol(null);
        MainInsolVC menu = Robolectric.buildActivity(MainInsolVC.class, shadowOf(live).getNextStartedActivity()).setup().get();
        menu.goToYouStory(null);
        YourStoryInsolVC history = Robolectric.buildActivity(YourStoryInsolVC.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ((ListView) history.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.button).performClick();
        // The history row's button starts the review; its intent is used to build the container
        // that holds the three pages.
        InsolOverallContainerVC review = Robolectric.buildActivity(InsolOverallContainerVC.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        // Runs the main looper, paced by the real clock, for 2.5 s before any static results are
        // read.
        InsolRide.run(2500);

        // first page: average maps, curve and the whole run's time window
        InsollOverallFirst first = (InsollOverallFirst) page(review, 0);
        int blocks = FileResult.arrayOfLeftAndRightMatrices.size();
        // At least 200 blocks are expected from the reviewed recording.
        assertTrue(blocks > 200);
        assertEquals(2, FirstOverallInsolModel.resultForGraph.size());
        assertNotNull(InsolLiveView.STATIC_LEFT_FOOT);
        assertEquals(0, FileResult.startIndex);
        // With no narrowing yet, the window covers every block from 0 to the last index.
        assertEquals(blocks - 1, FileResult.endIndex);
        assertTrue(Integer.parseInt(text(first.fragmentView.findViewById(R.id.rpmId))) > 0);

        // second page: push and recovery, force split, pronation or supination per foot
        InsollOverallSecond second = (InsollOverallSecond) page(review, 1);
        // The left and right force values are percentages that must add up to exactly 100.
        assertEquals(100, Integer.parseInt(text(second.binding.forceLeft)) + Integer.parseInt(text(second.binding.forceRight)));
        assertNotEquals("", text(second.binding.pushTimeValueLeft));
        // For one foot the pronation and supination texts must differ from each other.
        assertNotEquals(text(second.binding.pronationLeft), text(second.binding.supinationLeft));
        // a foot whose recording ends past a maximum, before the next minimum, still has a curve
        SensorData.Insoles = new float[470];
        for (int i = 0; i < 470; i++) SensorData.Insoles[i] = (float) (100 * Math.sin(i / 20.0));
        // TotalFrame is set to the last index of the 470 samples, not to the count.
        SensorData.TotalFrame = 469;
        CycleInsolesProtocolLibrary.IdentifyCreateMaxAndMinPointArrayFromIns(50);
        assertEquals(CycleInsolesProtocolLibrary.Number_Points_Min_Ins + 1, CycleInsolesProtocolLibrary.Number_Points_Max_Ins);
        CycleInsolesProtocolLibrary.IdentifyStartEndCycleFromIns();
        // The averaged curve is compared with a 100-element array of zeros, so any non-zero point
        // passes.
        assertFalse(Arrays.equals(new float[100], CycleInsolesProtocolLibrary.AveragePressureCurve()));

        // third page: frame playback
        InsolOverallThird third = (InsolOverallThird) page(review, 2);
        // Cleared first, so the wait below can only succeed on a frame set after play is pressed.
        InsolLiveView.STATIC_LEFT_FOOT_MOVIE = null;
        third.playButton.performClick();
        assertTrue(InsolRide.until(() -> InsolLiveView.STATIC_LEFT_FOOT_MOVIE != null, 3000));
        third.stopButton.performClick();
        // a step forward, then one back: the bar moves back one play step
        View bar = third.fragmentView.findViewById(R.id.imageBarMovieId);
        third.nextButton.performClick();
        // Bar width after one step forward, kept so the step back can be compared against it.
        int afterNext = bar.getLayoutParams().width;
        third.previousButton.performClick();
        assertTrue(bar.getLayoutParams().width < afterNext);
        // one press on play goes on from there
        int afterPrevious = bar.getLayoutParams().width;
        third.playButton.performClick();
        // Playback must widen the bar within one second, starting from the position the step back
        // left.
        assertTrue(InsolRide.until(() -> bar.getLayoutParams().width > afterPrevious, 1000));
        third.stopButton.performClick();
        // stepped on past 5 s into the run, the strokes per minute so far are shown
        for (int i = 0; i < blocks / 5; i++) third.nextButton.performClick();
        assertTrue(Integer.parseInt(text(third.fragmentView.findViewById(R.id.rpmId))) > 0);

        // the window from the middle pointer to the end, then back to the whole run
        review.nextAction(null);
        review.previousAction(null);
        // Half the selector holder's width is the target x for the left pointer.
        float middle = first.insolOverallFirstView.movieSelectorHolderId.getWidth() / 2f;
        // A press at x 0 followed by a move to the middle drags the left pointer from the start of
        // the window to half way.
        first.insolOverallFirstView.leftMoviePointer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        first.insolOverallFirstView.leftMoviePointer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, middle, 0, 0));
        first.recalculateButton.performClick();
        // Worked: with 251 blocks, (251 - 1) / 2 gives 125, and the tolerance of 1 accepts any
        // start from 124 to 126.
        assertEquals((blocks - 1) / 2, FileResult.startIndex, 1);
        first.revertButton.performClick();
        // Revert brings the start back to the first block.
        assertEquals(0, FileResult.startIndex);
    }

    /**
     * The pager adapter's instantiateItem returns the object for that tab position, which here is
     * the page fragment.
     */
    private static Fragment page(InsolOverallContainerVC review, int index) {
        return (Fragment) review.TabAdapter.instantiateItem(review.Tab, index);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
