/*
 * Builds the off-screen frame buffer that the glow renderers draw into and later draw to the
 * screen, reducing its size by a factor picked from a quality string.
 */
package com.branorex.ribbons;

// base class providing the frame buffer the renderers draw into,
// sized according to the quality level

public abstract class GlowBase implements RibbonRenderer {

	/**
	 * Stays null until createFrameBuffer matches one of the known quality strings.
	 */
	com.badlogic.gdx.graphics.glutils.c frameBuffer;
	
	public GlowBase() 
	{
	}
	
	/**
	 * Divides both sides by 1, 2, 3, 4 or 8 using integer division, so 1920 by 1080 at "low" gives
	 * 640 by 360. An unrecognised string creates no buffer.
	 */
	protected final void createFrameBuffer(String qualityLevel, int myWidth, int myHeight) 
	{
		if (qualityLevel.equals("high")) {
			frameBuffer = new com.badlogic.gdx.graphics.glutils.c(com.badlogic.gdx.graphics.k.b.RGBA8888, myWidth, myHeight);
		}
		else if (qualityLevel.equals("medium")) {
			frameBuffer = new com.badlogic.gdx.graphics.glutils.c(com.badlogic.gdx.graphics.k.b.RGBA8888, myWidth / 2, myHeight / 2);
		}
		else if (qualityLevel.equals("low")) {
			frameBuffer = new com.badlogic.gdx.graphics.glutils.c(com.badlogic.gdx.graphics.k.b.RGBA8888, myWidth / 3, myHeight / 3);
		}
		else if (qualityLevel.equals("verylow")) {
			frameBuffer = new com.badlogic.gdx.graphics.glutils.c(com.badlogic.gdx.graphics.k.b.RGBA8888, myWidth / 4, myHeight / 4);
		}
		else if (qualityLevel.equals("extremelylow")) {
			frameBuffer = new com.badlogic.gdx.graphics.glutils.c(com.badlogic.gdx.graphics.k.b.RGBA8888, myWidth / 8, myHeight / 8);
		}
	}
}
