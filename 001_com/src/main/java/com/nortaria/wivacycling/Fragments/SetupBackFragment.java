/*
 * Setup screen for back position tracking, which stores two settings in the default
 * SharedPreferences. The three selector labels choose the measurement and save "positionSelect" as
 * obliquity 1, rotation 2 or tilt 3, with the chosen label coloured blue. The degree limit in
 * degLimit can be typed into the EditText or stepped by ±0.5 with two buttons, and it is saved as
 * "BackPositionDegLimit". A button click changes degLimit and posts a message to refreshHandler.
 * The handler writes the value back into the EditText, which fires the TextWatcher, and that
 * watcher parses the text, range-checks it with checkNumber and saves it again.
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

public class SetupBackFragment extends Fragment {
    View rootView;
    Button degPlu, degMin;
    TextView obliquity_selector, tilt_selector, rotation_selector, title;
    EditText degLimitText;
    String val;
    /**
     * Limit shared by the watcher, both buttons and the handler; 2.5 is also the value restored
     * when input falls outside 0 to 360.
     */
    float degLimit = 2.5f;
    boolean flag = false;
    Handler refreshHandler;
    int positionSelect=1;
    private SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setup_back, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        obliquity_selector = (TextView) rootView.findViewById(R.id.obliquity_text_selector_id);
        Mint.initAndStartSession(getActivity().getApplicationContext(), "YOUR_MINT_API_KEY");
        tilt_selector = (TextView) rootView.findViewById(R.id.tilt_text_selector_id);
        rotation_selector = (TextView) rootView.findViewById(R.id.rotation_text_selector_id);
        degMin = (Button) rootView.findViewById(R.id.setup_back_deg_min);
        degPlu = (Button) rootView.findViewById(R.id.setup_back_deg_plu);
        degLimitText = (EditText) rootView.findViewById(R.id.type_setup_back_external_limit);
        title = (TextView) rootView.findViewById(R.id.setup_back_title);
        obliquity_selector.setTextColor(getResources().getColor(R.color.blue1));
       // Every time the view is created, the stored selection goes back to 1, which matches
       // obliquity being drawn blue above.
       sharedPreferences.edit().putInt("positionSelect",1).apply();
        final TextView stupanj = (TextView) rootView.findViewById(R.id.stupanj);
        //*********************Listeners********************//
        obliquity_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotation_selector.setTextColor(getResources().getColor(R.color.dark_grey));
                obliquity_selector.setTextColor(getResources().getColor(R.color.blue1));
                tilt_selector.setTextColor(getResources().getColor(R.color.dark_grey));

                sharedPreferences.edit().putInt("positionSelect",1).apply();
            }
        });
        tilt_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotation_selector.setTextColor(getResources().getColor(R.color.dark_grey));
                obliquity_selector.setTextColor(getResources().getColor(R.color.dark_grey));
                tilt_selector.setTextColor(getResources().getColor(R.color.blue1));

                sharedPreferences.edit().putInt("positionSelect",3).apply();
            }
        });
        rotation_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotation_selector.setTextColor(getResources().getColor(R.color.blue1));
                obliquity_selector.setTextColor(getResources().getColor(R.color.dark_grey));
                tilt_selector.setTextColor(getResources().getColor(R.color.dark_grey));

                sharedPreferences.edit().putInt("positionSelect",2).apply();
            }
        });
        //**************Text listener to set external limit
        degLimitText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Skips an empty field, so clearing the text leaves degLimit and the stored
                    // value unchanged.
                    if (!degLimitText.getText().toString().equals("")) {
                        // A typed value that parses to 0, e.g. "0" or "0.0", is not saved here.
                        if (Float.parseFloat(String.valueOf(degLimitText.getText().toString())) != 0
                                && !(degLimitText.getText().toString().isEmpty())) {
                            val = degLimitText.getText().toString();
                            // For a value above 360 or below 0, checkNumber puts "2.5" into the
                            // field. That re-enters this watcher, which saves 2.5 before this call
                            // goes on.
                            checkNumber(val);
                            // Re-reads the field rather than val, so after a reset by checkNumber
                            // this picks up 2.5. For example, typing "400" ends with degLimit and
                            // the stored limit both at 2.5.
                            degLimit = Float.parseFloat(degLimitText.getText().toString());
                            sharedPreferences.edit().putFloat("BackPositionDegLimit", degLimit).apply();

                        }
                    }
                } catch (NumberFormatException exception) {
                    // incomplete input such as "-" or "." is ignored until it becomes a number
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //Apply fonts to the views
        Typeface veneerTwo = Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/VeneerTwo.otf");
        title.setTypeface(veneerTwo);
        obliquity_selector.setTypeface(veneerTwo);
        tilt_selector.setTypeface(veneerTwo);
        rotation_selector.setTypeface(veneerTwo);
        degLimitText.setTypeface(veneerTwo);
        stupanj.setTypeface(veneerTwo);
        // This Handler is bound to the looper of the thread that builds the view. Button clicks
        // therefore refresh the field on a later turn of the message loop, not within the click.
        refreshHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshDeg();
                // Saves degLimit after refreshDeg, so it stores the value as it stands once the
                // watcher has run. This includes 0, which the watcher itself would skip.
                sharedPreferences.edit().putFloat("BackPositionDegLimit", degLimit).apply();
                return true;
            }
        });
        // The watcher is already attached, so this initial "2.5" runs through it and saves 2.5 as
        // the limit each time the view is created.
        degLimitText.setText(String.valueOf(degLimit));
        //Click even to decrese degree by 0.5
        degMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check comes before subtracting, so 0.5 goes to 0.0 and 0 stays 0. A typed
                // 0.3 becomes -0.2, which checkNumber then resets to 2.5.
                if (degLimit > 0) {
                    degLimit -= 0.5;

                }
                refreshHandler.obtainMessage(0, 0, 0, "").sendToTarget();
            }
        });
        //Click even to increase degree by 0.5
        degPlu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound here; stepping from 360 to 360.5 makes checkNumber reset
                // the limit to 2.5.
                degLimit += 0.5;
                refreshHandler.obtainMessage(0, 0, 0, "").sendToTarget();
            }
        });

        return rootView;
    }

    public void refreshDeg() {
        // Float concatenation always writes a decimal part, e.g. 3 shows as "3.0".
        degLimitText.setText(degLimit + "");

    }


    /**
     * Values from 0 to 360 inclusive pass unchanged. Anything outside that range shows a toast,
     * resets the field and degLimit to 2.5 and saves 2.5.
     */
    void checkNumber(String val) {
        boolean result = true;
        // The starting value only matters when parsing fails, and in that case result is false and
        // nothing is changed.
        float numb = 2.5f;
        try {
            numb = Float.parseFloat(val);
        } catch (NumberFormatException exception) {
            result = false;
        }
        if (result) {
            if (numb > 360) {
                Toast.makeText(getActivity().getApplicationContext(), "please enter a number less than 360", Toast.LENGTH_SHORT).show();
                // Setting the text here fires the TextWatcher again with "2.5" before the lines
                // below run.
                degLimitText.setText(String.valueOf(2.5));
                degLimit = 2.5f;
                sharedPreferences.edit().putFloat("BackPositionDegLimit", degLimit).apply();
            }
            else if (numb < 0) {
                Toast.makeText(getActivity().getApplicationContext(), "please enter number bigger thant 0", Toast.LENGTH_SHORT).show();
                degLimitText.setText(String.valueOf(2.5));
                degLimit = 2.5f;
                sharedPreferences.edit().putFloat("BackPositionDegLimit", degLimit).apply();
            }
        }
    }

}
