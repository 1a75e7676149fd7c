// Stand-in for the engine's texture: it reads its file and keeps its filter, and draws nothing.
package com.badlogic.gdx.graphics;

public final class m{
	public enum a{
		Nearest, Linear
	}

	public a filter = a.Nearest;

	public m(com.badlogic.gdx.c.a file, k.b format){
		file.bytes();
	}

	public m(k pixmap){
	}

	/** Sets the minification and magnification filters. */
	public final void b(a minFilter, a magFilter){
		filter = magFilter;
	}

	/** Binds it. */
	public final void f(){
	}
}
