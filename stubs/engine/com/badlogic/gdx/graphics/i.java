// Stand-in for the engine's mesh: it draws nothing and counts the vertices it is asked to draw.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final class i{
	public static volatile long vertices;

	public i(boolean isStatic, int maxVertices, VertexAttribute... attributes){
	}

	/** Sets the vertex data. */
	public final void a(float[] data){
	}

	/** Draws count vertices with the shader. */
	public final void a(ShaderProgram shader, int count){
		vertices += count;
	}
}
