/*
 * Declares a second overview screen with chart, view and context fields and setters for push,
 * recovery, force, pronation and supination; as shown, the constructor and every setter have empty
 * bodies, so the fields stay null and calls change nothing.
 */
package com.nortaria.wivacycling.View;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;

public class InsolOverallSecondView {
    LineChart lineGraph;
    View fragmentView;
    Context cx;
    public InsolOverallSecondView(View fView, Context context){
    }


    public void setPushTime(){

    }
    public void setRecoveryTime(){


    }
    public void setForce(){


    }

    public void setpronationLeft(){


    }
    public void setSupinationLeft(){


    }
    public void setpronationRight(){


    }
    public void setSupinationRight(){


    }




}
