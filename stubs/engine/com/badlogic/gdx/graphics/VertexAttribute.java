// Stand-in for the engine's vertex attribute: usage, component count and shader alias.
package com.badlogic.gdx.graphics;

public final class VertexAttribute{
	public VertexAttribute(int usage, int components, String alias){
	}
}
