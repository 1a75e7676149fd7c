// Stand-in for the engine's sprite batch: it draws nothing and counts the quads it is given.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.m;

public final class b{
	public static volatile long quads;

	/** Begins a batch. */
	public final void a(){
	}

	/** Ends a batch. */
	public final void c(){
	}

	/** Disposes of it. */
	public final void b(){
	}

	/** Sets the blending. */
	public final void a(int blending){
	}

	/** One quad: four vertices of x, y, packed colour, u, v from offset. */
	public final void a(m texture, float[] vertices, int offset){
		quads++;
	}

	/** The texture drawn over width x height. */
	public final void a(m texture, float width, float height){
		quads++;
	}
}
