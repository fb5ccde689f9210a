/*
 * Builds a crank setup screen where the user picks a left or right side and edits two numbers,
 * labelled TDC and BDC, by typing or with plus and minus buttons. The numbers live in static
 * fields, are shown in two text boxes and are written to default shared preferences under "tdcVal"
 * and "bdcVal", with the side stored under "sideCrank". Each button press posts an empty message
 * to a handler whose callback redraws the side highlight and rewrites both boxes. That rewrite
 * triggers the text watchers, which validate the text and store it again; values above 100 or
 * below 0 are reset to 2, while zero or unparsable text only shows a toast.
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

public class SetupCrankFragment extends Fragment {

    /**
     * Created at the end of onCreateView; only the click listeners use it, and they run after
     * onCreateView returns, so it is set by then.
     */
    Handler handler;
    SharedPreferences sharedPreferences;
    Button tdcPlu;
    Button tdcMin;
    Button bdcPlu;
    Button bdcMin;
    EditText tdcVal;
    EditText bdcVal;
    View rootView;
    TextView title;
    TextView leftTxt;
    TextView rightTxt;
    TextView tdcTxt;
    TextView bdcTxt;
    /**
     * Side choice, where false means left and true means right; it is mirrored into the
     * "sideCrank" preference, which refreshCheckBox reads instead of this field.
     */
    Boolean side = false;

    public static float tdcNumG = 2;
    /**
     * tdcNum and bdcNum are static, so every instance of the fragment shares them and they keep
     * their values when the view is recreated; both start at 2.
     */
    public static float tdcNum = 2;
    public static float bdcNum = 2;

    String val;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        rootView =inflater.inflate(R.layout.fragment_setup_crank, container, false);
        // The "sideCrank" flag is set to false here and again below, so every new view starts with
        // the left side highlighted whatever was chosen before.
        sharedPreferences.edit().putBoolean("sideCrank", side).apply();
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");
        side = false;
        tdcPlu = (Button)rootView.findViewById(R.id.type_setup_crank_tdc_plus);
        tdcMin = (Button)rootView.findViewById(R.id.type_setup_crank_tdc_minus);
        bdcPlu = (Button)rootView.findViewById(R.id.type_setup_crank_bdc_plus);
        bdcMin = (Button)rootView.findViewById(R.id.type_setup_crank_bdc_minus);
        tdcVal = (EditText)rootView.findViewById(R.id.type_setup_crank_tdc_val);
        bdcVal = (EditText)rootView.findViewById(R.id.type_setup_crank_bdc_val);
        tdcTxt = (TextView)rootView.findViewById(R.id.type_setup_crank_tdc_txt);
        bdcTxt = (TextView)rootView.findViewById(R.id.type_setup_crank_bdc_txt);
        title = (TextView)rootView.findViewById(R.id.setup_crank_title);
        leftTxt = (TextView)rootView.findViewById(R.id.setup_crank_left_txt);
        rightTxt = (TextView)rootView.findViewById(R.id.setup_crank_right_txt);

        //set typeface
        Typeface tf = Typeface.createFromAsset(rootView.getResources().getAssets(),  "fonts/VeneerTwo.otf");
        title.setTypeface(tf);
        leftTxt.setTypeface(tf);
        rightTxt.setTypeface(tf);
        tdcVal.setTypeface(tf);
        bdcVal.setTypeface(tf);
        tdcTxt.setTypeface(tf);
        bdcTxt.setTypeface(tf);

        sharedPreferences.edit().putBoolean("sideCrank", side).apply();
        // Preferences are reset to 2 here, but the boxes are filled from the static fields, which
        // may still hold values from an earlier view; the refresh after the watchers are attached
        // writes those static values back.
        sharedPreferences.edit().putFloat("tdcVal", 2).apply();
        sharedPreferences.edit().putFloat("tdcVal", 2).apply();
        sharedPreferences.edit().putFloat("bdcVal", 2).apply();
        // The watchers are not attached yet, so these setText calls and the first refreshCheckBox
        // run no validation and store nothing.
        tdcVal.setText(String.valueOf((SetupCrankFragment.tdcNum)));
        bdcVal.setText(String.valueOf((SetupCrankFragment.bdcNum)));
        refreshCheckBox();

        bdcVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Empty text, zero or text that does not parse as a float only shows a toast;
                // bdcNum keeps its previous value.
                if(bdcVal.getText().toString().equals("") || isZeroOrInvalid(bdcVal.getText().toString())){
                    Toast.makeText(getActivity().getApplicationContext(),"Please enter a valid number.",Toast.LENGTH_SHORT).show();
                }else if(!bdcVal.getText().toString().isEmpty()){
                    String val = bdcVal.getText().toString();
                    // checkVal may replace the text with "2", which re-enters this watcher; the
                    // parse below then reads the replaced text, so for input "150" bdcNum ends as
                    // 2.
                    checkVal(val, "bdc");
                    bdcNum = Float.parseFloat(bdcVal.getText().toString());
                    sharedPreferences.edit().putFloat("bdcVal", bdcNum).apply();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including rejected ones, and stores whatever bdcNum
                // currently holds.
                sharedPreferences.edit().putFloat("bdcVal", bdcNum).apply();
            }
        });

        tdcVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(tdcVal.getText().toString().equals("") || isZeroOrInvalid(tdcVal.getText().toString())){
                    Toast.makeText(getActivity().getApplicationContext(),"Please enter a valid number.",Toast.LENGTH_SHORT).show();
                }else if(!tdcVal.getText().toString().isEmpty()){
                    val = tdcVal.getText().toString();
                    checkVal(val, "tdc");
                    tdcNum = Float.parseFloat(tdcVal.getText().toString());
                    sharedPreferences.edit().putFloat("tdcVal", tdcNum).apply();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A failed parse, for example after the box is cleared, leaves tdcNum unchanged,
                // and that old value is stored again.
                try {
                    tdcNum = Float.parseFloat(tdcVal.getText().toString());
                } catch (NumberFormatException e) {
                }
                sharedPreferences.edit().putFloat("tdcVal", tdcNum).apply();
            }
        });

        // With the watchers now attached, rewriting the boxes runs them, so the current static
        // values are validated and stored under "tdcVal" and "bdcVal".
        refreshCheckBox();

        leftTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                side = false;
                // The message's fields are ignored; the callback only calls refreshCheckBox, which
                // runs on a later turn of the main thread's message loop.
                handler.obtainMessage( 0, 0, 0,"" ).sendToTarget();
                sharedPreferences.edit().putBoolean("sideCrank", side).apply();
            }
        });

        rightTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                side = true;
                handler.obtainMessage( 0, 0, 0,"" ).sendToTarget();
                sharedPreferences.edit().putBoolean("sideCrank", side).apply();
            }
        });

        tdcMin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only values above 1 are lowered, so this button never takes a value to 0 or
                // below: 2 becomes 1 and stops, 1.5 becomes 0.5 and stops.
                if(tdcNum > 1){
                    tdcNum -= 1;
                    handler.obtainMessage( 0, 0, 0,"" ).sendToTarget();
                    sharedPreferences.edit().putFloat("tdcVal", tdcNum).apply();
                }
            }
        });

        bdcMin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(bdcNum > 1){
                    bdcNum -= 1;
                    handler.obtainMessage( 0, 0, 0,"" ).sendToTarget();
                    sharedPreferences.edit().putFloat("bdcVal", bdcNum).apply();
                }
            }
        });

        tdcPlu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No upper limit here; at 100 a press gives 101, and when the refresh rewrites the
                // box the watcher's checkVal sees 101.0 and resets the value to 2.
                tdcNum += 1;
                handler.obtainMessage( 0, 0, 0,"" ).sendToTarget();
                sharedPreferences.edit().putFloat("tdcVal", tdcNum).apply();
            }
        });

        bdcPlu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bdcNum += 1;
                handler.obtainMessage( 0, 0, 0,"" ).sendToTarget();
                sharedPreferences.edit().putFloat("bdcVal", bdcNum).apply();
            }
        });

        // Returning true marks the message as handled.
        handler = new Handler( new Handler.Callback() {
            @Override
            public boolean handleMessage( Message msg ) {
                refreshCheckBox();
                return true;
            }
        } );

        return rootView;
    }

    /**
     * Colours the chosen side label blue and the other dark grey from the "sideCrank" preference,
     * then writes both static numbers into the boxes; once the watchers are attached, those writes
     * set off validation and storage.
     */
    public void refreshCheckBox(){if(!sharedPreferences.getBoolean("sideCrank", false)){
        leftTxt.setTextColor(getActivity().getResources().getColor(R.color.blue1));
        rightTxt.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
    }else{
        leftTxt.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
        rightTxt.setTextColor(getActivity().getResources().getColor(R.color.blue1));
    }
        tdcVal.setText(String.valueOf(tdcNum));
        bdcVal.setText(String.valueOf(bdcNum));
    }

    /**
     * Returns true for text that does not parse as a float or parses to zero, so "abc" and "0.0"
     * give true while "-3" and "1.5" give false.
     */
    private static boolean isZeroOrInvalid(String text){
        try {
            return Float.parseFloat(text) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Parses the text as a double; if parsing fails nothing happens here, since the caller has
     * already rejected such text. Values above 100 or below 0 show a toast and reset the matching
     * static field, box and preference to 2, while exactly 100, exactly 0 and fractions between
     * them pass unchanged. A type of "bdc" resets the bdc side, otherwise the tdc side is reset.
     */
    void checkVal(String val, String type){
        boolean isNumber = true;
        double numb = 2;
        try {
            numb = Double.parseDouble(val);
        }catch (NumberFormatException e){
            isNumber = false;
        }

        if(isNumber){
            if(numb > 100){
                Toast.makeText(getActivity().getApplicationContext(), "please enter a number less than 100", Toast.LENGTH_SHORT).show();
                if(type == "bdc"){
                    bdcVal.setText(String.valueOf(2));
                    bdcNum = 2;
                    sharedPreferences.edit().putFloat("bdcVal", bdcNum).apply();
                }else{
                    tdcVal.setText(String.valueOf(2));
                    tdcNum = 2;
                    sharedPreferences.edit().putFloat("tdcVal", tdcNum).apply();
                }
            }else if(numb < 0){
                Toast.makeText(getActivity().getApplicationContext(), "please enter number bigger thant 0", Toast.LENGTH_SHORT).show();
                if(type == "bdc"){
                    bdcVal.setText(String.valueOf(2));
                    bdcNum = 2;
                    sharedPreferences.edit().putFloat("bdcVal", bdcNum).apply();
                }else{
                    tdcVal.setText(String.valueOf(2));
                    tdcNum = 2;
                    sharedPreferences.edit().putFloat("tdcVal", tdcNum).apply();
                }
            }
        }

    }

}
