/*
 * Fills list rows, newest entry first, with a time and a KneeGraph page loaded into a WebView.
 * getView compares each entry's external and internal values with their own range values and
 * rounds both to one decimal. It derives a symmetric axis span and hands all of it to KneeGraph,
 * whose result is turned into a string before loading. The flags cross over: exceeding the
 * external range sets intCol, and falling below the internal range sets extCol. The graph is built
 * a second time with the same arguments for logging.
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

import com.nortaria.wivacycling.Graphs.KneeGraph;
import com.nortaria.wivacycling.Models.KneeLiveModel;
import com.nortaria.wivacycling.R;

import java.util.List;

public class KneeLiveArrayAdapter extends ArrayAdapter<KneeLiveModel> {

    private final Activity context;
    private final List<KneeLiveModel> list;

    public KneeLiveArrayAdapter(Activity context, List<KneeLiveModel> list) {
        super(context, R.layout.list_row_knee_live, list);
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the row's two labels and the graph view so lookups happen once per inflated row.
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
            view = inflator.inflate(R.layout.list_row_knee_live, null);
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

        // Reads from the end of the list, so the last element appears at the top.
        holder.timeValue.setText(list.get(list.size() - 1 - position).getTimeString());

        holder.graph.getSettings().setJavaScriptEnabled(true);
        KneeGraph barGraph = new KneeGraph();
        boolean extCol = false;
        boolean intCol = false;
        Log.e("external","external"+list.get(list.size() - 1 - position).getExternal());
        Log.e("externalRange","externalRange"+list.get(list.size() - 1 - position).getRangeExternal());
        Log.e("interneal","internal"+list.get(list.size() - 1 - position).getInternal());
        Log.e("internalRange","internalRange"+list.get(list.size() - 1 - position).getRangeInternal());
        Log.e("test","testDana");
        // Each value has its own range. External 7 with rangeExternal 5 sets intCol; internal 2
        // with rangeInternal 3 sets extCol.
        if(list.get(list.size() - 1 - position).getExternal()>list.get(list.size() - 1 - position).getRangeExternal()){
            intCol = true;
        }if(list.get(list.size() - 1 - position).getInternal()<list.get(list.size() - 1 - position).getRangeInternal()){
            extCol = true;
        }

        // Rounded to one decimal: 4.56 becomes 45.6, rounds to 46, then 4.6.
        float external=(float)(Math.round(list.get(list.size() - 1 - position).getExternal()* 10.0))/10;
        float internal=(float)(Math.round(list.get(list.size() - 1 - position).getInternal()* 10.0))/10;

        // Half-width is |external| when external > -internal, else |internal|, times 1.5. For
        // external 2.5 and internal -4.0, 2.5 > 4.0 fails, so pom is 4.0 and becomes 6.0.
        float pom;
        if(external>-internal){
            pom=Math.abs(external);
        }else{
            pom=Math.abs(internal);
        }
        pom=(float)(pom*1.5);
        // External comes before internal here; the base URL lets relative references in the page
        // resolve inside the asset html folder.
        holder.graph.loadDataWithBaseURL("file:///android_asset/html/", barGraph.getGraph(intCol, extCol, external, internal, -pom, pom).toString(), "text/html", "UTF-8", "");
        // Built again with the same arguments only so the markup can be logged.
        String graph=barGraph.getGraph(intCol, extCol, external, internal, -pom, pom).toString();
        Log.e("Graph"," "+graph);

        if (Build.VERSION.SDK_INT >= 11) {
            holder.graph.setBackgroundColor(0x01000000);
        } else {
            holder.graph.setBackgroundColor(0x000000);
        }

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
