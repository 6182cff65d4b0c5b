/*
 * Renders a coloured cube through the gl field, which must be set before render runs, and turns
 * touch movement into rotation angles. Each touch adds the scaled movement since the previous
 * touch to rotationY for horizontal motion and to rotationX for vertical motion. render clears the
 * frame, moves the cube three units away, applies both rotations and draws it.
 */
package org.fenmevex.moml.core.framework;

import javax.microedition.khronos.opengles.GL10;

import org.fenmevex.moml.framework.gl.MOMLUIGLControlNative;

class CubeRenderer extends MOMLUIGLControlNative {

	public GL10 gl;
	private CubeMesh cube;
    public CubeRenderer() {
    	cube = new CubeMesh();
    }
	
    private float   lastX;
    private float   lastY;
    
	/**
	 * Degrees per pixel: 180/320 = 0.5625, so a 320-pixel drag turns the cube 180 degrees and a
	 * 32-pixel move adds 18.
	 */
	private final float touch_scale = 180.0f / 320;
	public float rotationX;
	public float rotationY;
	@Override
	public void onTouchEvent(final String event, final int x, final int y) {
        float dx = x - lastX;
        float dy = y - lastY;
        rotationY += dx * touch_scale;
        rotationX += dy * touch_scale;
        
        lastX = x;
        lastY = y;

	}

	@Override
	public void render() {
		gl.glClearColor(0, 0, 0, 0);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity(); 
		// Pushes the cube three units down the negative z axis so it sits in front of the viewer.
		gl.glTranslatef(0, 0, -3.0f);

		gl.glRotatef(rotationY, 0, 1, 0);
		gl.glRotatef(rotationX, 1, 0, 0);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		
        cube.draw(gl);
	}
	
	@Override
	public void onDestroy() {
	}
}
