/*
 * Builds a coloured cube for OpenGL ES 1.0 in 16.16 fixed point, where 0x10000 is 1.0. The
 * constructor copies eight corner positions, eight RGBA colours and 36 triangle indices into
 * direct buffers. draw binds the buffers and issues one indexed draw call. The caller must enable
 * the vertex and colour client arrays first.
 */
package org.fenmevex.moml.core.framework;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

class CubeMesh {
	private IntBuffer   vertexBuffer;
	private IntBuffer   colorBuffer;
	private ByteBuffer  indexBuffer;
	
	public CubeMesh() {
		int one = 0x10000;
		
		// 정점 좌표값 
		int vertices[] = { -one, -one, -one,
				one, -one, -one,
				one,  one, -one,
				-one,  one, -one,
				-one, -one,  one,
				one, -one,  one,
				one,  one,  one,
				-one,  one,  one,
		};
		
		// 정점 컬러값 
		int colors[] = {  0,    0,    0,    one,     
				one,    0,    0,    one, 
				one, one,     0,    one, 
				0, one,     0,    one, 
				0,    0,    one,  one,     
				one,    0,    one,  one, 
				one, one,    one,  one,      
				0, one,    one,  one, 
		};
		
		// 정점 색인 값
		byte indices[] = {  0, 4, 5, 0, 5, 1,
				1, 5, 6, 1, 6, 2, 
				2, 6, 7, 2, 7, 3, 
				3, 7, 4, 3, 4, 0, 
				4, 7, 6, 4, 6, 5,  // front
				3, 0, 1, 3, 1, 2, 
		};
		
		// GL reads these arrays outside the Java heap, so they need direct buffers in native byte
		// order, with 4 bytes per int value.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asIntBuffer();
		vertexBuffer.put(vertices);
		((Buffer) vertexBuffer).position(0);
		
		ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length*4);
		cbb.order(ByteOrder.nativeOrder());
		colorBuffer = cbb.asIntBuffer();
		colorBuffer.put(colors);
		((Buffer) colorBuffer).position(0);
		
		// Indices are single bytes, so byte order does not matter; position is reset to 0 so GL
		// starts reading at the first entry.
		indexBuffer = ByteBuffer.allocateDirect(indices.length);
		indexBuffer.put(indices);
		((Buffer) indexBuffer).position(0);
		
	}

	
	public void draw(GL10 gl) {
		// Clockwise winding marks front faces, matching the order of the index triples.
		gl.glFrontFace(GL10.GL_CW);
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);
		gl.glColorPointer(4, GL10.GL_FIXED, 0, colorBuffer);
		// 36 is the index count: six faces of two triangles with three indices each.
		gl.glDrawElements(GL10.GL_TRIANGLES, 36, GL10.GL_UNSIGNED_BYTE, indexBuffer);
	}
}
