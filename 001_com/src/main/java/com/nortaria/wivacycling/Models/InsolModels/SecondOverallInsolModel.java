/*
 * Computes and shows the second summary page of the insole results: push, recovery and force
 * numbers, pronation/supination marks, and a chart of one averaged pressure cycle for each foot.
 * The constructor polls until the shared load flag is set, then setTable runs the whole pipeline
 * once. Each side's summed pressure series is copied into the static SensorData buffer, zeroed
 * against its opening samples, filtered and cut into cycles by CycleInsolesProtocolLibrary, which
 * yields an averaged curve. The shared static state is cleared between the left and right passes,
 * and both curves are then drawn with crateGraph.
 */
package com.nortaria.wivacycling.Models.InsolModels;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.InsolUtility.CycleInsolesProtocolLibrary;
import com.nortaria.wivacycling.Utility.InsolUtility.FileResult;
import com.nortaria.wivacycling.Utility.InsolUtility.SensorData;
import com.nortaria.wivacycling.databinding.OverallInsolSecondBinding;

import java.util.ArrayList;
import java.util.List;

public class SecondOverallInsolModel {
    Context cx;
    OverallInsolSecondBinding binding;
    /**
     * Averaged pressure cycle of each foot, filled by setTable and read by crateGraph; either may
     * be null until setTable has run.
     */
    float[] leftArray;
    float[] rightArray;

