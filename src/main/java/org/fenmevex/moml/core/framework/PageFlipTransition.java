/*
 * Draws a page flip between two textures with OpenGL ES 1.x. initialize must run first: it stores
 * the GL handle and textures, sets a perspective frustum and builds one quad with texture
 * coordinates limited to the part of each power-of-two texture that the image fills. For each
 * frame, calc turns progress into a rotation about the x axis and a dip in depth, and render draws
 * the front quad at that angle and the back quad 180° further on, so the back face shows once the
 * page passes edge-on.
 */
package org.fenmevex.moml.core.framework;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.fenmevex.moml.framework.gl.MOMLTransitionNative;

class PageFlipTransition extends MOMLTransitionNative {

    GL10 gl;
    /**
     * Sized to fill the view: the frustum's half-width is 1/40 at the 0.1 near plane, i.e.
     * distance/4, so at distance 10 it is 2.5, matching this scale on a quad of half-width 1.
     */
    float zoom=2.5f;
    float rotation=180f;
    float depth=0f;
    
    int frontTexture;
    int backTexture;
    
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;

    /**
     * Direct buffer in native byte order, 4 bytes per float, rewound to 0 so GL reads from the
     * first value.
     */
    static FloatBuffer toFloatBuffer(float[] array){
    	ByteBuffer buf = ByteBuffer.allocateDirect(array.length * 4);
    	buf.order(ByteOrder.nativeOrder());
    	FloatBuffer fb = buf.asFloatBuffer();
    	fb.put(array);
    	((Buffer) fb).position(0);
    	return fb;
    }
    
	@Override
	public void render() {
    		
		gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

        gl.glMatrixMode(GL10.GL_MODELVIEW);

        gl.glLoadIdentity();
        
        gl.glPushMatrix();
        {
        	gl.glBindTexture(GL10.GL_TEXTURE_2D, frontTexture);
        
        	// The z scale is 1 and the x and y offsets are 0, so scaling before translating places
        	// the quad the same way as the back face's translate-then-scale order.
        	gl.glScalef(zoom, zoom, 1f);
	        // At depth -1 mid-flip the quad sits at distance 11, so it looks about 10/11 of full
	        // size.
	        gl.glTranslatef(0f, 0f, -10f + depth);
	        gl.glRotatef(rotation, 1f, 0f, 0f);
	
	        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }
        gl.glPopMatrix();

        gl.glPushMatrix();
        {
        	gl.glBindTexture(GL10.GL_TEXTURE_2D, backTexture);
        
	        gl.glTranslatef(0.0f, 0.0f, -10.0f + depth);
        	gl.glScalef(zoom, zoom, 1f);
	        // 180° added to the same angle keeps the back texture on the opposite face, upright
	        // once the flip completes.
	        gl.glRotatef(180f + rotation, 1.0f, 0.0f, 0.0f);
	        
	        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }
        gl.glPopMatrix();

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	}

	@Override
	public void calc(float progress) {
		// Progress 0 gives angle 0 and depth 0; 0.5 gives 90°, edge-on and pushed back by 1; 1
		// gives 180° with depth back near 0.
		depth=-(float) Math.sin(progress*Math.PI);
		rotation=progress*180f;
	}

	public void initialize(GL10 g, String type,String stype, int width, int height, int fTexture, int bTexture) {
		this.gl=g;
		this.frontTexture=fTexture;
		this.backTexture=bTexture;
    	// A zero height is raised to 1 before it is used for the viewport.
    	if(height==0) height=1;
    	g.glViewport(0, 0, width, height);
        g.glMatrixMode(GL10.GL_PROJECTION);

        g.glLoadIdentity();
        g.glFrustumf(-1f/40f, 1f/40f, -1f/40f, 1f/40f, 0.1f, 20f);
        
        float w=(float) width;
        float h=(float) height;
        float tw=BitmapUtils.nextPowerOfTwo(width);
        float th=BitmapUtils.nextPowerOfTwo(height);
        // The image occupies only w/tw of the texture width and h/th of its height, so texture
        // coordinates stop there instead of at 1.
        float rw=w*1f/tw;
        float rh=h*1f/th;

        float vx1=-1f;
        float vx2=1f;
        float vy1=-1f;
        float vy2=1f;
        float tx1=0f;
        float tx2=rw;
        float ty1=0f;
        float ty2=rh;

        // Strip order bottom-left, bottom-right, top-left, top-right, so two triangles cover the
        // square from -1 to 1.
        float[]v=new float[]{vx1, vy1, vx2, vy1, vx1, vy2, vx2, vy2};
        vertexBuffer=toFloatBuffer(v);
        
        // Bottom vertices take the larger t, so texture row 0 lands at the top of the quad.
        float[]t=new float[]{tx1, ty2, tx2, ty2, tx1, ty1, tx2, ty1};

    	texCoordBuffer=toFloatBuffer(t);
    	

	}

	@Override
	public void done() {
	}
}
