/*
 * Paints the left-foot insole matrix InsolLiveView.STATIC_LEFT_FOOT as a grid of colored OpenGL
 * squares filling the view. The renderer clears each frame and draws only while the class-wide
 * static isAllowed flag is true. It rebuilds one reused quad per cell from the PixelHolder grid
 * sizes and colors it through TermoColor on the ReferenceColorNumber.actualColor scale.
 */
package com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.nortaria.wivacycling.Utility.SaddleUtility.TermoColor;
import com.nortaria.wivacycling.View.InsolLiveView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LeftInsolGraphic extends android.opengl.GLSurfaceView {


    /**
     * Static, so one flag governs every LeftInsolGraphic renderer at once. It starts false, so
     * frames are only cleared until other code sets it.
     */
    public static boolean isAllowed = false;

    public LeftInsolGraphic(Context context) {
        super(context);
        this.setRenderer(new LeftInsolGraphicRenderer());
    }

    public LeftInsolGraphic(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setRenderer(new LeftInsolGraphicRenderer());

    }

    public static class LeftInsolGraphicRenderer implements Renderer {

        TermoColor termoColor = new TermoColor();
        Square squareTest = new Square();

        float[] whiteColor =  {
                (float)1, (float)1, (float)1,(float)1
        };

        float[] squareCoords = { PixelHolder.sizeX*0+-1,  1.0f-PixelHolder.sizeY*0, 0.0f,   // top left
                PixelHolder.sizeX*0+-1,  1.0f-PixelHolder.sizeY*1, 0.0f,   // bottom left
                PixelHolder.sizeX*1+-1,   1.0f-PixelHolder.sizeY*1, 0.0f,   // bottom right
                PixelHolder.sizeX*1+-1,   1.0f-PixelHolder.sizeY*0, 0.0f }; // top right

        public LeftInsolGraphicRenderer(){
            super();
        }

        public void onDrawFrame(GL10 gl) {

            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

            if (isAllowed==true) {

                loadMatrix(gl);
            }

        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Clears once when the surface is created, before the first onDrawFrame.
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);

        }



        /**
         * Column j runs from x = -1 + j*sizeX rightward and row i runs from y = 1 - i*sizeY
         * downward. With sizeX 0.5, for instance, column 3 spans x 0.5 to 1.0.
         */
        void loadMatrix(GL10 gl){
            for (int i = 0; i < PixelHolder.matrixSizeY; i++) {
                for (int j = 0; j < PixelHolder.matrixSizeX; j++) {

                    squareCoords[0] = j*PixelHolder.sizeX+-1;
                    squareCoords[1] = 1.0f-i*PixelHolder.sizeY;
                    squareCoords[2] = 0.0f ;
                    squareCoords[3] = j*PixelHolder.sizeX+-1;
                    squareCoords[4] =  1.0f-((i+1)*PixelHolder.sizeY);
                    squareCoords[5] = 0.0f ;
                    squareCoords[6] = ((j+1)*PixelHolder.sizeX+-1);
                    squareCoords[7] = 1.0f-((i+1)*PixelHolder.sizeY) ;
                    squareCoords[8] = 0.0f ;
                    squareCoords[9] = ((j+1)*PixelHolder.sizeX+-1);
                    squareCoords[10] = 1.0f-((i)*PixelHolder.sizeY);
                    squareCoords[11] = 0.0f ;

                    // The same coordinate array is rewritten for each cell, so setCords and the
                    // color must be set right before each draw.
                    squareTest.setCords(squareCoords);
                    // STATIC_LEFT_FOOT is read as [row][column] and needs at least matrixSizeY
                    // rows of matrixSizeX values.
                    squareTest.color=termoColor.getScaleColorGl(InsolLiveView.STATIC_LEFT_FOOT[i][j],
                            ReferenceColorNumber.actualColor);

                    squareTest.draw(gl);

                }
            }




        }

    }
}
