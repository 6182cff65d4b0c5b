/*
 * Draws frames of a slide transition with OpenGL ES 1.x: a texture holding the view's pixels is
 * drawn as a quad and shifted along one axis in proportion to the animation progress. setup must
 * run first, because it stores the GL handle and texture and builds the vertex and
 * texture-coordinate buffers that render binds. calc records the progress that the next render
 * uses. The flipped flag chooses between sliding into place and sliding away from it.
 */
package org.fenmevex.moml.core.framework;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.fenmevex.moml.framework.gl.ViewEffectNative;

class SlideTransitionEffect extends ViewEffectNative {
	float slideDistance = 2.5f;
	float rotation = 180.0f;
	int textureId;
	private boolean flipped;
	/**
	 * Compared against SlideDirection ordinals in render; a value that matches none of them leaves
	 * the quad unmoved.
	 */
	private int direction;
	private int textureWidth;
	private int textureHeight;
	private int offsetX;
	private int offsetY;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Set by calc; render treats 0 and 1 as the ends of the slide.
	 */
	private float progress;
	GL10 gl;
	FloatBuffer vertexBuffer;
	FloatBuffer texCoordBuffer;

	/**
	 * GL pointer calls need a direct buffer in native byte order, and the position is rewound to 0
	 * so GL reads from the first float.
	 */
	static FloatBuffer toFloatBuffer(float[] array) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(array.length * 4);
		buffer.order(ByteOrder.nativeOrder());
		FloatBuffer fb = buffer.asFloatBuffer();
		fb.put(array);
		((Buffer) fb).position(0);
		return fb;
	}

	@Override
	public void render() {
		int scrWidth = viewWidth;
		int scrheight = viewHeight;

		this.gl.glClearColor(0, 0, 0, 0);
		this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		this.gl.glEnable(GL10.GL_TEXTURE_2D);
		this.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		this.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		this.gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
		this.gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		// Each frame replaces the additive blend chosen in setup with ordinary alpha blending, and
		// the alpha test discards texels with alpha at or below 0.1.
		this.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.gl.glAlphaFunc(GL10.GL_GREATER, 0.1f);
		this.gl.glEnable(GL10.GL_ALPHA_TEST);
		this.gl.glMatrixMode(GL10.GL_MODELVIEW);
		this.gl.glLoadIdentity();
		this.gl.glPushMatrix();
		this.gl.glColor4f(1, 1, 1, 1);
		this.gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
		// These factors shrink setup's full-clip quad to the view's share of the texture.
		float textureResolutionFactorX = scrWidth * 1.0f / this.textureWidth;
		float textureResolutionFactorY = scrheight * 1.0f / this.textureHeight;
		float offsetFactorX = this.offsetX * 1.0f / this.textureWidth;
		float offsetFactorY = this.offsetY * 1.0f / this.textureHeight;
		// Translating by these puts the scaled quad's left edge at -1 and its top edge at +1, then
		// shifts it by the offsets, each offset pixel moving it 2 / texture size. Example: a
		// 720-wide view in a 1024 texture gives a factor of about 0.703, so the quad spans ±0.703
		// and left = -0.297 brings its edge to -1.
		float left = -1 + textureResolutionFactorX + 2 * offsetFactorX;
		float bottom = 1 - textureResolutionFactorY - 2 * offsetFactorY;
		// The slide distance is 2 * progress * (texture/view) clip units, so with equal sizes a
		// full progress moves the quad 2 units, the whole viewport.
		float transXRatio = this.textureWidth * 1.0f / scrWidth;
		float transYRatio = this.textureHeight * 1.0f / scrheight;
		float transX = 0, transY = 0;
		float factor;
		// Flipped slides use progress - 1, so the shift shrinks to 0 as progress reaches 1;
		// unflipped slides grow from 0. Example: LEFT with ratio 1 and progress 0.25 gives transX
		// = -1.5 when flipped and -0.5 when not.
		if (this.flipped) {
			if (this.direction == SlideDirection.LEFT.ordinal()) {
					factor = transXRatio * (1.0f * (this.progress - 1)) * 2.0f;
					transX = factor * 1.0f;
					transY = 0;
			} else if (this.direction == SlideDirection.RIGHT.ordinal()) {
					factor = transXRatio * (1.0f * (this.progress - 1)) * 2.0f;
					transX = factor * -1.0f;
					transY = 0;
			} else if (this.direction == SlideDirection.UP.ordinal()) {
					factor = transYRatio * (1.0f * (this.progress - 1)) * 2.0f;
					transY = factor * 1.0f;
					transX = 0;
			} else if (this.direction == SlideDirection.DOWN.ordinal()) {
					factor = transYRatio * (1.0f * (this.progress - 1)) * 2.0f;
					transY = factor * -1.0f;
					transX = 0;
			}
		} else {
			if (this.direction == SlideDirection.LEFT.ordinal()) {
					factor = transXRatio * (1.0f * this.progress * 1) * 2.0f;
					transX = factor * -1.0f;
					transY = 0;
			} else if (this.direction == SlideDirection.RIGHT.ordinal()) {
					factor = transXRatio * (1.0f * this.progress * 1) * 2.0f;
					transX = factor * 1.0f;
					transY = 0;
			} else if (this.direction == SlideDirection.UP.ordinal()) {
					factor = transYRatio * (1.0f * this.progress * 1) * 2.0f;
					transY = factor * 1.0f;
					transX = 0;
			} else if (this.direction == SlideDirection.DOWN.ordinal()) {
					factor = transYRatio * (1.0f * this.progress * 1) * 2.0f;
					transY = factor * -1.0f;
					transX = 0;
			}
		}

		GatedLog.logDebug(this.logTag, "frameTime : " + this.progress + " , valueX : " + transX + ", valueY : " + transY);
		// The translation is applied after the vertices are scaled, so transX and transY stay in
		// clip units.
		this.gl.glTranslatef(left + transX, bottom + transY, 0);
		this.gl.glScalef(textureResolutionFactorX, textureResolutionFactorY, 1);
		this.gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		this.gl.glPopMatrix();
		this.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		this.gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	@Override
	public void calc(float progress) {
		this.progress = progress;
	}

	public void setup(GL10 gl, boolean flipped, String color, int direction,
			int textureWidth, int textureHeight, int offsetX, int offsetY,
			int viewWidth, int viewHeight, int textureId) {
		this.gl = gl;
		this.textureId = textureId;
		this.flipped = flipped;
		this.direction = direction;
		this.textureWidth = textureWidth;
		this.textureHeight = textureHeight;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		// This guard changes only the local value used for the viewport and texture coordinates
		// below; the viewHeight field keeps the value passed in.
		if (viewHeight == 0) {
			viewHeight = 1;
		}
		gl.glViewport(0, 0, viewWidth, viewHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		gl.glEnable(GL10.GL_BLEND);
		// Texture coordinates cover only the view's share of a power-of-two sized texture,
		// viewWidth / BitmapUtils.nextPowerOfTwo(viewWidth) across, and likewise down.
		float virtualWidth = BitmapUtils.nextPowerOfTwo(viewWidth);
		float virtualHeight = BitmapUtils.nextPowerOfTwo(viewHeight);
		float suGragettWidth = viewWidth * 1.0f / virtualWidth;
		float suGragettHeight = viewHeight * 1.0f / virtualHeight;
		float gragettVertices[] = new float[] { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
		vertexBuffer = toFloatBuffer(gragettVertices);
		// Vertex y = -1 maps to t = suGragettHeight and y = +1 to t = 0, so the texture's first
		// row is drawn at the top of the quad.
		float gragettTexCoords[] = new float[] { 0f, suGragettHeight, suGragettWidth, suGragettHeight, 0f, 0f, suGragettWidth, 0f };
		texCoordBuffer = toFloatBuffer(gragettTexCoords);
	}
}
