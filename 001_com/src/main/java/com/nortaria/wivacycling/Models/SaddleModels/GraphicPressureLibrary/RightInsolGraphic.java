/*
 * Draws the right-foot pressure grid of InsolLiveView.STATIC_RIGHT_FOOT as coloured squares with
 * OpenGL ES 1.x. Each view builds its own renderer. Every frame clears the surface and, only while
 * the static isAllowed flag is true, walks the grid row by row. For each cell it computes the
 * corners from PixelHolder's cell sizes, takes a colour from TermoColor and draws one reused
 * Square. The flag is static, so one assignment affects every instance of this view.
 */
package com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.nortaria.wivacycling.Utility.SaddleUtility.TermoColor;
import com.nortaria.wivacycling.View.InsolLiveView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RightInsolGraphic extends GLSurfaceView {

    /**
     * Read once per frame by the renderer; while false, frames are only cleared and no cells are
     * drawn.
     */
    public static boolean isAllowed=false;


    public RightInsolGraphic(Context context) {
        super(context);
        setRenderer(new RightInsolGraphicRenderer());
    }


    public RightInsolGraphic(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(new RightInsolGraphicRenderer());
    }

    public static class RightInsolGraphicRenderer implements GLSurfaceView.Renderer {
        TermoColor termoColor = new TermoColor();
        /**
         * One Square serves every cell: setCords copies the corners into a new vertex buffer, so
         * squareCoords can be overwritten for the next cell as soon as draw returns.
         */
        Square squareTest=new Square();
        float [] whiteColor = {
                1.0f, 1.0f, 1.0f, 1.0f
        };


        /**
         * Scratch array of four x,y,z corners in the order top-left, bottom-left, bottom-right,
         * top-right, which Square's indices {0,1,2,0,2,3} split into two triangles; loadMatrix
         * rewrites it for each cell.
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
            // No projection is set, so cell coordinates are device coordinates from -1 to 1, and
            // the grid stretches to the whole surface.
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

            // Rows run down from y = 1 and columns right from x = -1; with a cell size of 0.25,
            // cell i=1, j=2 spans x -0.5 to -0.25 and y 0.75 to 0.5. The foot array needs at least
            // matrixSizeY rows of matrixSizeX values, or indexing throws.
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
                    // Square.draw passes color[0..3] to glColor4f, so this result must hold at
                    // least four floats, and it has to be set before draw.
                    squareTest.color = termoColor.getScaleColorGl(InsolLiveView.STATIC_RIGHT_FOOT[i][j], ReferenceColorNumber.actualColor);
                    squareTest.draw(gl);

                }
            }


        }
    }
}
