// Stand-in for the engine's HTTP request: method a, url b, timeout d in milliseconds.
package com.badlogic.gdx.k;

public final class a{
	public String a;
	public String b;
	public int d;
}
