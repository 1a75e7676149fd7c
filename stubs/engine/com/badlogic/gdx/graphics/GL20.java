// Stand-in for the engine's GL interface: the calls and constants that the renderers use.
package com.badlogic.gdx.graphics;

/**
 * Far smaller than libGDX's GL20, which declares the whole OpenGL ES 2.0 API.
 */
public interface GL20{
	int GL_DEPTH_BUFFER_BIT = 0x100;
	int GL_COLOR_BUFFER_BIT = 0x4000;
	int GL_LESS = 0x201;
	int GL_ONE = 1;
	int GL_SRC_ALPHA = 0x302;
	int GL_ONE_MINUS_SRC_ALPHA = 0x303;
	int GL_FUNC_ADD = 0x8006;
	int GL_DEPTH_TEST = 0xB71;
	int GL_BLEND = 0xBE2;

	void glClearColor(float red, float green, float blue, float alpha);

	void glClear(int mask);

	void glEnable(int capability);

	void glDisable(int capability);

	void glDepthMask(boolean flag);

	void glClearDepthf(float depth);

	void glDepthFunc(int function);

	void glDepthRangef(float near, float far);

	void glBlendFunc(int source, int destination);

	void glBlendEquation(int mode);

	void glBlendFuncSeparate(int sourceRgb, int destinationRgb, int sourceAlpha, int destinationAlpha);
}
