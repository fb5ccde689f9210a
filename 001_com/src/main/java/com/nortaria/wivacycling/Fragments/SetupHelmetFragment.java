/*
 * Lets the user pick one of three helmet measurement modes and set a back degree limit, saving
 * both to the default shared preferences. Tapping a mode label highlights it in blue and stores
 * its code under "positionSelect". The limit changes in two ways. The minus and plus buttons
 * adjust degLimit and post a message to a Handler, which rewrites the text field and saves
 * "BackPositionDegLimit". Typing goes through a text watcher, which parses the text, range-checks
 * it in checkNumber and saves it. Rewriting the field also fires the watcher, so button changes
 * pass through the same parse and range check as typed ones.
 */
package com.nortaria.wivacycling.Fragments;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivacycling.R;
import com.splunk.mint.Mint;

public class SetupHelmetFragment extends Fragment {
    /**
     * Working limit in degrees, shown in degLimitText; it starts at 2.5 each time the fragment is
     * created and is not read back from preferences here.
     */
    float degLimit=2.5f;
    Button degMin, degPlu;
    EditText degLimitText;
    View rootView;
    private SharedPreferences sharedPreferences;
    Handler handler;
    TextView tilt_selector, rotation_selector, obliquity_selector,title;
    String val;
    boolean flag=false;
    int positionSelect = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_setup_helmet, container, false);
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        obliquity_selector = (TextView)rootView.findViewById(R.id.obliquity_text_selector_id);
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");
        tilt_selector = (TextView)rootView.findViewById(R.id.tilt_text_selector_id);
        rotation_selector = (TextView)rootView.findViewById(R.id.rotation_text_selector_id);
        degMin=(Button)rootView.findViewById(R.id.setup_back_deg_min);
        degPlu=(Button)rootView.findViewById(R.id.setup_back_deg_plu);
        degLimitText = (EditText)rootView.findViewById(R.id.type_setup_back_external_limit);
        title = (TextView) rootView.findViewById(R.id.setup_back_title);
        obliquity_selector.setTextColor(getResources().getColor(R.color.blue1));
        // Obliquity is the starting mode: it is highlighted and stored as 1 each time the view is
        // built, replacing any earlier choice.
        sharedPreferences.edit().putInt("positionSelect", 1).apply();
        final TextView stupanj = (TextView) rootView.findViewById(R.id.stupanj);

        obliquity_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotation_selector.setTextColor(getResources().getColor(R.color.dark_grey));
                obliquity_selector.setTextColor(getResources().getColor(R.color.blue1));
                tilt_selector.setTextColor(getResources().getColor(R.color.dark_grey));
                // The three listeners store 1 for obliquity, 3 for tilt and 2 for rotation.
                sharedPreferences.edit().putInt("positionSelect", 1).apply();
            }
        });
        tilt_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotation_selector.setTextColor(getResources().getColor(R.color.dark_grey));
                obliquity_selector.setTextColor(getResources().getColor(R.color.dark_grey));
                tilt_selector.setTextColor(getResources().getColor(R.color.blue1));
                sharedPreferences.edit().putInt("positionSelect", 3).apply();
            }
        });
        rotation_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotation_selector.setTextColor(getResources().getColor(R.color.blue1));
                obliquity_selector.setTextColor(getResources().getColor(R.color.dark_grey));
                tilt_selector.setTextColor(getResources().getColor(R.color.dark_grey));
                sharedPreferences.edit().putInt("positionSelect", 2).apply();
            }
        });
        degLimitText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //empty or unparseable input or 0 is ignored and keeps the previous limit
                try {
                // The text is parsed inside the try, so input like "abc" or "-" throws
                // NumberFormatException and is caught below, and "0" fails the non-zero test; in
                // those cases degLimit and the saved value stay as they were.
                if(!(degLimitText.getText().toString().equals(""))&&
                   (Float.parseFloat(String.valueOf(degLimitText.getText().toString()))!=0)&&
                    !degLimitText.getText().toString().isEmpty())
                {
                    val = degLimitText.getText().toString();
                    checkNumber(val);
                    // Re-reads the field rather than using val because checkNumber may have
                    // replaced the text: typing 400 makes checkNumber write "2.5" into the field,
                    // so degLimit becomes 2.5 here.
                    degLimit = Float.parseFloat(degLimitText.getText().toString());
                    sharedPreferences.edit().putFloat("BackPositionDegLimit", degLimit).apply();
                }
                } catch (NumberFormatException nfe) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Typeface veneerTwo =
                Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/VeneerTwo.otf");
        title.setTypeface(veneerTwo);
        obliquity_selector.setTypeface(veneerTwo);
        tilt_selector.setTypeface(veneerTwo);
        rotation_selector.setTypeface(veneerTwo);
        degLimitText.setTypeface(veneerTwo);
        stupanj.setTypeface(veneerTwo);
        // Created on the thread that builds the view, so each button tap is handled after its
        // click returns; the callback shows degLimit in the field, which fires the watcher, and
        // then saves degLimit.
        handler=new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                refreshDeg();
                sharedPreferences.edit().putFloat("BackPositionDegLimit", degLimit).apply();

                return true;
            }
        });
        // The watcher is already attached, so this initial text passes through it and 2.5 is saved
        // as "BackPositionDegLimit".
        degLimitText.setText(String.valueOf(degLimit));

        degMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by 0.5 only while above 0, so from 0.5 it reaches 0 and stops; the
                // watcher ignores the resulting "0.0" text, but the handler still saves 0.
                if (degLimit>0) degLimit-=0.5;
                handler.obtainMessage(0, 0, 0, "").sendToTarget();
            }
        });
        degPlu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound here. From 360 a tap gives 360.5, the watcher's checkNumber
                // resets the field and degLimit to 2.5, and the handler then saves 2.5.
                degLimit+=0.5;
                handler.obtainMessage(0, 0, 0, "").sendToTarget();
            }
        });
        return rootView;
    }
    public void refreshDeg(){
        degLimitText.setText(""+degLimit);
    }
    /**
     * Values above 360 or below 0 show a toast, write "2.5" into the field, set degLimit to 2.5
     * and save it. Values from 0 to 360 and text that cannot be parsed leave everything unchanged.
     */
    void checkNumber(String val){
        float numb = 2.5f;
        boolean isNumber = true;
        try {
            numb = Float.parseFloat(val);
        } catch (NumberFormatException nfe) {
            isNumber = false;
        }
            if (isNumber){
                if (numb>360) {
                    Toast.makeText(getActivity().getApplicationContext(), "please enter a number less than 360", Toast.LENGTH_SHORT).show();
                    // Setting the text re-enters the text watcher with "2.5" before this method
                    // returns.
                    degLimitText.setText(String.valueOf(2.5));
                    numb=2.5f;
                    degLimit = numb;
                    sharedPreferences.edit().putFloat("BackPositionDegLimit", degLimit).apply();
                }else if(numb<0){
                Toast.makeText(getActivity().getApplicationContext(), "please enter number bigger thant 0", Toast.LENGTH_SHORT).show();
                degLimitText.setText(String.valueOf(2.5));
                degLimit=2.5f;
                sharedPreferences.edit().putFloat("BackPositionDegLimit", degLimit).apply();
                }
            }
        }
}