    public SecondOverallInsolModel(Context cx, OverallInsolSecondBinding binding) {
        this.cx = cx;
        this.binding = binding;

        // poll every 2 seconds until the files have been loaded
        final Handler handler = new Handler();
        // The first check runs 2 s after construction, and the runnable re-posts itself every 2 s,
        // so setTable runs exactly once, on the first check that finds the files loaded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FirstOverallInsolModel.filesLoaded) {
                    setTable();
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 2000);
                }

            }
        }, 2000);
    }

    public void setTable() {
        // Values are truncated to whole numbers by intValue, so 12.9 shows as "12".
        binding.pushTimeValueLeft.setText(String.valueOf(FileResult.pushTimeLeft.intValue()));
        binding.pushTimeValueRight.setText(String.valueOf(FileResult.pushTimeRight.intValue()));

        binding.recoveryTimeLeft.setText(String.valueOf(FileResult.recoverTimeLeft.intValue()));
        binding.recoveryTimeRight.setText(String.valueOf(FileResult.recoverTimeRight.intValue()));

        binding.forceLeft.setText(String.valueOf(FileResult.forceLeft.intValue()));
        binding.forceRight.setText(String.valueOf(FileResult.forceRight.intValue()));
        setViewByCalculationsLeft();
        setViewByCalculationsRight();


        // Sensitivity and frequency go into static SensorData fields shared with the protocol
        // library, so they must be set before any of its calls below.
        SensorData.GyroSensibility = 3;
        SensorData.AccSensibility = 3;

        int i, Counter = 0;
        float AcqFrequency = 50;
        SensorData.AcquisitionFrequency = 50;
        // Cut-off is one sixth of the sampling rate: 0.16666667 × 50 ≈ 8.33 Hz.
        float HzFreqCutOff = 0.16666667F * AcqFrequency;


        SensorData.Insoles = new float[FileResult.arrayOfSumsLeft.size()];
        // TotalFrame and FrameIndex hold the last valid index, not the count: 500 samples give
        // 499.
        SensorData.TotalFrame = FileResult.arrayOfSumsLeft.size() - 1;
        SensorData.FrameIndex = FileResult.arrayOfSumsLeft.size() - 1;

        for (i = 0; i < FileResult.arrayOfSumsLeft.size(); i++) {
            SensorData.Insoles[i] = FileResult.arrayOfSumsLeft.elementAt(i).floatValue();

        }

        //pressure insole
        CycleInsolesProtocolLibrary.OffsetInsoles = 0;
        // The offset is the mean of the first 2 × AcqFrequency = 100 samples, about two seconds of
        // data. Each series needs at least 100 samples, or this loop reads past the end of Insoles
        // and throws.
        for (i = 0; i < AcqFrequency * 2; i++) {
            CycleInsolesProtocolLibrary.OffsetInsoles += SensorData.Insoles[i];
            Counter++;
        }

        // Counter is always 100 here, so an opening sum of 1250 gives an offset of 12.5, which is
        // then taken off every sample to put the resting level near zero.
        CycleInsolesProtocolLibrary.OffsetInsoles = CycleInsolesProtocolLibrary.OffsetInsoles / Counter;

        for (i = 0; i < SensorData.Insoles.length; i++) {
            SensorData.Insoles[i] = SensorData.Insoles[i] - CycleInsolesProtocolLibrary.OffsetInsoles;
        }

        // The filter is applied to SensorData.Insoles after the offset is removed. The following
        // calls receive no samples as arguments, so the order offset, filter, extremes, cycle
        // bounds, average must be kept.
        CycleInsolesProtocolLibrary.LowPassFiltFiltPressure(4, HzFreqCutOff, AcqFrequency, SensorData.Insoles);


        boolean result = CycleInsolesProtocolLibrary.IdentifyCreateMaxAndMinPointArrayFromIns((int) AcqFrequency);
        Log.d("REUSULT_CORRECT", "" + result);
        boolean result2 = CycleInsolesProtocolLibrary.IdentifyStartEndCycleFromIns();
        Log.d("REUSULT_CORRECT2", "" + result2);
        // The average is stored whatever the two results are; a false result is only logged and
        // does not stop the chart from using leftArray.
        leftArray = CycleInsolesProtocolLibrary.AveragePressureCurve();
        Log.d("REUSULT_CORRECT", "" + result);
        if (result && result2) {
            Log.d("REUSULT_CORRECT", "");
        } else {
            Log.d("REUSULT_FALSE", "");
        }

        // Clears the left pass's static data so the right pass starts from an empty state.
        SensorData.clear();


        SensorData.Insoles = new float[FileResult.arrayOfSumsRight.size()];
        SensorData.TotalFrame = FileResult.arrayOfSumsRight.size() - 1;
        SensorData.FrameIndex = FileResult.arrayOfSumsRight.size() - 1;

        for (i = 0; i < FileResult.arrayOfSumsRight.size(); i++) {
            SensorData.Insoles[i] = FileResult.arrayOfSumsRight.elementAt(i).floatValue();
            Log.d("check_value** ", " i = " + i + " = " + String.valueOf(FileResult.arrayOfSumsRight.elementAt(i)));
        }

        //pressure insole
        CycleInsolesProtocolLibrary.OffsetInsoles = 0;
        Counter = 0;
        // Counter is reset first, because it still holds 100 from the left pass and would
        // otherwise give a divisor of 200.
        for (i = 0; i < AcqFrequency * 2; i++) {
            CycleInsolesProtocolLibrary.OffsetInsoles += SensorData.Insoles[i];
            Counter++;
        }

        CycleInsolesProtocolLibrary.OffsetInsoles = CycleInsolesProtocolLibrary.OffsetInsoles / Counter;

        for (i = 0; i < SensorData.Insoles.length; i++) {
            SensorData.Insoles[i] = SensorData.Insoles[i] - CycleInsolesProtocolLibrary.OffsetInsoles;
        }

        CycleInsolesProtocolLibrary.LowPassFiltFiltPressure(4, HzFreqCutOff, AcqFrequency, SensorData.Insoles);

        result = CycleInsolesProtocolLibrary.IdentifyCreateMaxAndMinPointArrayFromIns((int) AcqFrequency);
        result2 = CycleInsolesProtocolLibrary.IdentifyStartEndCycleFromIns();
        rightArray = CycleInsolesProtocolLibrary.AveragePressureCurve();
        if (result && result2) {
            Log.d("REUSULT CORRECT", "");
        } else {
            Log.d("REUSULT FALSE", "");
        }
        // isCompare is true, so both curves are plotted in their stored order.
        crateGraph(true);
    }


    /**
     * FileResult.leftSideArrow selects the marks: "left" marks pronation, "right" marks
     * supination, and any other value puts a dash in both. A null value throws on equals.
     */
    void setViewByCalculationsLeft() {
        String result = FileResult.leftSideArrow;
        if (result.equals("left")) {
            binding.pronationLeft.setText("X");
            binding.supinationLeft.setText("-");

        } else if (result.equals("right")) {
            binding.pronationLeft.setText("-");
            binding.supinationLeft.setText("X");
        } else {
            binding.pronationLeft.setText("-");
            binding.supinationLeft.setText("-");
        }
    }

    void setViewByCalculationsRight() {
        String result = FileResult.rightSideArrow;
        if (result.equals("left")) {
            binding.pronationRight.setText("X");
            binding.supinationRight.setText("-");
        } else if (result.equals("right")) {
            binding.pronationRight.setText("-");
            binding.supinationRight.setText("X");
        } else {
            binding.pronationRight.setText("-");
            binding.supinationRight.setText("-");
        }
    }

    /**
     * Plots leftArray in red and rightArray in blue on a black chart. When isCompare is false the
     * right curve is reversed, so right values [a, b, c] become points (0, c), (1, b), (2, a).
     */
    public void crateGraph(boolean isCompare) {
        List<Entry> entries = new ArrayList<>();
        List<Entry> entriesRight = new ArrayList<>();
        String[] index = new String[0];
        if (leftArray != null) {
            // X-axis labels are just the sample indices as text ("0", "1", …) and are built only
            // from the left curve's length.
            index = new String[leftArray.length];

            for (int i = 0; i < leftArray.length; i++) {
                entries.add(new Entry(i, leftArray[i]));
                Log.d("leftGraph.leftVALUE ", " " + leftArray[i]);
                index[i] = String.valueOf(i);
            }

        }

        if (isCompare) {
            if (rightArray != null) {
                for (int i = 0; i < rightArray.length; i++) {
                    entriesRight.add(new Entry(i, rightArray[i]));
                }
            }
        } else {
            int indexFromBegin = 0;
            if (rightArray != null) {
                for (int i = rightArray.length - 1; i >= 0; i--) {
                    entriesRight.add(new Entry(indexFromBegin, rightArray[i]));
                    indexFromBegin += 1;
                }
            }
        }
        LineDataSet dataSet = new LineDataSet(entries, "Left"); // add entries to dataset
        dataSet.setColor(Color.RED);
        dataSet.setDrawCircles(false);

        LineDataSet dataSetRight = new LineDataSet(entriesRight, "Right"); // add entries to dataset
        dataSetRight.setColor(Color.BLUE);
        dataSetRight.setDrawCircles(false);
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        dataSets.add(dataSetRight);


        final LineData lineData = new LineData(dataSets);

        binding.chart1.setData(lineData);
        binding.chart1.getAxisLeft().setTextColor(cx.getResources().getColor(R.color.red));
        binding.chart1.getAxisRight().setTextColor(cx.getResources().getColor(R.color.red));
        binding.chart1.getXAxis().setTextColor(cx.getResources().getColor(R.color.red));

        XAxis xAxis = binding.chart1.getXAxis();

        // The index formatter is set only when a left curve exists; otherwise the axis keeps its
        // current formatter.
        if (leftArray != null) {
            xAxis.setValueFormatter(new IndexAxisValueFormatter(index));
        }

        binding.chart1.setBackgroundColor(Color.BLACK);

        // invalidate makes the chart redraw with the new data.
        binding.chart1.invalidate(); // refresh
    }

}
