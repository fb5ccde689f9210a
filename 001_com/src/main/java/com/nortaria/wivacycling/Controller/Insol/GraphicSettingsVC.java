/*
 * Lets the user pick one of three graphic levels and keeps the choice under the "graphic" key in
 * the default shared preferences as "low", "medium" or "high". onCreate applies the font, clears
 * the isAllowed flags on the four insole graphic classes, checks the box matching the saved level,
 * and wires each box so that a click checks it alone and saves its value. The back button opens
 * MainInsolVC.
 */
package com.nortaria.wivacycling.Controller.Insol;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.LeftInsolGraphic;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.LeftInsolGraphicMovie;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.RightInsolGraphic;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.RightInsolGraphicMovie;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.FontChangeCrawler;

public class GraphicSettingsVC extends Activity {
    /**
     * The three boxes act as one single-choice group; only the click listeners keep exactly one of
     * them checked.
     */
    CheckBox checkBoxLow, checkBoxMedium, checkBoxHigh;
    /**
     * Read once in onCreate to restore the level, then written by each box's listener.
     */
    SharedPreferences shared;
    Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graphic_selection);
        //applying font to the layout
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "fonts/VeneerTwo.otf");
        // Runs after setContentView so the crawler finds the inflated views under the content
        // root.
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));

        checkBoxLow = (CheckBox) findViewById(R.id.checkbox_low_id);
        backButton = (Button) findViewById(R.id.backButtonId);

        //resetting static graphic flags
        LeftInsolGraphicMovie.isAllowed = false;
        // These static flags are cleared every time this screen is created, before any level is
        // restored.
        RightInsolGraphicMovie.isAllowed = false;
        LeftInsolGraphic.isAllowed = false;
        RightInsolGraphic.isAllowed = false;

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainInsolVC on top of this activity without finishing it.
                Intent i = new Intent(GraphicSettingsVC.this, MainInsolVC.class);
                startActivity(i);
            }
        });

        checkBoxMedium = (CheckBox) findViewById(R.id.checkbox_medium_id);
        checkBoxHigh = (CheckBox) findViewById(R.id.checkbox_height_id);

        shared = PreferenceManager.getDefaultSharedPreferences(this);

        //checking graphic level type
        String graphic = shared.getString("graphic", "low");
        // A missing key gives "low"; any stored value other than "low" or "medium" checks the high
        // box, so "high" and any unexpected string behave the same.
        if (graphic.equals("low")) {
            checkBoxLow.setChecked(true);
        } else if (graphic.equals("medium")) {
            checkBoxMedium.setChecked(true);
        } else {
            checkBoxHigh.setChecked(true);
        }

        //setting click listeners
        checkBoxLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on an already checked box toggles it off before the listener runs, so
                // setting it true again keeps one box checked at all times.
                checkBoxLow.setChecked(true);
                checkBoxMedium.setChecked(false);
                checkBoxHigh.setChecked(false);
                // apply() writes in the background; the saved value is read back the next time
                // this screen is created.
                shared.edit().putString("graphic", "low").apply();
            }
        });

        checkBoxMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxLow.setChecked(false);
                checkBoxMedium.setChecked(true);
                checkBoxHigh.setChecked(false);
                shared.edit().putString("graphic", "medium").apply();
            }
        });

        checkBoxHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxLow.setChecked(false);
                checkBoxMedium.setChecked(false);
                checkBoxHigh.setChecked(true);
                // Stores "high", which the restore step reaches through its final else branch.
                shared.edit().putString("graphic", "high").apply();
            }
        });
    }
}
