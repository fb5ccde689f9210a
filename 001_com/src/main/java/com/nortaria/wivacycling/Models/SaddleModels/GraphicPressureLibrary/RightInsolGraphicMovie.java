/*
 * Renders InsolLiveView.STATIC_RIGHT_FOOT_MOVIE as a grid of coloured squares with OpenGL ES 1.x.
 * Each view creates its own renderer. Every frame is cleared, and only while this class's static
 * isAllowed is true are the cells drawn row by row. Each cell's corners come from PixelHolder's
 * sizes, its colour from TermoColor, and one Square is reused to draw them. The flag belongs to
 * this class alone, so it is toggled separately from RightInsolGraphic.isAllowed.
 */
package com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.nortaria.wivacycling.Utility.SaddleUtility.TermoColor;
import com.nortaria.wivacycling.View.InsolLiveView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RightInsolGraphicMovie extends GLSurfaceView {

    /**
     * Shared by all instances and checked on every frame; while false only the clear runs.
     */
    public static boolean isAllowed=false;


    public RightInsolGraphicMovie(Context context) {
        super(context);
        setRenderer(new RightInsolGraphicRenderer());
    }


    public RightInsolGraphicMovie(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(new RightInsolGraphicRenderer());
    }

    /**
     * A nested class of its own, distinct from RightInsolGraphic's renderer of the same name.
     */
    public static class RightInsolGraphicRenderer implements GLSurfaceView.Renderer {
        TermoColor termoColor = new TermoColor();
        /**
         * Reused for every cell; setCords copies the current corners into a fresh buffer, so
         * rewriting squareCoords afterwards leaves that buffer unchanged.
         */
        Square squareTest=new Square();
        float [] whiteColor = {
                1.0f, 1.0f, 1.0f, 1.0f
        };


        /**
         * Holds four x,y,z corners ordered top-left, bottom-left, bottom-right, top-right, which
         * matches Square's index order {0,1,2,0,2,3}; the starting values are replaced per cell.
         */
        float[] squareCoords = {
                0 * PixelHolder.sizeX - 1.0f, 1.0f- 0*PixelHolder.sizeY, 0.0f,
                0 * PixelHolder.sizeX - 1.0f, 1.0f-(0 + 1) * PixelHolder.sizeY, 0.0f,
                (0 + 1) * PixelHolder.sizeX - 1.0f, 1.0f-(0 + 1) * PixelHolder.sizeY, 0.0f,
                (0 + 1) * PixelHolder.sizeX - 1.0f, 1.0f-0 * PixelHolder.sizeY, 0.0f};


        public
        RightInsolGraphicRenderer() {

        }


        public void
        onSurfaceChanged(GL10 gl, int w, int h) {
            // With no projection, coordinates -1 to 1 fill the full surface in both axes.
            gl.glViewport(0, 0, w, h);
        }
        public void
        onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            if (isAllowed) {
                loadMatrix(gl);
            }
        }
        public void
        onSurfaceCreated(GL10 gl, EGLConfig config) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        }



        void loadMatrix (GL10 gl) {

            // Row i starts at y = 1 going down and column j at x = -1 going right; for a cell size
            // of 0.5, cell i=0, j=1 covers x 0 to 0.5 and y 1 to 0.5. The movie array needs at
            // least matrixSizeY by matrixSizeX entries.
            for(int i = 0; i< PixelHolder.matrixSizeY; i++){
                for(int j = 0; j< PixelHolder.matrixSizeX; j++){


                    squareCoords[0] = j * PixelHolder.sizeX - 1.0f;
                    squareCoords[1] = 1.0f- i*PixelHolder.sizeY;
                    squareCoords[2] = 0.0f;
                    squareCoords[3] = j * PixelHolder.sizeX - 1.0f;
                    squareCoords[4] = 1.0f-(i+1) * PixelHolder.sizeY;
                    squareCoords[5] = 0.0f;
                    squareCoords[6] = (j + 1) * PixelHolder.sizeX - 1.0f;
                    squareCoords[7] = 1.0f-(i+1) * PixelHolder.sizeY;
                    squareCoords[8] = 0.0f;
                    squareCoords[9] = (j + 1) * PixelHolder.sizeX - 1.0f;
                    squareCoords[10] = 1.0f-i * PixelHolder.sizeY;
                    squareCoords[11] = 0.0f;
                    squareTest.setCords(squareCoords);
                    // The colour is read by Square.draw as four RGBA floats, so it must be
                    // assigned before draw is called.
                    squareTest.color = termoColor.getScaleColorGl(InsolLiveView.STATIC_RIGHT_FOOT_MOVIE[i][j], ReferenceColorNumber.actualColor);
                    squareTest.draw(gl);

                }
            }


        }
    }
}
