/*
 * Logs a tag and value at error level; message repeats the tag.
 */
package com.nortaria.wivacycling.Utility;

import android.util.Log;

public class Print {

    //prints to log
    public  void p(String name,Object val){
    Log.e(name,name+" "+val);
    }

}
