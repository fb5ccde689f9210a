/*
 * Fills text-only list rows, newest entry first, with each entry's time string and its distance
 * and range formatted to two decimals. Views are looked up once per inflated row and kept in a
 * holder in the row's tag. Rebinding only sets the text and the font.
 */
package com.nortaria.wivacycling.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortaria.wivacycling.Models.RangeModel;
import com.nortaria.wivacycling.R;

import java.util.List;

public class RangeArrayAdapter extends ArrayAdapter<RangeModel> {

    private final Activity context;
    private final List<RangeModel> list;

    public RangeArrayAdapter(Activity context, List<RangeModel> list) {
        super(context, R.layout.list_row_range, list);
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the three text views of a row so lookups happen once per inflated row.
     */
    static class ViewHolder {
        protected TextView time;
        protected TextView distance;
        protected TextView range;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.list_row_range, null);
            final ViewHolder holder = new ViewHolder();

            // instantiate views and add to the view holder

                holder.time = (TextView) view.findViewById(R.id.time);

                holder.distance = (TextView) view.findViewById(R.id.distance);

                holder.range = (TextView) view.findViewById(R.id.range);

            view.setTag(holder);
        } else {
            view = convertView;
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        // Reads from the end of the list: with size 4, position 0 reads index 3.
        holder.time.setText(list.get(list.size() - 1 - position).getTimeString());
        // "%.2f" follows the default locale, so 3.456 shows as "3.46", or "3,46" where a comma is
        // the decimal mark.
        holder.distance.setText(String.format("%.2f", list.get(list.size() - 1 - position).getDistance()));
        holder.range.setText(String.format("%.2f", list.get(list.size() - 1 - position).getRange()));

        // The font is loaded from assets on every bind.
        Typeface veneerTwo = Typeface.createFromAsset(this.context.getAssets(), "fonts/VeneerTwo.otf");
        holder.time.setTypeface(veneerTwo);
        holder.distance.setTypeface(veneerTwo);
        holder.range.setTypeface(veneerTwo);


        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

}
