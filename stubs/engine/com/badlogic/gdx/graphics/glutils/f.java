// Stand-in for the engine's immediate-mode renderer: it draws nothing and counts the vertices it is given.
package com.badlogic.gdx.graphics.glutils;

public final class f{
	public static volatile long vertices;

	/** Begins with a projection matrix. */
	public final void a(float[] matrix){
	}

	/** Sets the colour of the next vertex. */
	public final void a(float color){
	}

	public final void a(float x, float y, float z){
		vertices++;
	}

	/** Ends and draws. */
	public final void a(){
	}
}
