/*
 * Shows an overall graph in a WebView, plus text values for the left, right and front zones. The
 * data arrives through static fields on OverallFirstStruct. This fragment installs
 * OverallFirstStruct.graphHandler in onCreateView, and each message to it reloads the average
 * graph and writes all values into the text views. The average and max buttons then switch the
 * WebView between the average and max series, and isAverage keeps a tap on the button already
 * active from reloading. The page is an HTML string from SaddleGraph.getOverallGraph, loaded
 * against the app's html asset folder.
 */
package com.nortaria.wivacycling.Fragments.SaddleOverallFragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.nortaria.wivacycling.Graphs.SaddleGraph;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.TypeFace;

public class OverallSecondVC extends Fragment {
    WebView graph;
    SaddleGraph saddleGraph;
    View fragmentView;
    TextView typeOfGraphic,
            averagePressure,
            maxPressure,
            force,
            rotationAngle,
            maxMovementX,
            maxMovementY,
            ischialDistance,
            position;
    TextView left, right, front, averageLeftVal, averageRightVal, averageFrontVal;
    TextView maxLeftVal, maxRightVal, maxFrontVal;
    TextView forceLeftVal, forceRightVal, forceFrontVal;
    TextView maxMovementXVal, maxMovementYVal, rotationAngleVal, ischialDistanceVal;

    Button averageButton, maxButton;


