/*
 * Fills text-only list rows, newest entry first, with a time and four values (lph, tdc, rhp, bdc)
 * taken as ready-made text from each entry. Each value is then coloured dark green when its
 * numeric reading lies within a fixed tolerance of the entry's matching reference reading, and
 * dark red otherwise. Tolerances are ±10 for tdc and rhp and ±5 for bdc and lph, inclusive at both
 * ends. getCount is not overridden, so ArrayAdapter counts the list given to the superclass, the
 * same object that getView reads.
 */
package com.nortaria.wivacycling.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortaria.wivacycling.Models.FootLiveModel;
import com.nortaria.wivacycling.R;

import java.util.List;

public class FootLiveArrayAdapter extends ArrayAdapter<FootLiveModel> {

    private final Activity context;
    private final List<FootLiveModel> list;

    public FootLiveArrayAdapter(Activity context, List<FootLiveModel> list) {
        super(context, R.layout.list_row_foot_live, list);
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the ten label and value views of a row so lookups happen once per inflated row.
     */
    static class ViewHolder {
        protected TextView timeText;
        protected TextView timeValue;
        protected TextView lphText;
        protected TextView lphValue;
        protected TextView tdcText;
        protected TextView tdcValue;
        protected TextView rhpText;
        protected TextView rhpValue;
        protected TextView bdcText;
        protected TextView bdcValue;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Inflate only when no recycled row is offered; a recycled row already carries its holder
        // in its tag.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.list_row_foot_live, null);
            final ViewHolder holder = new ViewHolder();

                holder.timeText = (TextView) view.findViewById(R.id.time_text);

                holder.timeValue = (TextView) view.findViewById(R.id.time_value);

                holder.lphText = (TextView) view.findViewById(R.id.lph_text);

                holder.lphValue = (TextView) view.findViewById(R.id.lph_value);

                holder.tdcText = (TextView) view.findViewById(R.id.tdc_text);

                holder.tdcValue = (TextView) view.findViewById(R.id.tdc_value);

                holder.rhpText = (TextView) view.findViewById(R.id.rhp_text);

                holder.rhpValue = (TextView) view.findViewById(R.id.rhp_value);

                holder.bdcText = (TextView) view.findViewById(R.id.bdc_text);

                holder.bdcValue = (TextView) view.findViewById(R.id.bdc_value);


            view.setTag(holder);
        } else {
            view = convertView;
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        // Displayed text comes from the entry's text getters; the numeric getters below are used
        // only to pick colours.
        holder.timeValue.setText(list.get(list.size() - 1 - position).getTimeString());
        holder.lphValue.setText(list.get(list.size() - 1 - position).getLphText());
        holder.tdcValue.setText(list.get(list.size() - 1 - position).getTdcText());
        holder.rhpValue.setText(list.get(list.size() - 1 - position).getRhpText());
        holder.bdcValue.setText(list.get(list.size() - 1 - position).getBdcText());

        // Loaded from assets on every bind and applied to all ten text views.
        Typeface veneerTwo = Typeface.createFromAsset(this.context.getAssets(), "fonts/VeneerTwo.otf");
        holder.timeText.setTypeface(veneerTwo);
        holder.lphText.setTypeface(veneerTwo);
        holder.tdcText.setTypeface(veneerTwo);
        holder.rhpText.setTypeface(veneerTwo);
        holder.bdcText.setTypeface(veneerTwo);

        holder.timeValue.setTypeface(veneerTwo);
        holder.lphValue.setTypeface(veneerTwo);
        holder.tdcValue.setTypeface(veneerTwo);
        holder.rhpValue.setTypeface(veneerTwo);
        holder.bdcValue.setTypeface(veneerTwo);

        // Reading from the end of the list: with size 3, position 0 reads index 2.
        float tdc = list.get(list.size() - 1 - position).getTdc();
        float bdc = list.get(list.size() - 1 - position).getBdc();
        float rhp = list.get(list.size() - 1 - position).getRhp();
        float lhp = list.get(list.size() - 1 - position).getLph();

        // Reference readings read from the same entry; each colour test compares a reading with
        // its own R counterpart.
        float tdcR = list.get(list.size() - 1 - position).getTdcR();
        float bdcR = list.get(list.size() - 1 - position).getBdcR();
        float rhpR = list.get(list.size() - 1 - position).getRhpR();
        float lhpR = list.get(list.size() - 1 - position).getLphR();
        // Inclusive band of ±10: with tdcR 90, tdc 80 through 100 is green, and 100.5 is red.
        if (tdc <= tdcR + 10 && tdc >= tdcR - 10) {
            holder.tdcValue.setTextColor(context.getResources().getColor(R.color.dark_green));
        } else {
            holder.tdcValue.setTextColor(context.getResources().getColor(R.color.dark_red));
        }
        // ±5 band: with bdcR 20, bdc 15 through 25 is green.
        if (bdc <= bdcR + 5 && bdc >= bdcR - 5) {
            holder.bdcValue.setTextColor(context.getResources().getColor(R.color.dark_green));
        } else {
            holder.bdcValue.setTextColor(context.getResources().getColor(R.color.dark_red));
        }
        // lhp is read from getLph; ±5 band, so lphR 40 gives green for 35 through 45.
        if (lhp <= lhpR + 5 && lhp >= lhpR - 5) {
            holder.lphValue.setTextColor(context.getResources().getColor(R.color.dark_green));
        } else {
            holder.lphValue.setTextColor(context.getResources().getColor(R.color.dark_red));
        }
        // ±10 band like tdc. Both branches always set a colour, so a recycled row never keeps its
        // previous entry's colour.
        if (rhp <= rhpR + 10 && rhp >= rhpR - 10) {
            holder.rhpValue.setTextColor(context.getResources().getColor(R.color.dark_green));
        } else {
            holder.rhpValue.setTextColor(context.getResources().getColor(R.color.dark_red));
        }

        return view;
    }
}
