/*
 * Draws the second pressure matrix of a comparison as a grid of colored OpenGL squares. Rendering
 * runs only while OverallCompareVC.isAllowed is true. PressureGraphic.allowVideo then picks the
 * path: the still grid on the PixelHolder matrix sizes, or the video grid on the PixelHolder video
 * sizes. Both paths read OverallCompareVC.SECOND_MATRIX and reuse one Square and one coordinate
 * array for every cell. The video path can also switch to isobar coloring and overlay white
 * divider cells.
 */
package com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.nortaria.wivacycling.Controller.OverallCompareVC;
import com.nortaria.wivacycling.Utility.SaddleUtility.TermoColor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRendererCompareSecond extends android.opengl.GLSurfaceView {


    public GLRendererCompareSecond(Context context){
        super(context);
        this.setRenderer(new MyRenderer());
    }

    public GLRendererCompareSecond(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setRenderer(new MyRenderer());
    }

    public static class MyRenderer implements Renderer {

        TermoColor termoColor = new TermoColor();
        Square squareTest = new Square();

        float[] whiteColor =  {
                (float)1, (float)1, (float)1,(float)1
        };

        float[] squareCoords = { PixelHolder.sizeX*0+-1,  1.0f-PixelHolder.sizeY*0, 0.0f,   // top left
                PixelHolder.sizeX*0+-1,  1.0f-PixelHolder.sizeY*1, 0.0f,   // bottom left
                PixelHolder.sizeX*1+-1,   1.0f-PixelHolder.sizeY*1, 0.0f,   // bottom right
                PixelHolder.sizeX*1+-1,   1.0f-PixelHolder.sizeY*0, 0.0f }; // top right

        public MyRenderer(){
            super();
        }

        public void onDrawFrame(GL10 gl) {

            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

            // The clear above runs first on every frame, so with the flag off the view stays
            // blank.
            if (OverallCompareVC.isAllowed==true) {

                if (PressureGraphic.allowVideo==true) {
                    loadMatrixMovie(gl);
                }
                else {
                    loadNormalMatrix(gl);
                }

            }

        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {


        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);

        }



        /**
         * Builds the same per-cell quads as the still view, using matrixSizeX/Y and sizeX/Y with
         * the scale color from PressureGraphic.ACTUALCOLOR.
         */
        void loadNormalMatrix(GL10 gl){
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
                    squareTest.color=termoColor.getScaleColorGl(OverallCompareVC.SECOND_MATRIX[i][j],
                            PressureGraphic.ACTUALCOLOR);

                    squareTest.draw(gl);

                }
            }




        }


        /**
         * Uses the video grid fields matrixSizeXVideo, matrixSizeYVideo, sizeXVideo and sizeYVideo
         * throughout. SECOND_MATRIX must therefore hold at least matrixSizeYVideo rows of
         * matrixSizeXVideo values.
         */
        void loadMatrixMovie(GL10 gl){


            for (int i = 0; i < PixelHolder.matrixSizeYVideo; i++) {
                for (int j = 0; j < PixelHolder.matrixSizeXVideo; j++) {

                    squareCoords[0] = j*PixelHolder.sizeXVideo+-1;
                    squareCoords[1] = 1.0f-i*PixelHolder.sizeYVideo;
                    squareCoords[2] = 0.0f ;
                    squareCoords[3] = j*PixelHolder.sizeXVideo+-1;
                    squareCoords[4] =  1.0f-((i+1)*PixelHolder.sizeYVideo);
                    squareCoords[5] = 0.0f ;
                    squareCoords[6] = ((j+1)*PixelHolder.sizeXVideo+-1);
                    squareCoords[7] = 1.0f-((i+1)*PixelHolder.sizeYVideo) ;
                    squareCoords[8] = 0.0f ;
                    squareCoords[9] = ((j+1)*PixelHolder.sizeXVideo+-1);
                    squareCoords[10] = 1.0f-((i)*PixelHolder.sizeYVideo);
                    squareCoords[11] = 0.0f ;

                    // Coordinates are stored first. Color is then chosen in three steps, and each
                    // later assignment wins over the earlier ones.
                    squareTest.setCords(squareCoords);

                    // PressureGraphic.isIsobar selects the isobar color from TermoColor; otherwise
                    // the same scale color as the still path is used.
                    if (PressureGraphic.isIsobar==true) {
                        squareTest.color=termoColor.getIsoBarColor(OverallCompareVC.SECOND_MATRIX[i][j],
                                PressureGraphic.ACTUALCOLOR);
                    } else {
                        squareTest.color=termoColor.getScaleColorGl(OverallCompareVC.SECOND_MATRIX[i][j],
                                PressureGraphic.ACTUALCOLOR);
                    }




                    // white line separating front and back
                    if (i==((PixelHolder.matrixSizeYVideo/2.0f)+PressureGraphic.frontBackWhiteLineModification)){
                        // The int row index is compared with a float, so only a row whose index
                        // exactly equals the sum turns white. For example, 20 rows with offset 0
                        // give row 10, while 21 rows give 10.5 and match no row.
                        squareTest.color=whiteColor;
                    }

                    // white line splitting the back half into left and right
                    if (i>((PixelHolder.matrixSizeYVideo/2.0f)+PressureGraphic.frontBackWhiteLineModification)
                            &&j==(int)PixelHolder.matrixSizeXVideo/2){
                        // Applies only to rows after the divider row. The cast binds before the
                        // division, so the column is half the column count rounded down, for
                        // example column 7 of 15.
                        squareTest.color=whiteColor;
                    }

                    // Drawing comes after all color overrides, so white cells replace the pressure
                    // color at those positions.
                    squareTest.draw(gl);

                }
            }




        }


    }
}
