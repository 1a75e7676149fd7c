// Stand-in for the engine's Android application configuration.
package com.badlogic.gdx.backends.android;

public final class b{
	public boolean h, j, l, q;
}
