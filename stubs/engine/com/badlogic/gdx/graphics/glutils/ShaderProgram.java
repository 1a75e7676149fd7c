// Stand-in for the engine's shader program: it keeps the sources, compiles nothing and draws nothing.
package com.badlogic.gdx.graphics.glutils;

public final class ShaderProgram{
	/** Whether setting a uniform the shader lacks is an error. */
	public static boolean a = true;

	/** Whether it compiled: both sources are present. */
	public final boolean d;

	public ShaderProgram(String vertexShader, String fragmentShader){
		d = !vertexShader.isEmpty() && !fragmentShader.isEmpty();
	}

	/** The compile log. */
	public final String a(){
		return d ? "" : "empty shader source";
	}

	/** Begins using it. */
	public final void c(){
	}

	/** Sets a uniform. */
	public final void a(String name, float[] values){
	}

	/** Ends using it. */
	public static void d(){
	}
}
