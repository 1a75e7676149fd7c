// Stand-in for the GL context: it keeps the state the renderers set and counts clears, and draws nothing.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;

import java.util.HashSet;
import java.util.Set;

public final class GL implements GL20{
	public final Set<Integer> enabled = new HashSet<Integer>();
	public final float[] clearColor = new float[4];
	public boolean depthMask = true;
	public float clearDepth = 1.0F, depthNear = 0.0F, depthFar = 1.0F;
	public int depthFunction = GL_LESS, blendEquation = GL_FUNC_ADD;
	public final int[] blendFunction = {GL_ONE, 0, GL_ONE, 0};
	public volatile long clears;

	@Override
	public void glClearColor(float red, float green, float blue, float alpha){
		clearColor[0] = red;
		clearColor[1] = green;
		clearColor[2] = blue;
		clearColor[3] = alpha;
	}

	@Override
	public void glClear(int mask){
		// The mask is ignored and every call counts once, whereas GL clears only the buffers named
		// in the mask.
		clears++;
	}

	@Override
	public void glEnable(int capability){
		enabled.add(capability);
	}

	@Override
	public void glDisable(int capability){
		enabled.remove(capability);
	}

	@Override
	public void glDepthMask(boolean flag){
		depthMask = flag;
	}

	@Override
	public void glClearDepthf(float depth){
		clearDepth = depth;
	}

	@Override
	public void glDepthFunc(int function){
		depthFunction = function;
	}

	@Override
	public void glDepthRangef(float near, float far){
		depthNear = near;
		depthFar = far;
	}

	@Override
	public void glBlendFunc(int source, int destination){
		glBlendFuncSeparate(source, destination, source, destination);
	}

	@Override
	public void glBlendEquation(int mode){
		blendEquation = mode;
	}

	@Override
	public void glBlendFuncSeparate(int sourceRgb, int destinationRgb, int sourceAlpha, int destinationAlpha){
		blendFunction[0] = sourceRgb;
		blendFunction[1] = destinationRgb;
		blendFunction[2] = sourceAlpha;
		blendFunction[3] = destinationAlpha;
	}
}
