package com.nortaria.wivacycling.Controller.Insol;

import android.app.Activity;

/** SKELETON (issue 7): compile-only placeholder, to be written for real. */
public class InsolLive extends Activity {
}
