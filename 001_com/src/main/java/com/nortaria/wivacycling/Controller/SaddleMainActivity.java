/*
 * Runs the saddle section's start screen: onCreate sets the font on three buttons, and the click
 * handlers open other screens. The live-saddle handler reads customer ids from default shared
 * preferences. It combines them with the static ReferenceGlobalValue.clientIsSelected flag, which
 * SaddlePressureLive clears on creation, to choose between the client list and the live pressure
 * screen. Footer clicks go to a SaddleFooterButtons built in onCreate. A static copyFile helper
 * streams one file into another.
 */
package com.nortaria.wivacycling.Controller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.nortaria.wivacycling.Adapters.YourStoryCustomAdapter;
import com.nortaria.wivacycling.Live.SaddleFooterButtons;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.Models.YourStoryModel;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.ReferenceGlobalValue;
import com.nortaria.wivacycling.Utility.TypeFace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SaddleMainActivity extends Activity{
    Button saddlePressureAnalysis;
    Button saddleAndBackAnalysis;
    int graphicMultiplikator;
    Button yourStory;
    SharedPreferences prefs;
    SaddleFooterButtons saddleFooterButtons;
     public YourStoryCustomAdapter adapter;
    ArrayList<YourStoryModel> arrayOfRuns = new ArrayList<YourStoryModel>();
    /**
     * Copies in 1024-byte chunks until read returns -1 at end of file. The nested finally blocks
     * close the output and then the input even when a read or write throws, and the exception
     * still reaches the caller. An existing target is overwritten, because FileOutputStream is
     * opened without append.
     */
    public static void copyFile(File sourceLocation, File targetLocation) throws FileNotFoundException,IOException {

    InputStream in = new FileInputStream(sourceLocation);
    try {
    OutputStream out = new FileOutputStream(targetLocation);
    try {

    byte[] buf = new byte[1024];
    int len;
while((len = in.read(buf)) > 0){
    out.write(buf, 0, len);
    }
    } finally {
    out.close();
    }
    } finally {
    in.close();
    }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saddle_main_activity);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        saddleFooterButtons = new SaddleFooterButtons(this);
            TypeFace typeFace = new TypeFace(this);
        // Resets the shared static PressureGraphic.isAllowed flag to false each time this screen
        // is created.
        PressureGraphic.isAllowed = false;
        saddlePressureAnalysis = (Button) findViewById(R.id.goToLiveSaddleId);
        saddleAndBackAnalysis = (Button) findViewById(R.id.goToLiveSaddleAndBackId);
        yourStory = (Button) findViewById(R.id.your_story_button_main);

        saddlePressureAnalysis.setTypeface(typeFace.veenerTwo);
        saddleAndBackAnalysis.setTypeface(typeFace.veenerTwo);
        yourStory.setTypeface(typeFace.veenerTwo);
    }

    public void goToLiveSaddle(View v) {
        Intent intent;
        int index = 0;
        boolean ClientExist = true;
        int counter = 0;
        int numberOfCustomers = 0;
        // count stored customers: keys "0id", "1id", ... until the first missing one
        while (ClientExist) {
            index = prefs.getInt(counter + "id", -1);
            if (index >= 0) {
                numberOfCustomers++;
            } else {
                ClientExist = false;
            }
            counter++;
        }
        // If customers are stored and none has been chosen yet, the client list opens first; in
        // every other case, including when no customers are stored, the live screen opens
        // directly.
        if (numberOfCustomers > 0) {
            if (!ReferenceGlobalValue.clientIsSelected) {
                intent = new Intent(this, ClientList.class);
            } else {
                intent = new Intent(this, SaddlePressureLive.class);
            }
        } else {
            intent = new Intent(this, SaddlePressureLive.class);
        }
        startActivity(intent);
    }

    public void goToYouStory(View v){
        Intent i = new Intent(this, YourStorySaddleVC.class);
        startActivity(i);
    }
    public void goToLiveBackAndSaddle(View v){

    }
    /**
     * Both footer handlers delegate to saddleFooterButtons, so onCreate must have run first.
     */
    public void goToYourTracks(View v){
        saddleFooterButtons.goToMain();
    }
    public void goToOptions(View v){
        saddleFooterButtons.setup();
    }
    public void onClickBack(View v){
        Intent i = new Intent(this, MainApplicationSelectionVC.class);
        startActivity(i);
    }

}
