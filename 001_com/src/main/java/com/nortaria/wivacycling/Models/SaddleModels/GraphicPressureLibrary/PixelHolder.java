/*
 * Holds, in static fields, the grid dimensions and the size of one cell in GL coordinates, with a
 * separate set for video; fillSquare and fillSquareVideo set them and other code reads them
 * directly. The nested Square packs a quad's four vertices and its index list into native buffers
 * once, then draws the quad as two triangles in one colour with the fixed-function GL10 pipeline.
 */
package com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class PixelHolder {

    public static Square[][] arrayOfSquares;

    public static float matrixSizeY = 0;
    public static float matrixSizeX = 0;
    public static float sizeY = 0;
    public static float sizeX = 0;

    public static float matrixSizeYVideo = 0;
    public static float matrixSizeXVideo = 0;
    public static float sizeYVideo = 0;
    public static float sizeXVideo = 0;


    /**
     * Only stores the values; the argument order puts Y before X.
     */
    public static void fillSquare(float matrixSizeYFL, float matrixSizeXFL, float sizeYFL, float sizeXFL) {
        matrixSizeX = matrixSizeXFL;
        matrixSizeY = matrixSizeYFL;
        sizeY = sizeYFL;
        sizeX = sizeXFL;

    }


    public static void fillSquareVideo(float matrixSizeYFL, float matrixSizeXFL, float sizeYFL, float sizeXFL) {
        matrixSizeXVideo = matrixSizeXFL;
        matrixSizeYVideo = matrixSizeYFL;
        sizeYVideo = sizeYFL;
        sizeXVideo = sizeXFL;
    }


    public static class Square {


        private final FloatBuffer vertexBuffer;
        private final ShortBuffer drawListBuffer;
        public final int COORDS_PER_VERTEX = 3;
        public float squareCoords[] = {-0.5f, 0.9f, 0.0f, //v0
                -0.5f, 0.8f, 0.0f,   //v1
                -0.4f, 0.8f, 0.0f,//right // v2
                -0.4f, 0.9f, 0.0f};   //right //v3


        /**
         * Two triangles, 0-1-2 and 0-2-3, share the diagonal from vertex 0 to vertex 2 and
         * together cover the quad.
         */
        private final short drawOrder[] = {0, 1, 2, 0, 2, 3};
        float color[] = {0.2f, 0.70980394f, 0.8980392f, 1.0f};

        /**
         * The coordinates are copied into the vertex buffer here, so assigning squareCoords later
         * does not move the drawn quad. The array may hold at most 12 floats or put throws
         * BufferOverflowException; with fewer, the remaining slots stay zero.
         */
        public Square(float[] squareCords) {

            //   KEYPOINTS
            /*
              (-1,1)     (1,1)


               (-1,-1)    (1,-1)
            */

            this.squareCoords = squareCords;

            // 4 vertices * 3 coordinates * 4 bytes per float
            ByteBuffer bb = ByteBuffer.allocateDirect(48);

            // glVertexPointer and glDrawElements read from direct buffers in native byte order.
            bb.order(ByteOrder.nativeOrder());
            vertexBuffer = bb.asFloatBuffer();
            vertexBuffer.put(squareCoords);
            vertexBuffer.position(0);

            // initialize byte buffer for the draw list
            ByteBuffer dlb = ByteBuffer.allocateDirect(
                    // (# of indices * 2 bytes per short)
                    drawOrder.length * 2);
            dlb.order(ByteOrder.nativeOrder());
            drawListBuffer = dlb.asShortBuffer();
            drawListBuffer.put(drawOrder);
            drawListBuffer.position(0);

        }

        public void draw(GL10 gl) {

            // Enable a handle to the triangle vertices
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

            // The colour is read on each draw, so changing it between draws recolours the next
            // square.
            gl.glColor4f(color[0], color[1], color[2], color[3]);
            // Prepare the triangle coordinate data

            gl.glVertexPointer(COORDS_PER_VERTEX,
                    GL10.GL_FLOAT, 0, vertexBuffer);


            // Draw the square
            gl.glDrawElements(GL10.GL_TRIANGLES, 6,
                    GL10.GL_UNSIGNED_SHORT, drawListBuffer);


            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        }
    }
}
