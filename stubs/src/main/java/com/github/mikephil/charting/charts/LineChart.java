// Stand-in for the MPAndroidChart chart library, which no registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;
import java.util.Locale;

/**
 * A line chart view. onDraw scales all entries of all data sets into the view, joins the entries
 * of each data set with a line in its colour, labels both y axes and the x axis at five ticks,
 * writes each data set's label as a legend and marks the highlighted x with a vertical line.
 */
public class LineChart extends View {
    private static final int TICKS = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private Highlight highlight;
    private boolean highlightPerTapEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Kept only: this stand-in does not handle touches. */
    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    /** Marks h on the next draw. No listener can be registered, so callListener has no effect. */
    public void highlightValue(Highlight h, boolean callListener) {
        this.highlight = h;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        float spanX = maxX > minX ? maxX - minX : 1;
        float spanY = maxY > minY ? maxY - minY : 1;

        float density = getResources().getDisplayMetrics().density;
        float text = 10 * density;
        paint.setTextSize(text);
        float side = paint.measureText(format(-Math.max(Math.abs(minY), Math.abs(maxY)))) + 6 * density;
        float left = side, right = getWidth() - side, top = 2 * text, bottom = getHeight() - 2 * text;
        float scaleX = (right - left) / spanX, scaleY = (bottom - top) / spanY;

        paint.setStyle(Paint.Style.FILL);
        IndexAxisValueFormatter formatter = xAxis.getValueFormatter();
        for (int i = 0; i < TICKS; i++) {
            float value = minY + spanY * i / (TICKS - 1);
            float y = bottom - (value - minY) * scaleY + text / 3;
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(format(value), left - 3 * density, y, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(axisRight.getTextColor());
            canvas.drawText(format(value), right + 3 * density, y, paint);

            float x = minX + spanX * i / (TICKS - 1);
            String label = formatter != null ? formatter.getLabel(x) : String.valueOf(Math.round(x));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(label, left + (x - minX) * scaleX, bottom + 1.5f * text, paint);
        }

        paint.setTextAlign(Paint.Align.LEFT);
        float legendX = left;
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, legendX, text * 1.2f, paint);
            legendX += paint.measureText(label) + 2 * text;
        }

        paint.setStrokeWidth(1.5f * density);
        List<ILineDataSet> sets = data.getDataSets();
        for (ILineDataSet set : sets) {
            paint.setColor(set.getColor());
            Path path = new Path();
            List<Entry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                float x = left + (entries.get(i).getX() - minX) * scaleX;
                float y = bottom - (entries.get(i).getY() - minY) * scaleY;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, 3 * density, paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }

        if (highlight != null && highlight.getX() >= minX && highlight.getX() <= maxX) {
            float x = left + (highlight.getX() - minX) * scaleX;
            int index = highlight.getDataSetIndex();
            paint.setColor(index >= 0 && index < sets.size() ? sets.get(index).getColor() : xAxis.getTextColor());
            canvas.drawLine(x, top, x, bottom, paint);
        }
    }

    private static String format(float value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
