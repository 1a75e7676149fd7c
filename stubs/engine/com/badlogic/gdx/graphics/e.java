// Stand-in for the engine's frame-rate logger: a is its start time in System.nanoTime.
package com.badlogic.gdx.graphics;

public final class e{
	public long a = System.nanoTime();
}
