/*
 * Shows a setup screen for four numeric foot position values and a left or right side, all kept in
 * the default SharedPreferences. onCreateView loads the stored values (writing defaults on the
 * first run), binds the views, and wires the side labels, the plus and minus buttons and a text
 * watcher on each value field. A click changes a float field and its preference, then posts a
 * message to a Handler whose callback runs refreshCheckBox. That method colours the side labels
 * from the stored side and writes all four floats back into the edit texts. Those writes fire the
 * text watchers, which check the text through parseOrZero and checkNumber and store it again.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaria.wivacycling.R;
import com.splunk.mint.Mint;

public class SetupFootFragment extends Fragment {

    View rootView;
    TextView leftTxt;
    TextView rightTxt;
    TextView title;
    ImageView left;
    ImageView right;

    RelativeLayout leftCont;
    RelativeLayout rightCont;

    EditText tdcVal;
    EditText bdcVal;
    EditText rhpVal;
    EditText lhpVal;

    Button tdcPlu;
    Button tdcMin;
    Button bdcPlu;
    Button bdcMin;
    Button rhpPlu;
    Button rhpMin;
    Button lhpPlu;
    Button lhpMin;

    /**
     * The value initializers never reach the screen, because onCreateView overwrites all four from
     * the preferences before any field is shown.
     */
    Boolean side = false;
    float tdcNum = 27;
    float bdcNum = 2;
    float rhpNum = 27;
    float lhpNum = 50;

    /**
     * Scratch text shared by all four text watchers, holding the text that is passed to
     * checkNumber.
     */
    String val;

    boolean flagTDC = false;
    boolean flagBDC = false;
    boolean flagLHP = false;
    boolean flagRHP = false;

    /**
     * Assigned only after the click listeners are registered, but they run only on later clicks,
     * so it is set before any of them posts to it.
     */
    Handler messageHandler;
    private SharedPreferences sharedPreferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setup_foot, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Starts a Mint session with the application context each time the view is created.
        sharedPreferences.edit().putBoolean("FootPositionSide", side).apply();
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");

        // Stores the default positions on the first open only, so what the user set stays
        if (!sharedPreferences.contains("FootPositionTDCRegular")) {
            sharedPreferences.edit().putFloat("FootPositionTDCRegular", 27).apply();
            sharedPreferences.edit().putFloat("FootPositionBDCRegular", 27).apply();
            sharedPreferences.edit().putFloat("FootPositionLHPRegular", 50).apply();
            sharedPreferences.edit().putFloat("FootPositionRHPRegular", 2).apply();
        }

        // Reads back the stored values, so each field equals its stored preference. The
        // fallbacks match the defaults above.
        tdcNum = sharedPreferences.getFloat("FootPositionTDCRegular", 27);
        bdcNum = sharedPreferences.getFloat("FootPositionBDCRegular", 27);
        lhpNum = sharedPreferences.getFloat("FootPositionLHPRegular", 50);
        rhpNum = sharedPreferences.getFloat("FootPositionRHPRegular", 2);

        tdcPlu = (Button) rootView.findViewById(R.id.type_setup_foot_tdc_plus);
        tdcMin = (Button) rootView.findViewById(R.id.type_setup_foot_tdc_minus);

        bdcPlu = (Button) rootView.findViewById(R.id.type_setup_foot_bdc_plus);
        bdcMin = (Button) rootView.findViewById(R.id.type_setup_foot_bdc_minus);

        rhpPlu = (Button) rootView.findViewById(R.id.type_setup_foot_rhp_plus);
        rhpMin = (Button) rootView.findViewById(R.id.type_setup_foot_rhp_minus);

        lhpPlu = (Button) rootView.findViewById(R.id.type_setup_foot_lhp_plus);
        lhpMin = (Button) rootView.findViewById(R.id.type_setup_foot_lhp_minus);

        tdcVal = (EditText) rootView.findViewById(R.id.type_setup_foot_tdc_val);
        bdcVal = (EditText) rootView.findViewById(R.id.type_setup_foot_bdc_val);
        rhpVal = (EditText) rootView.findViewById(R.id.type_setup_foot_rhp_val);
        lhpVal = (EditText) rootView.findViewById(R.id.type_setup_foot_lhp_val);

        TextView tdcTxt = (TextView) rootView.findViewById(R.id.type_setup_foot_tdc_txt);
        TextView bdcTxt = (TextView) rootView.findViewById(R.id.type_setup_foot_bdc_txt);
        TextView rhpTxt = (TextView) rootView.findViewById(R.id.type_setup_foot_rhp_txt);
        TextView lhpTxt = (TextView) rootView.findViewById(R.id.type_setup_foot_lhp_txt);

        title = (TextView) rootView.findViewById(R.id.setup_foot_title);
        leftTxt = (TextView) rootView.findViewById(R.id.setup_foot_left_txt);
        rightTxt = (TextView) rootView.findViewById(R.id.setup_foot_right_txt);


        // Loads the font from the assets on every view creation and applies it to all value fields
        // and labels.
        Typeface veneerTwo = Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/VeneerTwo.otf");
        tdcTxt.setTypeface(veneerTwo);
        bdcTxt.setTypeface(veneerTwo);
        rhpTxt.setTypeface(veneerTwo);
        lhpTxt.setTypeface(veneerTwo);

        tdcVal.setTypeface(veneerTwo);
        bdcVal.setTypeface(veneerTwo);
        rhpVal.setTypeface(veneerTwo);
        lhpVal.setTypeface(veneerTwo);

        title.setTypeface(veneerTwo);
        leftTxt.setTypeface(veneerTwo);
        rightTxt.setTypeface(veneerTwo);

        // These writes happen before any text watcher is attached, so they only display the values
        // and store nothing.
        tdcVal.setText(String.valueOf(tdcNum));
        bdcVal.setText(String.valueOf(bdcNum));
        rhpVal.setText(String.valueOf(rhpNum));
        lhpVal.setText(String.valueOf(lhpNum));

        // The side is reset to left on every view creation; it is written to the preference
        // because refreshCheckBox reads the preference, not this field.
        side = false;
        sharedPreferences.edit().putBoolean("FootPositionSide", side).apply();

        // Runs before the watchers are attached, so it only sets the label colours and rewrites
        // the fields without storing anything.
        refreshCheckBox();

        leftTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                side = false;

                // The message is handled from the looper queue after onClick returns, so the
                // refresh runs after the putBoolean below and sees the new side.
                messageHandler.obtainMessage(0, 0, 0, "").sendToTarget();
                sharedPreferences.edit().putBoolean("FootPositionSide", side).apply();
            }
        });

        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                side = true;

                messageHandler.obtainMessage(0, 0, 0, "").sendToTarget();
                sharedPreferences.edit().putBoolean("FootPositionSide", side).apply();
            }
        });

        tdcMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values at or below 1 are not decreased; 2 becomes 1 and then stops, while 1.5
                // becomes 0.5.
                if (tdcNum > 1) {
                    tdcNum = tdcNum - 1;

                    sharedPreferences.edit().putFloat("FootPositionTDCRegular", tdcNum).apply();
                    messageHandler.obtainMessage(0, 0, 0, "").sendToTarget();
                }
            }
        });

        bdcMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bdcNum > 1) {
                    bdcNum = bdcNum - 1;

                    sharedPreferences.edit().putFloat("FootPositionBDCRegular", bdcNum).apply();
                    messageHandler.obtainMessage(0, 0, 0, "").sendToTarget();
                }
            }
        });

        rhpMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rhpNum > 1) {
                    rhpNum = rhpNum - 1;

                    sharedPreferences.edit().putFloat("FootPositionRHPRegular", rhpNum).apply();
                    messageHandler.obtainMessage(0, 0, 0, "").sendToTarget();
                }
            }
        });

        lhpMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lhpNum > 1) {
                    lhpNum = lhpNum - 1;

                    sharedPreferences.edit().putFloat("FootPositionLHPRegular", lhpNum).apply();
                    messageHandler.obtainMessage(0, 0, 0, "").sendToTarget();
                }
            }
        });

        tdcPlu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit here. At 360 a click gives 361, the refresh writes
                // "361.0" into the field, its watcher calls checkNumber, and the value is reset to
                // 27 and stored.
                tdcNum = tdcNum + 1;

                sharedPreferences.edit().putFloat("FootPositionTDCRegular", tdcNum).apply();
                messageHandler.obtainMessage(0, 0, 0, "").sendToTarget();
            }
        });

        bdcPlu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bdcNum = bdcNum + 1;

                sharedPreferences.edit().putFloat("FootPositionBDCRegular", bdcNum).apply();
                messageHandler.obtainMessage(0, 0, 0, "").sendToTarget();
            }
        });

        rhpPlu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rhpNum = rhpNum + 1;

                sharedPreferences.edit().putFloat("FootPositionRHPRegular", rhpNum).apply();
                messageHandler.obtainMessage(0, 0, 0, "").sendToTarget();
            }
        });

        lhpPlu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lhpNum = lhpNum + 1;

                sharedPreferences.edit().putFloat("FootPositionLHPRegular", lhpNum).apply();
                messageHandler.obtainMessage(0, 0, 0, "").sendToTarget();
            }
        });

        // Created with the looper of the thread running onCreateView, so callbacks run on that
        // thread and can touch the views. The message contents are ignored.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                refreshCheckBox();

                // Returning true marks the message as handled.
                return true;
            }
        });

        tdcVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, text that is not yet a number (such as "-") and a value of zero show
                // a toast and leave both the field value and the preference unchanged.
                if (!tdcVal.getText().toString().equals("") && parseOrZero(tdcVal.getText().toString()) != 0) {
                    if (!tdcVal.getText().toString().isEmpty()) {
                        val = tdcVal.getText().toString();
                        // checkNumber may replace the text with the default, which re-enters this
                        // watcher with that default. The text is read again below, so typing "400"
                        // ends with 27 parsed and stored, not 400.
                        checkNumber(val, "tdc");

                        // This parse succeeds when reached, because parseOrZero has just read this
                        // text as a non-zero number, or checkNumber has put a default in its
                        // place.
                        tdcNum = Float.parseFloat(tdcVal.getText().toString());
                        sharedPreferences.edit().putFloat("FootPositionTDCRegular", tdcNum).apply();
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid number.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bdcVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same steps as the TDC watcher, for the BDC field and its preference key.
                if (!bdcVal.getText().toString().equals("") && parseOrZero(bdcVal.getText().toString()) != 0) {
                    if (!bdcVal.getText().toString().isEmpty()) {
                        val = bdcVal.getText().toString();
                        checkNumber(val, "bdc");

                        bdcNum = Float.parseFloat(bdcVal.getText().toString());
                        sharedPreferences.edit().putFloat("FootPositionBDCRegular", bdcNum).apply();
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid number.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lhpVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same steps as the TDC watcher, for the LHP field and its preference key.
                if (!lhpVal.getText().toString().equals("") && parseOrZero(lhpVal.getText().toString()) != 0) {
                    if (!lhpVal.getText().toString().isEmpty()) {
                        val = lhpVal.getText().toString();
                        checkNumber(val, "lhp");

                        lhpNum = Float.parseFloat(lhpVal.getText().toString());
                        sharedPreferences.edit().putFloat("FootPositionLHPRegular", lhpNum).apply();
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid number.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rhpVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same steps as the TDC watcher, for the RHP field and its preference key.
                if (!rhpVal.getText().toString().equals("") && parseOrZero(rhpVal.getText().toString()) != 0) {
                    if (!rhpVal.getText().toString().isEmpty()) {
                        val = rhpVal.getText().toString();
                        checkNumber(val, "rhp");

                        rhpNum = Float.parseFloat(rhpVal.getText().toString());
                        sharedPreferences.edit().putFloat("FootPositionRHPRegular", rhpNum).apply();
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid number.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Now that the watchers are attached, the four setText calls fire each watcher once, which
        // stores every value again and resets any value outside 0 to 360.
        refreshCheckBox();


        return rootView;
    }

    public void refreshCheckBox(){
        // Reads the stored side rather than the field; false, which is also the fallback,
        // highlights the left label.
        if(!sharedPreferences.getBoolean("FootPositionSide", false)) {
            leftTxt.setTextColor(getActivity().getResources().getColor(R.color.blue1));
            rightTxt.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
        } else {
            leftTxt.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
            rightTxt.setTextColor(getActivity().getResources().getColor(R.color.blue1));
        }

        // A float joined to "" shows one decimal, for example 28 becomes "28.0". Once the watchers
        // are attached, each call here fires that field's watcher, which stores the value again.
        tdcVal.setText("" + tdcNum);
        bdcVal.setText("" + bdcNum);
        rhpVal.setText("" + rhpNum);
        lhpVal.setText("" + lhpNum);
    }

    /**
     * Checks typed text for the field named by type ("tdc", "bdc", "rhp" or "lhp"). A parsed value
     * above 360 or below 0 shows a toast and is replaced in the field, the matching number and its
     * preference by that field's default. The defaults are 27 for TDC and BDC, 2 for RHP and 50 for
     * LHP. Values from 0 to 360 are left as they are, and the caller stores them.
     */
    void checkNumber(String val, String type) {
        // This start value is never stored: text that does not parse sets isNumber false, and the
        // method then changes nothing.
        float numb = (float) 2.5;
        boolean isNumber = true;
        try {
            numb = Float.parseFloat(val);
        } catch (NumberFormatException nfe) {
            isNumber = false;
        }
        if (isNumber) {
            // The bounds are inclusive, so 360 is kept and 360.5 is reset.
            if (numb > 360) {
                Toast.makeText(getActivity().getApplicationContext(), "please enter a number less than 360", Toast.LENGTH_SHORT).show();

                // A type string that matches no case only shows the toast and changes nothing.
                switch (type) {
                    case "tdc":
                        // This setText re-enters the TDC watcher with "27", which stores the same
                        // default before this branch stores it again.
                        tdcVal.setText(String.valueOf(27));
                        numb = 27;
                        tdcNum = numb;
                        sharedPreferences.edit().putFloat("FootPositionTDCRegular", tdcNum).apply();
                        break;
                    case "bdc":
                        bdcVal.setText(String.valueOf(27));
                        numb = 27;
                        bdcNum = numb;
                        sharedPreferences.edit().putFloat("FootPositionBDCRegular", bdcNum).apply();
                        break;

                    case "rhp":
                        rhpVal.setText(String.valueOf(2));
                        numb = 2;
                        rhpNum = numb;
                        sharedPreferences.edit().putFloat("FootPositionRHPRegular", rhpNum).apply();
                        break;

                    case "lhp":
                        lhpVal.setText(String.valueOf(50));
                        numb = 50;
                        lhpNum = numb;
                        sharedPreferences.edit().putFloat("FootPositionLHPRegular", lhpNum).apply();
                        break;

                }
            } else if (numb < 0){
                Toast.makeText(getActivity().getApplicationContext(), "please enter number bigger thant 0", Toast.LENGTH_SHORT).show();

                switch (type) {
                    case "tdc":
                        tdcVal.setText(String.valueOf(27));
                        numb = 27;
                        tdcNum = numb;
                        sharedPreferences.edit().putFloat("FootPositionTDCRegular", tdcNum).apply();
                        break;
                    case "bdc":
                        bdcVal.setText(String.valueOf(27));
                        numb = 27;
                        bdcNum = numb;
                        sharedPreferences.edit().putFloat("FootPositionBDCRegular", bdcNum).apply();
                        break;

                    case "rhp":
                        rhpVal.setText(String.valueOf(2));
                        numb = 2;
                        rhpNum = numb;
                        sharedPreferences.edit().putFloat("FootPositionRHPRegular", rhpNum).apply();
                        break;

                    case "lhp":
                        lhpVal.setText(String.valueOf(50));
                        numb = 50;
                        lhpNum = numb;
                        sharedPreferences.edit().putFloat("FootPositionLHPRegular", lhpNum).apply();
                        break;

                }
            }
        }
    }

    /**
     * Maps text that does not parse to 0, so the watchers handle non-numbers and zero the same
     * way. For example "abc" and "-" give 0, while "12.5" gives 12.5.
     */
    private static float parseOrZero(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }
}
