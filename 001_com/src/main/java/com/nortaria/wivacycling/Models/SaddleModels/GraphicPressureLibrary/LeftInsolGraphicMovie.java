/*
 * Paints the left-foot insole frame InsolLiveView.STATIC_LEFT_FOOT_MOVIE as a grid of colored
 * OpenGL squares filling the view. The renderer clears each frame and draws only while this
 * class's own static isAllowed flag is true. It rebuilds one reused quad per cell and colors it
 * through TermoColor on the ReferenceColorNumber.actualColor scale.
 */
package com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.nortaria.wivacycling.Utility.SaddleUtility.TermoColor;
import com.nortaria.wivacycling.View.InsolLiveView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LeftInsolGraphicMovie extends android.opengl.GLSurfaceView {

    /**
     * This flag is separate from LeftInsolGraphic.isAllowed and is shared by every renderer of
     * this class. It starts false, so nothing but the clear color shows until it is set.
     */
    public static boolean isAllowed = false;

    public LeftInsolGraphicMovie(Context context) {
        super(context);
        this.setRenderer(new LeftMovieInsolGraphicRenderer());
    }

    public LeftInsolGraphicMovie(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setRenderer(new LeftMovieInsolGraphicRenderer());

    }

    public static class LeftMovieInsolGraphicRenderer implements Renderer {

        TermoColor termoColor = new TermoColor();
        Square squareTest = new Square();

        float[] whiteColor =  {
                (float)1, (float)1, (float)1,(float)1
        };

        float[] squareCoords = { PixelHolder.sizeX*0+-1,  1.0f-PixelHolder.sizeY*0, 0.0f,   // top left
                PixelHolder.sizeX*0+-1,  1.0f-PixelHolder.sizeY*1, 0.0f,   // bottom left
                PixelHolder.sizeX*1+-1,   1.0f-PixelHolder.sizeY*1, 0.0f,   // bottom right
                PixelHolder.sizeX*1+-1,   1.0f-PixelHolder.sizeY*0, 0.0f }; // top right

        public LeftMovieInsolGraphicRenderer(){
            super();
        }

        public void onDrawFrame(GL10 gl) {

            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

            if (isAllowed==true) {

                loadMatrix(gl);
            }

        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Clears once on surface creation so the first frame starts empty.
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // A full-surface viewport makes the -1 to 1 coordinate range cover the whole view.
            gl.glViewport(0, 0, width, height);

        }

        void loadMatrix(GL10 gl){
            // The grid uses the same PixelHolder.matrixSizeX/Y and sizeX/Y as the still insole
            // view, not the PixelHolder video fields. Row i spans y from 1 - i*sizeY down to 1 -
            // (i+1)*sizeY; with sizeY 0.1, row 4 covers 0.6 to 0.5.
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

                    squareTest.setCords(squareCoords);
                    // STATIC_LEFT_FOOT_MOVIE is read as [row][column] and must be at least
                    // matrixSizeY by matrixSizeX.
                    squareTest.color=termoColor.getScaleColorGl(InsolLiveView.STATIC_LEFT_FOOT_MOVIE[i][j],
                            ReferenceColorNumber.actualColor);

                    squareTest.draw(gl);

                }
            }

        }

    }

}
