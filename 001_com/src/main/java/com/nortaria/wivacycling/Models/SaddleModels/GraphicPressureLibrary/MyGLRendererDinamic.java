/*
 * Shows the pressure grid as a view drawn with OpenGL ES 1.x: each view installs a renderer that
 * clears the surface on every frame and, while PressureGraphic.isAllowed is set, draws one
 * coloured quad per grid cell. Cell counts and sizes come from the static fields of PixelHolder,
 * and the values and colour settings come from static fields of PressureGraphic, so both must be
 * filled before drawing is allowed.
 */
package com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.nortaria.wivacycling.Utility.SaddleUtility.TermoColor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGLRendererDinamic extends GLSurfaceView {

    public MyGLRendererDinamic(Context context) {
        super(context);
        setRenderer(new MyRenderer());

    }

    public MyGLRendererDinamic(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(new MyRenderer());
    }


    public static class MyRenderer implements GLSurfaceView.Renderer {

        TermoColor termoColor = new TermoColor();

        Square squareTest = new Square();

        float[] whiteColor = {1.0f, 1.0f, 1.0f, 1.0f};
        /**
         * Quad for cell (0,0), read from PixelHolder when the renderer is built; loadMatrix
         * overwrites all twelve values for each cell.
         */
        float squareCoords[] = {
                -1f + 0 * PixelHolder.sizeX, 1f - 0 * PixelHolder.sizeY, 0.0f, //left top
                -1f + 0 * PixelHolder.sizeX, 1f - 1 * PixelHolder.sizeY, 0.0f, //left bottom
                -1f + 1 * PixelHolder.sizeX, 1f - 1 * PixelHolder.sizeY, 0.0f, //right bottom
                -1f + 1 * PixelHolder.sizeX, 1f - 0 * PixelHolder.sizeY, 0.0f}; //right top


        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            unused.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        }

        public void onDrawFrame(GL10 unused) {
            unused.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

            if (PressureGraphic.isAllowed) {
                loadMatrix(unused);
            }
        }

        public void onSurfaceChanged(GL10 unused, int width, int height) {

            // The viewport spans the whole surface, so coordinates -1 to 1 cover the view from
            // edge to edge.
            unused.glViewport(0, 0, width, height);

        }

        /**
         * Cell (m, j) spans x from -1 + j*sizeX to -1 + (j+1)*sizeX and runs downward from y = 1 -
         * m*sizeY; with sizeX 0.1, column 3 covers -0.7 to -0.6. STATIC_MATRIX must have at least
         * matrixSizeY rows and matrixSizeX columns.
         */
        void loadMatrix(GL10 unused) {

            for (int m = 0; m < PixelHolder.matrixSizeY; m++) {
                for (int j = 0; j < PixelHolder.matrixSizeX; j++) {


                    squareCoords[0] = -1f + j * PixelHolder.sizeX; //left top
                    squareCoords[1] = 1f - m * PixelHolder.sizeY;
                    squareCoords[2] = 0.0f;
                    squareCoords[3] = -1f + j * PixelHolder.sizeX; //left bottom
                    squareCoords[4] = 1f - (m + 1) * PixelHolder.sizeY;
                    squareCoords[5] = 0.0f;
                    squareCoords[6] = -1f + (j + 1) * PixelHolder.sizeX; //right bottom
                    squareCoords[7] = 1f - (m + 1) * PixelHolder.sizeY;
                    squareCoords[8] = 0.0f;
                    squareCoords[9] = -1f + (j + 1) * PixelHolder.sizeX; //right top
                    squareCoords[10] = 1f - m * PixelHolder.sizeY;
                    squareCoords[11] = 0.0f;


                    squareTest.setCords(squareCoords);

                    // isIsobar chooses which TermoColor function colours the cell; both are given
                    // the cell value and ACTUALCOLOR.
                    if (PressureGraphic.isIsobar) {
                        squareTest.color = termoColor.getIsoBarColor(PressureGraphic.STATIC_MATRIX[m][j], PressureGraphic.ACTUALCOLOR);

                    } else {
                        squareTest.color = termoColor.getScaleColorGl(PressureGraphic.STATIC_MATRIX[m][j], PressureGraphic.ACTUALCOLOR);
                    }


                    // The white overrides come after the colouring so they take effect.
                    // matrixSizeY is a float, so with 60 rows and offset 0 the white row is 30;
                    // below it, column (int) matrixSizeX / 2 is also white, which is 17 for 35
                    // columns.
                    if (m == (PixelHolder.matrixSizeY / 2 + PressureGraphic.frontBackWhiteLineModification)) {
                        squareTest.color = whiteColor;
                    }
                    if ((m > (PixelHolder.matrixSizeY / 2 + PressureGraphic.frontBackWhiteLineModification)) && (j == (int) PixelHolder.matrixSizeX / 2)) {
                        squareTest.color = whiteColor;

                    }


                    squareTest.draw(unused);

                }
            }
        }

    }
}
