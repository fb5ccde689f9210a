/*
 * Drives the SaddleOverall analysis screen over a two-frame session from SaddleSessions and checks
 * each of its three pages, then checks SeatProtocol.calcola_valori frame by frame. The session's
 * file name is stored in preferences under "fileName" before the activity is built, and the main
 * looper is advanced by hand so loading and playback can run. Helpers find a page's fragment in
 * the support fragment manager and read its labels.
 */
package com.nortaria.wivacycling.MainActivities.YourStory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaria.wivacycling.Controller.OverallCompareVC;
import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OverallFirstStruct;
import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OverallFirstVC;
import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OverallSecondVC;
import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OverallThirdVC;
import com.nortaria.wivacycling.Models.SaddleModels.FirstOverallModel;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.Models.SaddleModels.SeatProtocol;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.SaddleSessions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SaddleOverallTest {

    /**
     * Set by the first test before any helper is called; fragment() reads its fragment manager.
     */
    private SaddleOverall overall;

    /**
     * Returns the first attached fragment of the given class. When none is attached it fails the
     * test with the class name, so a missing page shows up as that name rather than as a null
     * view.
     */
    private Fragment fragment(Class<? extends Fragment> type) {
        for (Fragment fragment : overall.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type.getName());
    }

    private View page(Class<? extends Fragment> type) {
        return fragment(type).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Front, left and right percentage labels joined by spaces, as in "20% 40% 40%".
     */
    private static String shares(View page) {
        return text(page, R.id.frontLabelPercValueId) + " " + text(page, R.id.leftLabelPercValueId) + " " + text(page, R.id.rightLabelPercValueId);
    }

    /**
     * Moves the main looper's clock forward and runs the posted and delayed work that falls due in
     * that span; no real time passes.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void analysisShowsTheSessionOnThreePages() throws Exception {
        // Frames are {front, left, right}: frame 0 is 100,100,300 and frame 1 is 100,300,100.
        // Their average is 100,200,200 out of 500, which gives the 20% 40% 40% checked below.
        String name = SaddleSessions.write(RuntimeEnvironment.getApplication(), "2024.05.02 09.00.00", true,
                new float[]{100, 100, 300}, new float[]{100, 300, 100});
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("fileName", name).commit();
        overall = Robolectric.buildActivity(SaddleOverall.class).setup().get();
        idle(200);

        View first = page(OverallFirstVC.class);
        assertTrue(FirstOverallModel.is14x8);
        assertEquals("20% 40% 40%", shares(first));
        assertEquals("200", text(first, R.id.mediaLeftValueId));
        assertEquals("300", text(first, R.id.maxRightValueId));
        // The red bar is sized to a 40% share of its holder's height, cast down to an int.
        assertEquals((int) (first.findViewById(R.id.redGraphHolder).getHeight() * 0.4), first.findViewById(R.id.redGraphId).getLayoutParams().height);
        ((ViewGroup) first.findViewById(R.id.baricenterLayoutId)).getChildAt(1).performClick(); // barycentre path
        // the path's first point is where its second segment starts
        OverallFirstStruct struct = ReflectionHelpers.getField(fragment(OverallFirstVC.class), "struct");
        ShadowCanvas path = shadowOf((Canvas) ReflectionHelpers.getField(struct.pressureGraphic, "canvas"));
        assertEquals(path.getDrawnLine(1).startY, path.getDrawnLine(0).startY, 0.01);
        first.findViewById(R.id.maxButtonId).performClick();
        // The max map keeps each cell's highest value, 300 on both sides. The integral adds the
        // frames, so the left and right cells each reach 100+300=400.
        assertEquals(300, peak(PressureGraphic.STATIC_MATRIX), 1);
        first.findViewById(R.id.integralButtonId).performClick();
        assertEquals(400, peak(PressureGraphic.STATIC_MATRIX), 1);
        first.findViewById(R.id.isobar_id).performClick(); // the isobars colour the average map by its own peak
        assertEquals(200, PressureGraphic.ACTUALCOLOR);

        View second = page(OverallSecondVC.class);
        assertEquals("200", text(second, R.id.averageLeftId));
        assertEquals("300", text(second, R.id.maxLeft));
        assertEquals("5", text(second, R.id.forceLeftId)); // 200 mBar on one 2.916 cm2 cell
        // the lowest loaded cell is the front one, [2][3]; the peak is the left one, [10][1]
        assertEquals("7", text(second, R.id.maxMovementXValueId)); // 2 columns of 3.6 mm
        assertEquals("26", text(second, R.id.maxMovementYValueId)); // 8 rows of 3.24 mm

        // Two clicks of button3 bring the third page up.
        overall.findViewById(R.id.button3).performClick();
        overall.findViewById(R.id.button3).performClick();
        View third = page(OverallThirdVC.class);
        third.findViewById(R.id.playId).performClick();
        idle(200);
        // Playback starts at frame 0: front 100, left 100 and right 300 out of 500 give 20% 20%
        // 60%.
        assertEquals("20% 20% 60%", shares(third));
        assertTrue(OverallCompareVC.isAllowed && PressureGraphic.allowVideo);
        third.findViewById(R.id.stopId).performClick();
        // The real sleep plus 600 ms of looper time would give a still-running playback room to
        // move on. The unchanged frame-0 shares show that it has stopped.
        Thread.sleep(200);
        idle(600);
        assertEquals("20% 20% 60%", shares(third));
        // Forward steps to frame 1 (100,300,100 gives 20% 60% 20%), and backward returns to frame
        // 0.
        third.findViewById(R.id.forwardId).performClick();
        assertEquals("20% 60% 20%", shares(third));
        third.findViewById(R.id.backWardId).performClick();
        assertEquals("20% 20% 60%", shares(third));
        View seek = third.findViewById(R.id.loadingBarId);
        // A press at three quarters of the seek bar's width lands on frame 1 of the two frames.
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seek.getWidth() * 0.75f, 1, 0));
        assertEquals("20% 60% 20%", shares(third));

        View pager = overall.findViewById(R.id.pager); // a swipe back to the second page shows Next again
        // A down, two moves and an up from 10% to 90% of the width make a rightward drag.
        // idle(1000) lets the pager settle before button3's visibility is read.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.1f, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, pager.getWidth() * 0.5f, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, pager.getWidth() * 0.9f, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, pager.getWidth() * 0.9f, 100, 0));
        idle(1000);
        assertEquals(View.VISIBLE, overall.findViewById(R.id.button3).getVisibility());
    }

    /**
     * Feeds one SeatProtocol two frames in a row and compares it with a fresh instance fed only
     * the second frame. Any value carried over from the first frame shows up as a difference.
     */
    @Test
    public void eachFrameIsMeasuredOnItsOwn() {
        // a frame with the left side unloaded takes no left peak from the frame before
        float[][] both = new float[14][8], rightOnly = new float[14][8];
        both[10][1] = 300;
        // Both frames share the front cell [2][3] and the right cell [12][6] at 200; only the
        // first frame has the left peak of 300 at [10][1].
        both[12][6] = both[2][3] = rightOnly[12][6] = rightOnly[2][3] = 200;
        SeatProtocol seat = new SeatProtocol(14, 8), fresh = new SeatProtocol(14, 8);
        seat.calcola_valori(both);
        seat.calcola_valori(rightOnly);
        fresh.calcola_valori(rightOnly);
        assertEquals(fresh.anglarCoefM, seat.anglarCoefM, 0.01);
        assertEquals(fresh.distanzeBetweenLeftMaxAndRightMax, seat.distanzeBetweenLeftMaxAndRightMax, 0.01);
        // nor does an empty frame keep the spans of the loaded one
        seat.calcola_valori(new float[14][8]);
        // The sum of calculationA and calculationB is expected to be exactly 0 after the all-zero
        // frame.
        assertEquals(0, seat.calculationA + seat.calculationB, 0);
    }

    /**
     * Largest value in the matrix, starting from 0, so an empty or all-negative matrix gives 0.
     */
    private static float peak(float[][] matrix) {
        float peak = 0;
        for (float[] row : matrix) {
            for (float value : row) {
                peak = Math.max(peak, value);
            }
        }
        return peak;
    }
}
