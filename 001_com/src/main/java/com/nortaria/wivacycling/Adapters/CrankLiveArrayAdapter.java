/*
 * Fills list rows, newest entry first, with a time, the TDC and BDC values as text, and a
 * ColoredHistogram bar graph in a WebView. For each entry, getView flags each value that exceeds
 * its own plus limit. It then rounds both values to one decimal and sizes a symmetric axis from
 * them. TDC is passed to the graph negated while BDC goes in unchanged. Touches on the graph are
 * consumed, so the WebView itself does not scroll or zoom inside the list.
 */
package com.nortaria.wivacycling.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortaria.wivacycling.Graphs.ColoredHistogram;
import com.nortaria.wivacycling.Models.CrankLiveModel;
import com.nortaria.wivacycling.R;

import java.util.List;

public class CrankLiveArrayAdapter extends ArrayAdapter<CrankLiveModel> {

    private final Activity context;
    private final List<CrankLiveModel> list;

    public CrankLiveArrayAdapter(Activity context, List<CrankLiveModel> list) {
        super(context, R.layout.list_row_crank_live, list);
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps a row's seven child views so lookups happen once per inflated row.
     */
    static class ViewHolder {
        protected TextView timeText;
        protected TextView timeValue;
        protected TextView tdcText;
        protected TextView tdcValue;
        protected TextView bdcText;
        protected TextView bdcValue;
        protected WebView webView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ReusableViewHolder pattern
        View view;
        // Inflate only when no recycled row is offered; a recycled row already carries its holder
        // in its tag.
        if (convertView == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            view = inflator.inflate(R.layout.list_row_crank_live, null);
            ViewHolder holder = new ViewHolder();
            //instantiate views and add to holder
            holder.timeText = (TextView) view.findViewById(R.id.time_text);
            holder.timeValue = (TextView) view.findViewById(R.id.time_value);
            holder.tdcText = (TextView) view.findViewById(R.id.tdc_text);
            holder.tdcValue = (TextView) view.findViewById(R.id.tdc_value);
            holder.bdcText = (TextView) view.findViewById(R.id.bdc_text);
            holder.bdcValue = (TextView) view.findViewById(R.id.bdc_value);
            holder.webView = (WebView) view.findViewById(R.id.graph);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        // Reads from the end of the list: with size 5, position 0 reads index 4.
        holder.timeValue.setText(list.get(list.size() - 1 - position).getTimeString());

        holder.webView.getSettings().setJavaScriptEnabled(true);
        ColoredHistogram barGraph = new ColoredHistogram();
        // Both flags start true and are cleared when a value is within its limit. A flag stays set
        // only when tdc > tdcPlus (extCol) or bdc > bdcPlus (intCol): tdc 12 against tdcPlus 10
        // keeps extCol true.
        boolean extCol = true;
        boolean intCol = true;
        if(list.get(list.size() - 1 - position).getTdc()<=list.get(list.size() - 1 - position).getTdcPlus()){
            extCol = false;
        }if(list.get(list.size() - 1 - position).getBdc()<=list.get(list.size() - 1 - position).getBdcPlus()){
        intCol = false;
    }
        // Rounded to one decimal for the graph only; the text fields below show the unrounded
        // values.
        float external=(float)(Math.round(list.get(list.size() - 1 - position).getTdc()* 10.0))/10;
        float internal=(float)(Math.round(list.get(list.size() - 1 - position).getBdc()* 10.0))/10;

        // Half-width is |external| when external > -internal, else |internal|, times 1.5. For tdc
        // 3 and bdc 5, 3 > -5 holds, so pom is 3 × 1.5 = 4.5 and the axis runs from -4.5 to 4.5.
        float pom;
        if(external>-internal){
            pom=Math.abs(external);
        }else{
            pom=Math.abs(internal);
        }
        pom=(float)(pom*1.5);
        // Returning true consumes every touch, so the WebView's own handling never runs.
        holder.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Arguments go BDC first, then TDC with its sign flipped; a TDC of 2.4 is drawn as -2.4.
        holder.webView.loadDataWithBaseURL("file:///android_asset/html/",
                barGraph.getGraph(intCol, extCol, internal, -external, -pom, pom), "text/html", "UTF-8", "");
        if (Build.VERSION.SDK_INT >= 11) {
            holder.webView.setBackgroundColor(0x01000000);
        } else {
            holder.webView.setBackgroundColor(0x000000);
        }
        Typeface veneerTwo = Typeface.createFromAsset(this.context.getAssets(), "fonts/VeneerTwo.otf");
        holder.timeText.setTypeface(veneerTwo);
        holder.timeValue.setTypeface(veneerTwo);

        holder.timeValue.setText(list.get(list.size() - 1 - position).getTimeString());
        // Full unrounded readings are shown as text, unlike the one-decimal values given to the
        // graph.
        holder.tdcValue.setText(Double.toString(list.get(list.size() - 1 - position).getTdc()));
        holder.bdcValue.setText(Double.toString(list.get(list.size() - 1 - position).getBdc()));
        holder.timeText.setTypeface(veneerTwo);
        holder.tdcText.setTypeface(veneerTwo);
        holder.bdcText.setTypeface(veneerTwo);
        holder.timeValue.setTypeface(veneerTwo);
        holder.tdcValue.setTypeface(veneerTwo);
        holder.bdcValue.setTypeface(veneerTwo);
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
