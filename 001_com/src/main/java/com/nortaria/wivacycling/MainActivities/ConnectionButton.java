/*
 * Wraps one Android button as a small state machine in which each state sets the label (start,
 * stop or connect) and whether the button can be clicked. The last requested state is kept so
 * callers can read it back. A new wrapper begins in START: the start label is shown but the button
 * cannot be clicked.
 */
package com.nortaria.wivacycling.MainActivities;

import android.widget.Button;

import com.nortaria.wivacycling.R;

class ConnectionButton {
    public static final int START = 0; //Button start disabled
    public static final int STARTREADY = 1; //Button start enabled
    public static final int STOP = 2; //Button stop enabled
    public static final int CONNECT = 10;

    private int currentState;
    private final Button button;

    ConnectionButton(Button startBtn){
        this.button = startBtn;
        this.changeButtonState(START);

    }

    /**
     * The state is stored before the switch, so an unknown value is still returned by
     * getCurrentState, while the button's text and clickability stay as they were.
     */
    public void changeButtonState(final int state)
    {
        this.currentState = state;
        switch (state) {
            case START:
                this.button.setText(R.string.start);
                this.button.setClickable(false);
                break;
            case STARTREADY:
                this.button.setText(R.string.start);
                this.button.setClickable(true);
                break;
            case STOP:
                this.button.setText(R.string.stop);
                this.button.setClickable(true);
                break;
            case CONNECT:
                this.button.setText(R.string.connect);
                this.button.setClickable(true);
                break;

            default:
                break;
        }
    }
    public int getCurrentState() { return currentState; }
}
