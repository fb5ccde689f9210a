/*
 * Fills list rows, newest entry first, with a time string and a small bar graph drawn as HTML in a
 * WebView. getView maps each row position to the entry counted from the end of the list. It flags
 * both values against the entry's own range minimum, rounds them to one decimal, and passes them
 * with a symmetric axis span to ColoredHistogram. getCount and getView both read the list stored
 * by the constructor, which is the same list object handed to the superclass.
 */
package com.nortaria.wivacycling.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortaria.wivacycling.Graphs.ColoredHistogram;
import com.nortaria.wivacycling.Models.BackLiveModel;
import com.nortaria.wivacycling.R;

import java.util.List;

public class BackLiveArrayAdapter extends ArrayAdapter<BackLiveModel> {
    private final Activity context;
    /**
     * Same list object passed to the superclass; every row and the count are read from it on each
     * call.
     */
    private final List<BackLiveModel> list;

    public BackLiveArrayAdapter(Activity context, List<BackLiveModel> list) {
        super(context, R.layout.list_row_back_live, list);
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps a row's child views so findViewById runs once per inflated row and not on every
     * rebind.
     */
    static class ViewHolder {
        protected TextView timeText;
        protected TextView timeValue;
        protected WebView graph;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Inflate only when no recycled row is offered; a recycled row already carries its holder
        // in its tag.
        if (convertView == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            view = inflator.inflate(R.layout.list_row_back_live, null);
            final ViewHolder holder = new ViewHolder();
            //instantiate views and add to holder
            holder.timeText = (TextView) view.findViewById(R.id.time_text);
            holder.timeValue = (TextView) view.findViewById(R.id.time_value);
            holder.graph = (WebView) view.findViewById(R.id.graph);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        // Index from the end so position 0 shows the last element: with size 5, position 0 reads
        // index 4 and position 4 reads index 0.
        holder.timeValue.setText(list.get(list.size() - 1 - position).getTimeString());

        holder.graph.getSettings().setJavaScriptEnabled(true);
        ColoredHistogram barGraph = new ColoredHistogram();
        boolean extCol = false;
        boolean intCol = false;
        Log.e("tst1","tst2"+list.get(list.size() - 1 - position).getExternal());
        Log.e("tst3","tst3"+list.get(list.size() - 1 - position).getRangeMin());
        Log.e("int","int"+list.get(list.size() - 1 - position).getInternal());
        Log.e("int2","int2"+list.get(list.size() - 1 - position).getRangeMin());
        // Both values are tested against one threshold mirrored around zero: extCol when external
        // exceeds rangeMin, intCol when internal is below -rangeMin. With rangeMin 3, external 4
        // sets extCol and internal -3.5 sets intCol.
        if(list.get(list.size() - 1 - position).getExternal()>list.get(list.size() - 1 - position).getRangeMin()){
            extCol = true;
        }if(list.get(list.size() - 1 - position).getInternal()<-list.get(list.size() - 1 - position).getRangeMin()){
        intCol = true;

    }
        Log.e("minusBrojevi","vrijedost"+list.get(list.size() - 1 - position).getInternal());
        Log.e("minusBrojevi2","vrijedost2"+list.get(list.size() - 1 - position).getMinusRangeMax());
        Log.e("minusBrojevi3","vrijedost3"+list.get(list.size() - 1 - position).getInternal());

        // Rounded to one decimal for the graph: 12.345 becomes 123.45, rounds to 123, then 12.3.
        float external=(float)(Math.round(list.get(list.size() - 1 - position).getExternal()* 10.0))/10;
        float internal=(float)(Math.round(list.get(list.size() - 1 - position).getInternal()* 10.0))/10;

        // Axis half-width is |external| when external > -internal, else |internal|, then scaled by
        // 1.5. For external 2.0 and internal -4.0, 2 > 4 is false, so pom is 4 and the axis runs
        // from -6 to 6.
        float pom;
        if(external>-internal){
            pom=Math.abs(external);
        }else{
            pom=Math.abs(internal);
        }
        pom=(float)(pom*1.5);
        // The base URL points into the app's asset html folder, so relative references in the
        // generated page resolve there.
        holder.graph.loadDataWithBaseURL("file:///android_asset/html/", barGraph.getGraph(intCol,extCol, internal, external, -pom, pom), "text/html", "UTF-8", "");
        if (Build.VERSION.SDK_INT >= 11) {
            holder.graph.setBackgroundColor(0x01000000);
        } else {
            holder.graph.setBackgroundColor(0x000000);
        }

        // The font is loaded from assets on every bind and applied to both time labels.
        Typeface veneerTwo = Typeface.createFromAsset(this.context.getAssets(), "fonts/VeneerTwo.otf");
        holder.timeText.setTypeface(veneerTwo);
        holder.timeValue.setTypeface(veneerTwo);

        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