    /**
     * Starts true, so tapping average does nothing until max has been chosen; the graph handler
     * also sets it back to true.
     */
    boolean isAverage = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.saddle_overall_second,container, false);

        graph = (WebView)fragmentView.findViewById(R.id.webViewId);
        // The graph arrives as generated HTML; enabling JavaScript lets any scripts in that page
        // run inside the WebView.
        graph.getSettings().setJavaScriptEnabled(true);
        saddleGraph = new SaddleGraph();
        // A 1 percent initial scale, together with overview mode and a wide viewport, lets the
        // WebView zoom the page out to fit its full width in the view.
        graph.setInitialScale(1);
        graph.getSettings().setLoadWithOverviewMode(true);
        graph.getSettings().setUseWideViewPort(true);

        typeOfGraphic = (TextView)fragmentView.findViewById(R.id.typeOfGraphicId);
        averagePressure = (TextView)fragmentView.findViewById(R.id.averagePressureKpaId);
        maxPressure = (TextView)fragmentView.findViewById(R.id.maxPressureKpaId);
        force = (TextView)fragmentView.findViewById(R.id.forceId);
        rotationAngle = (TextView)fragmentView.findViewById(R.id.rotationAngleId);
        maxMovementX = (TextView)fragmentView.findViewById(R.id.maxMovementXId);
        maxMovementY = (TextView)fragmentView.findViewById(R.id.maxMovementYId);
        ischialDistance = (TextView)fragmentView.findViewById(R.id.ischialDistanceId);
        position = (TextView)fragmentView.findViewById(R.id.positionId);
        maxButton = (Button)fragmentView.findViewById(R.id.maxButtonId);
        averageButton = (Button)fragmentView.findViewById(R.id.averageButtonId);


        left = (TextView)fragmentView.findViewById(R.id.leftId);
        right = (TextView)fragmentView.findViewById(R.id.rightId);
        front = (TextView)fragmentView.findViewById(R.id.frontId);
        averageLeftVal = (TextView)fragmentView.findViewById(R.id.averageLeftId);
        averageRightVal = (TextView)fragmentView.findViewById(R.id.averageRightId);
        averageFrontVal = (TextView)fragmentView.findViewById(R.id.averageFrontId);
        maxLeftVal = (TextView)fragmentView.findViewById(R.id.maxLeft);
        maxRightVal = (TextView)fragmentView.findViewById(R.id.maxRight);
        maxFrontVal = (TextView)fragmentView.findViewById(R.id.maxFront);
        forceLeftVal = (TextView)fragmentView.findViewById(R.id.forceLeftId);
        forceRightVal = (TextView)fragmentView.findViewById(R.id.forceRightId);
        forceFrontVal = (TextView)fragmentView.findViewById(R.id.forceFrontId);
        maxMovementXVal = (TextView)fragmentView.findViewById(R.id.maxMovementXValueId);
        maxMovementYVal = (TextView)fragmentView.findViewById(R.id.maxMovementYValueId);
        rotationAngleVal = (TextView)fragmentView.findViewById(R.id.rotationAngleValueId);
        ischialDistanceVal = (TextView)fragmentView.findViewById(R.id.ischialDistanceValueId);


        // One TypeFace instance supplies the same veenerTwo face to every label, value and button
        // below.
        TypeFace tf = new TypeFace(getContext());
        //FONTS
        typeOfGraphic.setTypeface(tf.veenerTwo);
        averagePressure.setTypeface(tf.veenerTwo);
        maxPressure.setTypeface(tf.veenerTwo);
        force.setTypeface(tf.veenerTwo);
        rotationAngle.setTypeface(tf.veenerTwo);
        maxMovementX.setTypeface(tf.veenerTwo);
        maxMovementY.setTypeface(tf.veenerTwo);
        ischialDistance.setTypeface(tf.veenerTwo);
        left.setTypeface(tf.veenerTwo);
        right.setTypeface(tf.veenerTwo);
        front.setTypeface(tf.veenerTwo);
        averageLeftVal.setTypeface(tf.veenerTwo);
        averageRightVal.setTypeface(tf.veenerTwo);
        averageFrontVal.setTypeface(tf.veenerTwo);
        maxLeftVal.setTypeface(tf.veenerTwo);
        maxRightVal.setTypeface(tf.veenerTwo);
        maxFrontVal.setTypeface(tf.veenerTwo);
        forceLeftVal.setTypeface(tf.veenerTwo);
        forceRightVal.setTypeface(tf.veenerTwo);
        forceFrontVal.setTypeface(tf.veenerTwo);
        maxMovementXVal.setTypeface(tf.veenerTwo);
        maxMovementYVal.setTypeface(tf.veenerTwo);
        rotationAngleVal.setTypeface(tf.veenerTwo);
        ischialDistanceVal.setTypeface(tf.veenerTwo);
        maxButton.setTypeface(tf.veenerTwo);
        averageButton.setTypeface(tf.veenerTwo);
        position.setTypeface(tf.veenerTwo);

        //MAX BUTTON CLIC
        maxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when switching away from average: it highlights max, greys out average
                // and loads the max series, passing the front, left and right arrays in that
                // order.
                if(isAverage){
                    isAverage = false;
                    maxButton.setBackgroundColor(getResources().getColor(R.color.blue1));
                    averageButton.setBackgroundColor(getResources().getColor(R.color.common_plus_signin_btn_text_dark_disabled));
                    // The base URL makes relative references in the generated HTML resolve inside
                    // assets/html; the empty last argument is used as the history URL.
                    graph.loadDataWithBaseURL("file:///android_asset/html/", saddleGraph.getOverallGraph(getResources().getString(R.string.max_pressure), OverallFirstStruct.frontGraphMax, OverallFirstStruct.leftGraphMax, OverallFirstStruct.rightGraphMax), "text/html","UTF-8","");
                }
            }
        });

        //AVERAGE BUTTON CLIC
        averageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the max listener: it reloads only when max is active, so repeated taps
                // on average cause no reload.
                if(!isAverage){
                    isAverage = true;
                    averageButton.setBackgroundColor(getResources().getColor(R.color.blue1));
                    maxButton.setBackgroundColor(getResources().getColor(R.color.common_plus_signin_btn_text_dark_disabled));
                    graph.loadDataWithBaseURL("file:///android_asset/html/", saddleGraph.getOverallGraph(getResources().getString(R.string.average_pressure), OverallFirstStruct.frontGraphAvg, OverallFirstStruct.leftGraphAvg, OverallFirstStruct.rightGraphAvg), "text/html","UTF-8","");
                }
            }
        });

        // Built on the UI thread during onCreateView, so messages are handled on the main thread
        // and can update views. The static field is replaced each time a view is created, so only
        // the newest view receives messages. The message itself is ignored, and every value is
        // read from OverallFirstStruct statics when the message is handled, so senders must write
        // those fields before sending.
        OverallFirstStruct.graphHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each update returns to average mode and reloads the average graph, whichever
                // button was active before.
                isAverage = true;
                averageButton.setBackgroundColor(getResources().getColor(R.color.blue1));
                maxButton.setBackgroundColor(getResources().getColor(R.color.common_plus_signin_btn_text_dark_disabled));
                graph.loadDataWithBaseURL("file:///android_asset/html/", saddleGraph.getOverallGraph(getResources().getString(R.string.average_pressure), OverallFirstStruct.frontGraphAvg, OverallFirstStruct.leftGraphAvg, OverallFirstStruct.rightGraphAvg), "text/html","UTF-8","");
                // The (int) cast truncates toward zero, so 12.9 becomes "12", while the movement
                // and rotation values below use Math.round, so 12.5 becomes "13".
                averageLeftVal.setText(String.valueOf((int) OverallFirstStruct.avgLeft));
                averageRightVal.setText(String.valueOf((int)OverallFirstStruct.avgRight));
                averageFrontVal.setText(String.valueOf((int) OverallFirstStruct.avgFront));
                maxLeftVal.setText(String.valueOf((int) OverallFirstStruct.maxLeft));
                maxRightVal.setText(String.valueOf((int) OverallFirstStruct.maxRight));
                maxFrontVal.setText(String.valueOf((int) OverallFirstStruct.maxFront));
                forceLeftVal.setText(String.valueOf((int) OverallFirstStruct.forceLeft));
                forceRightVal.setText(String.valueOf((int) OverallFirstStruct.forceRight));
                forceFrontVal.setText(String.valueOf((int) OverallFirstStruct.forceFront));
                maxMovementXVal.setText(String.valueOf(Math.round(OverallFirstStruct.maxMovementX)));
                maxMovementYVal.setText(String.valueOf(Math.round(OverallFirstStruct.maxMovementY)));
                rotationAngleVal.setText(String.valueOf(Math.round(OverallFirstStruct.rotationAngle)));
                ischialDistanceVal.setText(String.valueOf((int) OverallFirstStruct.ischialDistance));
                // Returning true marks the message as handled.
                return true;
            }
        });
        return fragmentView;
    }
}
