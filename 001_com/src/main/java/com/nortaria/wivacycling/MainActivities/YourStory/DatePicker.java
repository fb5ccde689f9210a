/*
 * Declares an empty Activity subclass that adds no behaviour of its own.
 */
package com.nortaria.wivacycling.MainActivities.YourStory;

import android.app.Activity;

public class DatePicker extends Activity {
}
