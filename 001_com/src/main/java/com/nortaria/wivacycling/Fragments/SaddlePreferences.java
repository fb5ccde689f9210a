package com.nortaria.wivacycling.Fragments;

import android.app.Activity;

/** SKELETON (issue 6): compile-only placeholder, to be written for real. */
public class SaddlePreferences extends Activity {
}
