/*
 * Paints a pressure matrix as a full-view grid of colored squares with OpenGL ES. Each frame the
 * renderer clears the screen and, only while the static OverallCompareVC.isAllowed flag is true,
 * walks OverallCompareVC.FIRST_MATRIX row by row. For each cell it rebuilds one reused quad from
 * the PixelHolder cell sizes and colors it through TermoColor on the PressureGraphic.ACTUALCOLOR
 * scale.
 */
package com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.nortaria.wivacycling.Controller.OverallCompareVC;
import com.nortaria.wivacycling.Utility.SaddleUtility.TermoColor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * setRenderer leaves GLSurfaceView in its default continuous mode, so onDrawFrame runs again and
 * again on the GL thread.
 */
public class GLRendererCompare extends android.opengl.GLSurfaceView {


    public GLRendererCompare(Context context){
        super(context);
        this.setRenderer(new MyRenderer());
    }

    public GLRendererCompare(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setRenderer(new MyRenderer());
    }

    public static class MyRenderer implements Renderer {

        TermoColor termoColor = new TermoColor();
        Square squareTest = new Square();

        float[] whiteColor =  {
                (float)1, (float)1, (float)1,(float)1
        };

        /**
         * Corners are x, y, z triples in normalized device coordinates, in the order top left,
         * bottom left, bottom right, top right. These starting values describe cell (0,0) and are
         * overwritten for each cell.
         */
        float[] squareCoords = { PixelHolder.sizeX*0+-1,  1.0f-PixelHolder.sizeY*0, 0.0f,   // top left
                PixelHolder.sizeX*0+-1,  1.0f-PixelHolder.sizeY*1, 0.0f,   // bottom left
                PixelHolder.sizeX*1+-1,   1.0f-PixelHolder.sizeY*1, 0.0f,   // bottom right
                PixelHolder.sizeX*1+-1,   1.0f-PixelHolder.sizeY*0, 0.0f }; // top right

        public MyRenderer(){
            super();
        }

        public void onDrawFrame(GL10 gl) {

            // The clear comes before the flag test, so a disallowed frame shows only the clear
            // color.
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

            if (OverallCompareVC.isAllowed==true) {


                for (int i = 0; i < PixelHolder.matrixSizeY; i++) {
                    for (int j = 0; j < PixelHolder.matrixSizeX; j++) {

                        // Column j spans x from -1 + j*sizeX to -1 + (j+1)*sizeX. Row i spans y
                        // from 1 - i*sizeY down to 1 - (i+1)*sizeY. With both sizes at 0.25, cell
                        // i=1, j=2 covers x -0.5 to -0.25 and y 0.75 to 0.5.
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
                        // FIRST_MATRIX is read as [row][column] and needs at least matrixSizeY
                        // rows of matrixSizeX values.
                        squareTest.color=termoColor.getScaleColorGl(OverallCompareVC.FIRST_MATRIX[i][j],
                                PressureGraphic.ACTUALCOLOR);

                        squareTest.draw(gl);

                    }
                }

            }

        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {


        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Because the viewport covers the whole surface, the -1 to 1 range fills the view.
            gl.glViewport(0, 0, width, height);

        }


    }
}
