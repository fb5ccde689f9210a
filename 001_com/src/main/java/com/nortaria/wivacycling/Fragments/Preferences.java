package com.nortaria.wivacycling.Fragments;

import android.app.Activity;

/** SKELETON (issue 4): compile-only placeholder, to be written for real. */
public class Preferences extends Activity {
}
