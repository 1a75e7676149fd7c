// Stand-in for the engine's application listener: a() runs once on create, b() every frame.
package com.badlogic.gdx;

public abstract class b_2{
	public void a(){
	}

	public void b(){
	}
}
