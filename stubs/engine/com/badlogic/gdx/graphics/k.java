// Stand-in for the engine's pixmap: it reads its file but keeps no pixels.
package com.badlogic.gdx.graphics;

public final class k{
	public enum b{
		RGBA8888
	}

	public k(int width, int height, b format){
	}

	public k(com.badlogic.gdx.c.a file){
		file.bytes();
	}

	/** Sets the drawing colour. */
	public final void a(float color){
	}

	/** Fills with the drawing colour. */
	public final void a(){
	}

	/** Disposes of it. */
	public final void b(){
	}
}
