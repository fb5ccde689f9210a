/*
 * Loads the VeneerTwo OpenType font from the app's assets into a public field when constructed.
 */
package com.nortaria.wivacycling.Utility;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFace {
    Context cx;
    public Typeface veenerTwo;

public TypeFace(Context cx){
    this.cx=cx;
    veenerTwo = Typeface.createFromAsset(cx.getAssets(), "fonts/VeneerTwo.otf");
}



}
