/*
 * Second overall page: a fragment that inflates a data-bound layout and hands the generated
 * binding to a new SecondOverallInsolModel. Each view gets its own model, built straight away with
 * no posting or delay. The compare button asks the model for a graph with true and the sync button
 * with false, so both drawings go through crateGraph.
 */
package com.nortaria.wivacycling.Controller.Insol;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortaria.wivacycling.Fragments.SaddleOverallFragments.OverallFirstStruct;
import com.nortaria.wivacycling.Models.InsolModels.SecondOverallInsolModel;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.FontChangeCrawler;
import com.nortaria.wivacycling.databinding.OverallInsolSecondBinding;

public class InsollOverallSecond extends Fragment {



    SecondOverallInsolModel model;


    OverallInsolSecondBinding binding;

    boolean viewAlreadyPresent = false;





    OverallFirstStruct struct;



    public View fragmentView;


    public Context cx;


    public static boolean isFirstOverall = true;

    public static float x = 240;
    public static float y = 140;

    public static double[][] matrixTest;

    double[][] matrica1 = {{2000.0, 1000.0, 3000.0, 2000.0, 1400.0}, {2000.0, 3000.0, 2800.0, 1900.0, 2323.0}};
    double[][] matrica2 = {{1000.0, 2000.0, 1000.0, 3000.0, 3400.0}, {3000.0, 2000.0, 1800.0, 2900.0, 3323.0}};
    double[][] matrica3 = {{2300.0, 3100.0, 1400.0, 900.0, 1100.0}, {2230.0, 1000.0, 2300.0, 1100.0, 1323.0}};






    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause(){
        super.onPause();
    }


    public static boolean isClear = false;

    public boolean viewIsSet = false;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        // Clears the same shared flag that the container activity and the other pages clear.
        PressureGraphic.isAllowed = false;

        // DataBindingUtil.inflate returns the generated binding class. Its compareButtonId and
        // syncButtonId fields below are the views with those ids.
        binding = DataBindingUtil.inflate(inflater, R.layout.overall_insol_second, container,false);



        // Given the binding before any listener is set, so a click always finds a model. A new
        // model replaces the old one each time the view is created.
        model = new SecondOverallInsolModel(getActivity(), binding);
        View view = binding.getRoot();


        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(),"fonts/VeneerTwo.otf");
        // Crawls from the binding's root, which is the view this method returns.
        fontChanger.replaceFonts((ViewGroup)view);

        binding.compareButtonId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.crateGraph(true);
            }
        });

        binding.syncButtonId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.crateGraph(false);

            }
        });

        return view;
    }






    private void setInitialValues()
    {

    }



}
