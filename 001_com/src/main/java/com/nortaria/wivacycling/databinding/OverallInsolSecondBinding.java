/*
 * Wraps an inflated overall_insol_second view tree. The constructor looks up the chart, ten text
 * fields and two buttons once by id, so callers use typed fields instead of repeated findViewById
 * calls. The binding also stores one InsolOverallSecondView reference that the screen can set and
 * read back; nothing in this class uses that reference.
 */
package com.nortaria.wivacycling.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.View.InsolOverallSecondView;

/**
 * Binding of layout overall_insol_second, written by hand because the build has no data binding
 * step that would generate it. DataBindingUtil.inflate finds it by the layout's name and calls
 * bind(View).
 */
public class OverallInsolSecondBinding extends ViewDataBinding {
    /**
     * Each field is final and filled once. An id that is missing from the given tree leaves its
     * field null, because findViewById returns null.
     */
    public final LineChart chart1;
    public final TextView pushTimeValueLeft;
    public final TextView pushTimeValueRight;
    public final TextView recoveryTimeLeft;
    public final TextView recoveryTimeRight;
    public final TextView forceLeft;
    public final TextView forceRight;
    public final TextView pronationLeft;
    public final TextView pronationRight;
    public final TextView supinationLeft;
    public final TextView supinationRight;
    public final Button compareButtonId;
    public final Button syncButtonId;

    private InsolOverallSecondView insolOverallSecondView;

    /**
     * The casts are not checked at compile time, so a view that has a matching id but is of
     * another class throws ClassCastException here.
     */
    protected OverallInsolSecondBinding(View root) {
        super(root);
        chart1 = (LineChart) root.findViewById(R.id.chart1);
        pushTimeValueLeft = (TextView) root.findViewById(R.id.pushTimeValueLeft);
        pushTimeValueRight = (TextView) root.findViewById(R.id.pushTimeValueRight);
        recoveryTimeLeft = (TextView) root.findViewById(R.id.recoveryTimeLeft);
        recoveryTimeRight = (TextView) root.findViewById(R.id.recoveryTimeRight);
        forceLeft = (TextView) root.findViewById(R.id.forceLeft);
        forceRight = (TextView) root.findViewById(R.id.forceRight);
        pronationLeft = (TextView) root.findViewById(R.id.pronationLeft);
        pronationRight = (TextView) root.findViewById(R.id.pronationRight);
        supinationLeft = (TextView) root.findViewById(R.id.supinationLeft);
        supinationRight = (TextView) root.findViewById(R.id.supinationRight);
        compareButtonId = (Button) root.findViewById(R.id.compareButtonId);
        syncButtonId = (Button) root.findViewById(R.id.syncButtonId);
    }

    /**
     * Returns a new object on every call and repeats all thirteen lookups each time.
     */
    public static OverallInsolSecondBinding bind(View view) {
        return new OverallInsolSecondBinding(view);
    }

    /**
     * Only stores the reference; no view is refreshed when it changes.
     */
    public void setInsolOverallSecondView(InsolOverallSecondView insolOverallSecondView) {
        this.insolOverallSecondView = insolOverallSecondView;
    }

    public InsolOverallSecondView getInsolOverallSecondView() {
        return insolOverallSecondView;
    }
}
