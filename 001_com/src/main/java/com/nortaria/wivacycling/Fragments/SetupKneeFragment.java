/*
 * Lets the user choose the left or right knee and set an internal and an external limit, shown in
 * the lat and med fields. Limits are restored from the activity's private preferences and written
 * back there, with the side, by refreshLimit. The side is also kept in the default shared
 * preferences as "sideKnee", which refreshCheckBox reads to highlight one label. Buttons change
 * the static limits or the side and post a message to the Handler, whose callback runs
 * refreshLimit and then refreshCheckBox. Text watchers validate typed values through parsesNonZero
 * and checkVal, and each setText in refreshLimit runs back through those watchers.
 */
package com.nortaria.wivacycling.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivacycling.R;
import com.splunk.mint.Mint;

public class SetupKneeFragment extends Fragment {
    EditText lat;
    EditText med;
    Button interMin, interPlu, exterMin, exterPlu;
    /**
     * Static, so these limits are shared by all instances of the fragment and outlive any one
     * view; onCreateView overwrites both from preferences each time the view is built.
     */
    public static float latLimitNum = 8.5f;
    public static float medLimitNum = 13;
    View rootView;
    TextView title, intTitle,extTitle, TotalScore;
    Handler handler;
    TextView leftText, rightText;
    Boolean side = false;
    String val;
    private SharedPreferences sharedPreferences;
    RelativeLayout leftCont,rightCont;
    ImageView left, right;
    boolean flagInt=false;
    boolean flagExt=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setup_knee, container, false);
        // side starts false and "sideKnee" is written false, so the left label starts highlighted;
        // the "Side" value read further down changes this field but not "sideKnee".
        side = false;
        leftText = (TextView)rootView.findViewById(R.id.setup_knee_left_txt);
        rightText = (TextView)rootView.findViewById(R.id.setup_knee_right_txt);
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        sharedPreferences.edit().putBoolean("sideKnee", side).apply();
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");
        leftText.setTextColor(getActivity().getResources().getColor(R.color.blue1));
        rightText.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
        interMin=(Button)rootView.findViewById(R.id.setup_knee_internal_minus);
        interPlu=(Button)rootView.findViewById(R.id.setup_knee_internal_plus);
        exterMin=(Button)rootView.findViewById(R.id.setup_knee_external_minus);
        exterPlu=(Button)rootView.findViewById(R.id.setup_knee_external_plus);
        title = (TextView) rootView.findViewById(R.id.setup_knee_title);
        intTitle=(TextView) rootView.findViewById(R.id.setup_knee_int_title);
        extTitle=(TextView) rootView.findViewById(R.id.setup_knee_ext_title);
        Typeface veneerTwo =
                Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/VeneerTwo.otf");
        leftText.setTypeface(veneerTwo);
        rightText.setTypeface(veneerTwo);

        lat=(EditText) rootView.findViewById(R.id.type_setup_knee_internal_limit);
        med=(EditText) rootView.findViewById(R.id.type_setup_knee_external_limit);


        lat.setTypeface(veneerTwo);
        med.setTypeface(veneerTwo);
        title.setTypeface(veneerTwo);
        intTitle.setTypeface(veneerTwo);
        extTitle.setTypeface(veneerTwo);
        // Shown only until replaced by the stored values below; with no stored entries the
        // internal limit becomes 10 and the external 13.
        latLimitNum = 8;
        medLimitNum = 13;
        lat.setText(String.valueOf(latLimitNum));
        med.setText(String.valueOf(medLimitNum));
        SharedPreferences sharedPref =   getActivity().getPreferences(Context.MODE_PRIVATE);
        latLimitNum = sharedPref.getFloat("Knee_internal_limit_key",10);
        medLimitNum = sharedPref.getFloat("Knee_external_limit_key",13);
        side = sharedPref.getBoolean("Side", false);
        // The text watchers are attached further down, so these setText calls do not run
        // validation.
        lat.setText(String.valueOf(latLimitNum));
        med.setText(String.valueOf(medLimitNum));

        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                side = false;
                sharedPreferences.edit().putBoolean("sideKnee", side).apply();
                // The handler field is assigned further down; listeners read it only when tapped,
                // which is after onCreateView has finished.
                handler.obtainMessage(0, 0, 0, "").sendToTarget();
                Log.e("sideleft", " "+sharedPreferences.getBoolean("sideKnee", false));
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                side = true;
                sharedPreferences.edit().putBoolean("sideKnee", side).apply();
                Log.e("sideright", " "+sharedPreferences.getBoolean("sideKnee", false));
                handler.obtainMessage(0, 0, 0, "").sendToTarget();
            }
        });

        interMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps by whole units only while above 1, so from 2 it stops at 1, but a typed
                // 1.5 can still step down to 0.5.
                if (latLimitNum>1) {
                    latLimitNum--;
                    handler.obtainMessage(0, 0, 0, "").sendToTarget();
                }
            }
        });
        interPlu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latLimitNum++;
                handler.obtainMessage(0, 0, 0, "").sendToTarget();
            }
        });
        exterMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(medLimitNum>1) {
                    medLimitNum--;
                    handler.obtainMessage(0, 0, 0, "").sendToTarget();
                }
            }
        });
        exterPlu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                medLimitNum++;
                handler.obtainMessage(0, 0, 0, "").sendToTarget();
            }
        });
        // Posted messages carry no data; any message rewrites both fields, saves the limits and
        // side, then recolours the side labels.
        handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshLimit();
                refreshCheckBox();
                return true;
            }
        });
        lat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty, unparseable or zero text shows a toast and leaves latLimitNum unchanged;
                // this includes the moment the user clears the field before typing a new number.
                if(!(lat.getText().toString().equals(""))&&
                        parsesNonZero(lat.getText().toString())&&
                        !lat.getText().toString().isEmpty()) {
                            String val = lat.getText().toString();
                            checkVal(val, "lat");
                            // Re-reads the field because checkVal may have replaced its text:
                            // typing 150 makes checkVal set the field to "8", so latLimitNum ends
                            // at 8. Typed values are not saved here; they are stored only by the
                            // next refreshLimit, which runs on a button tap.
                            latLimitNum = Float.parseFloat(lat.getText().toString());
                }else{
                    Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid number.", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        med.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!(med.getText().toString().equals(""))&&
                        parsesNonZero(med.getText().toString())){
                    if (!med.getText().toString().isEmpty()) {
                        String val = med.getText().toString();
                        checkVal(val, "med");
                        // As with lat, a value reset by checkVal, such as 150 becoming 13, is what
                        // ends up in medLimitNum.
                        medLimitNum = Float.parseFloat(med.getText().toString());
                    }
                }else {
                    Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid number.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs once after the watchers are attached, so the restored values pass through
        // validation and are saved again.
        refreshLimit();

        return rootView;
    }
    /**
     * Each setText fires that field's watcher, so the values are validated before being saved.
     * commit writes synchronously, unlike the apply calls used for "sideKnee".
     */
    public void refreshLimit(){
        lat.setText(String.valueOf(latLimitNum));
        med.setText(String.valueOf(medLimitNum));
        SharedPreferences sharedPref =   getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putFloat("Knee_internal_limit_key", latLimitNum);
        editor.putFloat("Knee_external_limit_key", medLimitNum);
        editor.putBoolean("Side", side);
        editor.commit();
    }
    public void refreshCheckBox(){
    // Reads the side from the default preferences rather than the side field; false or a missing
    // entry means left.
    if (!sharedPreferences.getBoolean("sideKnee", false)){
        leftText.setTextColor(getActivity().getResources().getColor(R.color.blue1));
        rightText.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
    }else{
        leftText.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
        rightText.setTextColor(getActivity().getResources().getColor(R.color.blue1));
    }
    }
    /**
     * Returns false both for text that Float.parseFloat rejects and for any zero such as "0" or
     * "0.0", so the watchers reject both.
     */
    private boolean parsesNonZero(String text){
        try {
            return Float.parseFloat(text) != 0;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
    /**
     * Parses as a double and uses type to pick the field. Above 100 it shows a toast and resets
     * the internal field to 8 or the external to 13. Below 0 it also shows a toast and resets the
     * field text. Values from 0 to 100 and unparseable text change nothing.
     */
    void checkVal(String val, String type){
        double numb = 2;
        boolean isNumber = true;
        try {
            numb = Double.parseDouble(val);
        } catch (NumberFormatException nfe) {
            isNumber = false;
        }
        if (isNumber){
            if (numb>100){
                Toast.makeText(getActivity().getApplicationContext(), "please enter a number less than 100", Toast.LENGTH_SHORT).show();
                if (type=="lat"){
                lat.setText(String.valueOf(8));
                latLimitNum=8;
                }else{
                    med.setText(String.valueOf(13));
                    medLimitNum=13;
                }
            }else{
                if(numb<0){
                    Toast.makeText(getActivity().getApplicationContext(), "please enter number bigger thant 0", Toast.LENGTH_SHORT).show();
                    if (type=="lat") {
                        latLimitNum = 85.0f;
                        lat.setText("8");
                    }else{
                        med.setText(String.valueOf(13));
                        medLimitNum=13;
                    }
                }
            }
        }
    }
}
