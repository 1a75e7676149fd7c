// Stand-in for the engine's frame buffer: it keeps its size and its texture, and draws nothing.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.m;

public final class c{
	public final int width, height;
	private final m texture;

	public c(k.b format, int width, int height){
		this.width = width;
		this.height = height;
		texture = new m(new k(width, height, format));
	}

	/** Begins drawing into it. */
	public final void c(){
	}

	/** Ends drawing into a frame buffer. */
	public static void d(){
	}

	public final m e(){
		return texture;
	}
}
