package com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A quad drawn as two triangles through the GL10 fixed-function pipeline.
 */
public class Square {

    // number of coordinates per vertex in this array
    public final int COORDS_PER_VERTEX = 3;
    /**
     * The buffers are built only by the coordinate constructor or setCords. One of them must run
     * before draw.
     */
    public float squareCoords[] = {
            -0.5f,  0.9f, 0.0f,   // top left
            -0.5f,  0.8f, 0.0f,   // bottom left
            -0.4f,  0.8f, 0.0f,    // bottom right
            -0.4f,  0.9f, 0.0f    // top right
    };



    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;


    /**
     * These indices split the quad along the diagonal from vertex 0 to vertex 2.
     */
    private final short drawOrder[] = { 0, 1, 2 , 0, 2, 3}; // order to draw vertices



    /**
     * RGBA with each channel from 0 to 1. draw reads it every time, so changing it recolors the
     * next draw.
     */
    float color[] = { 0.2f, 0.709803922f, 0.898039216f, 1.0f };

    // buffers are only built once coordinates are set
    public Square() {
    }
    public Square( float [] coords) {

        this.squareCoords=coords;
        // initialize vertex byte buffer for shape coordinates
        ByteBuffer bb = ByteBuffer.allocateDirect(
                // (4 vertices * 3 coordinates * 4 bytes per float)
                48);
        // GL reads this memory directly, so the bytes must be in native order.
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        // The buffer holds exactly 12 floats. A longer array makes put throw
        // BufferOverflowException, and a shorter one leaves the remaining coordinates at zero.
        vertexBuffer.put(squareCoords);
        vertexBuffer.position(0);

        // initialize byte buffer for the draw list
        ByteBuffer dlb = ByteBuffer.allocateDirect(
                // (# of coordinate values * 2 bytes per short)
                drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);
    }


    /**
     * Each call copies the 12 values into new direct buffers. Later edits to the array have no
     * effect until setCords is called again.
     */
    public void setCords(float [] coords){
        this.squareCoords=coords;
        // initialize vertex byte buffer for shape coordinates
        ByteBuffer bb = ByteBuffer.allocateDirect(
                // (4 vertices * 3 coordinates * 4 bytes per float)
                48);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(squareCoords);
        vertexBuffer.position(0);

        // initialize byte buffer for the draw list
        ByteBuffer dlb = ByteBuffer.allocateDirect(
                // (# of coordinate values * 2 bytes per short)
                drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);
    }



    public void draw(GL10 gl) {
        // Enabled the vertices buffer for writing and to be used during
        // rendering.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColor4f(color[0], color[1], color[2], color[3]);
        // Specifies the location and data format of an array of vertex
        // coordinates to use when rendering.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);


        // drawOrder.length is 6, which gives two triangles.
        gl.glDrawElements(
                GL10.GL_TRIANGLES,
                drawOrder.length,
                GL10.GL_UNSIGNED_SHORT,
                drawListBuffer
        );

        // Disable the vertices buffer.
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
