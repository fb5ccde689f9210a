/*
 * Shows one overall score that grades how evenly the averaged pedalling-cycle obliquity and
 * rotation swing to each side. Only when PelvisPagerAdapter.flag is true does it reduce the shared
 * ride data with SummaryDataContainer.processDataContainer. It turns each measure's side-to-side
 * imbalance into a percentage of its range and rates it A, B or C. The pair of ratings then picks
 * a fixed score and the single coloured view to show. When the flag is false, the view is returned
 * as the layout defines it.
 */
package com.nortaria.wivacycling.Fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaria.wivacycling.Live.SummaryDataContainer;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.RequestApp;
import com.splunk.mint.Mint;

import java.util.concurrent.ConcurrentHashMap;

public class OverallPercentage extends Fragment {

    View rootView;

    float distance;

    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Float>>  dataContainer;

    private ListView listView;

    int time2 = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.percentage_overall,
                container, false);
        // The Application must be RequestApp, which holds the shared per-interval data map.
        RequestApp application = (RequestApp)getActivity().getApplication();

        dataContainer = application.dataContainer;

        Mint.initAndStartSession(this.getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");

        TextView score= (TextView) rootView.findViewById(R.id.live_rotation_txt);
        TextView blue = (TextView) rootView.findViewById(R.id.blue_id);
        TextView green = (TextView) rootView.findViewById(R.id.green_id);
        TextView yellow = (TextView) rootView.findViewById(R.id.yellow_id);
        TextView orange = (TextView) rootView.findViewById(R.id.orange_id);
        TextView red = (TextView) rootView.findViewById(R.id.red_id);
        TextView black = (TextView) rootView.findViewById(R.id.black_id);


        Typeface main_font = Typeface.createFromAsset(rootView.getResources().getAssets(),
                "fonts/VeneerTwo.otf");
        score.setTypeface(main_font);

        // Both ratings start empty and stay empty if none of the threshold tests below holds.
        String rateObl = "", rateRot = "" ;
        if(PelvisPagerAdapter.flag == true) {
            ConcurrentHashMap<String, Float> processedData = SummaryDataContainer.processDataContainer(dataContainer);

            float minOblPerc = processedData.get("Min_avg_Pedalling_Cycle_Obliquity").floatValue();
            float maxOblPerc = processedData.get("Max_avg_Pedalling_Cycle_Obliquity").floatValue();
            // The imbalance is the difference between the sizes of the two extremes. For example,
            // a minimum of -5 and a maximum of 5.2 give a gap of 0.2.
            float gapOblPerc = Math.abs(Math.abs(minOblPerc) - Math.abs(maxOblPerc));

            float totalOblActiveSection2 = processedData.get("Range_avg_Pedalling_Cycle_Obliquity").floatValue();
            // This expresses the gap as a percentage of the range. A range of 10.2 with a gap of
            // 0.2 gives about 1.96, which rates A. When range and gap are both 0 the result is
            // NaN, every test below fails and the rating stays empty.
            float totalOblPercentage = (gapOblPerc / totalOblActiveSection2) * 100;


            float minRotPerc = processedData.get("Min_avg_Pedalling_Cycle_Rotation").floatValue();
            float maxRotPerc = processedData.get("Max_avg_Pedalling_Cycle_Rotation").floatValue();

            float totalRotActiveSection2 = processedData.get("Range_avg_Pedalling_Cycle_Rotation").floatValue();
            float gapRot = Math.abs(Math.abs(minRotPerc) - Math.abs(maxRotPerc));
            // Rotation uses the same formula as obliquity. If the range is 0 and the gap is not,
            // the result is Infinity, which rates C.
            float totalRotPercentage = (gapRot / totalRotActiveSection2) * 100;

            Log.e("DifferenceObliquity ", " " + totalOblPercentage);
            Log.e("DifferenceRotation ", " " + totalRotPercentage);


            // The bands are: up to 3 percent is A, above 3 and up to 6 is B, and above 6 is C.
            if (totalOblPercentage <= 3)
                rateObl = "A";
            else if (totalOblPercentage > 3 && totalOblPercentage <= 6)
                rateObl = "B";
            else if (totalOblPercentage > 6)
                rateObl = "C";

            if (totalRotPercentage <= 3)
                rateRot = "A";
            else if (totalRotPercentage > 3 && totalRotPercentage <= 6)
                rateRot = "B";
            else if (totalRotPercentage > 6)
                rateRot = "C";

            // This stays "0" when a rating is empty, because then no branch below matches.
            String percentageValue="0";
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.GREEN); // Changes this drawable to use a single color instead of a gradient
            gd.setCornerRadius(1);
            gd.setStroke(1, 0xFF000000);

            // The ratings only ever refer to the literals assigned above, so == matches those same
            // literal instances. Because && binds tighter than ||, each mixed-pair branch accepts
            // either order.
            if ((rateObl == "A") && (rateRot == "A")) {
                 percentageValue="100";
                blue.setVisibility(View.VISIBLE);
            }else if ((rateObl == "A") && (rateRot == "B") || (rateObl == "B") && (rateRot == "A")) {
                 // The scores for each rating pair are: AA 100, AB 80, AC 50, BB 60, BC 40 and CC
                 // 20. Exactly one colour view is made visible for each score.
                 percentageValue="80";
                green.setVisibility(View.VISIBLE);
            }else if ((rateObl == "A") && (rateRot == "C") || (rateObl == "C") && (rateRot == "A")) {
                 percentageValue="50";
                orange.setVisibility(View.VISIBLE);
            }
            else if ((rateObl == "B") && (rateRot == "B")) {
                 percentageValue="60";
                yellow.setVisibility(View.VISIBLE);
            }
            else if ((rateObl == "B") && (rateRot == "C") || (rateObl == "C") && (rateRot == "B")) {
                 percentageValue="40";
                red.setVisibility(View.VISIBLE);
            }
            else if ((rateObl == "C") && (rateRot == "C")) {
                 percentageValue="20";
                black.setVisibility(View.VISIBLE);
            }

            // The score text is set only inside the flagged branch. Otherwise the layout's own
            // text stays.
            score.setText(percentageValue);

        }

        return rootView;
    }

}
