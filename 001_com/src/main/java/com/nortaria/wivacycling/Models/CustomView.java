/*
 * Custom View that fills its canvas blue and paints a fixed grid of grey squares over it.
 */
package com.nortaria.wivacycling.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class CustomView extends View{

    /**
     * The constructor fills 60 of the 70 slots, 6 columns by 10 rows, so slots 60 to 69 stay null.
     */
    private Rect [] rectangle = new Rect[70];
    Paint paint = new Paint();
    int counter=0;

    public CustomView(Context context) {
        super(context);

        int sideLength=5;
        for (int i = 0; i < 6; i++) {
            for(int j=0; j<10; j++){
                rectangle[counter]=new Rect(i*10,j*10,sideLength,sideLength);
                counter++;
            }
        }
    }




    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLUE);
        int w=500;
        int h=500;
        Paint p = new Paint();
        p.setColor(Color.GRAY);
        if (w != 0 && h != 0) {
            int i = w / 11 / 12;

            // Draws 10 columns by 15 rows of 45-pixel squares with 3-pixel gaps. Column x starts
            // at 48x + 3, so column 0 covers 3 to 48 and column 1 covers 51 to 96. The grid is the
            // same whatever size the view has.
            for(int x = 0;x < 10; x++){
                for(int y = 0;y < 15; y++){
                    int px = x*45 + (x+1)*3;
                    int py = y*45 + (y+1)*3;
                    canvas.drawRect(new Rect(px,py,px+45,py+45), p);
                }
            }
        }


    }

}
