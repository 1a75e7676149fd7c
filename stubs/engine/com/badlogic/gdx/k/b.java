// Stand-in for the engine's HTTP response listener: a() on a response, b() on a failure.
package com.badlogic.gdx.k;

public interface b{
	void a();

	void b();
}
