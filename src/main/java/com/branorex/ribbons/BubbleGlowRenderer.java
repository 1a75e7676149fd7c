/*
 * Turns ribbon segments into glow sprites that fade over many frames. render first advances every
 * ribbon in a few sub-steps and records a spark for each segment with positive position.c. It then
 * ages the stored sparks, shrinking width and dropping those that fall below zero, and draws the
 * rest as centred quads into frameBuffer, which comes from GlowBase. At the end the frame buffer's
 * content is drawn to the screen. Sparks stay in the sparks list between calls, so each one fades
 * across many render calls.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.Random;

public final class BubbleGlowRenderer extends GlowBase implements RibbonRenderer 
{
	/**
	 * Static, so all instances share it, and the texture loaded by the most recently constructed
	 * renderer is the one drawn.
	 */
	static com.badlogic.gdx.graphics.m glowTexture;
	
	/**
	 * Holds twenty floats, five for each quad corner in the order x, y, colour, u, v. It is
	 * static, so all instances share one array.
	 */
	static float[] vertices = new float[20];
	
	/**
	 * Sparks outlive the frame that created them, and width doubles as their remaining life,
	 * starting at 6.
	 */
	private ArrayList<RibbonSample2> sparks = new ArrayList<RibbonSample2>();

	Random random = new Random();
	private final int targetFps, subSteps;
	com.badlogic.gdx.graphics.g2d.b spriteBatch;
	private int glowSize;

	public BubbleGlowRenderer(int targetFps, int subSteps, String imageQuality, String filtering, int screenWidth, int screenHeight, int diameter) 
	{
		String textureFileName = "glow.png";
		
		com.badlogic.gdx.c.a file = com.badlogic.gdx.f.e.a(textureFileName);
		glowTexture = new com.badlogic.gdx.graphics.m(file, com.badlogic.gdx.graphics.k.b.RGBA8888);
		
		this.targetFps = targetFps;
		this.subSteps = subSteps;
		
		createFrameBuffer(imageQuality, screenWidth, screenHeight);
		 
		spriteBatch = new com.badlogic.gdx.graphics.g2d.b();
		com.badlogic.gdx.graphics.m.a textureFilter;
		// String.equals is case-sensitive, so any value other than exactly "nearest" selects
		// Linear.
		if (filtering.equals("nearest")) {
			textureFilter = com.badlogic.gdx.graphics.m.a.Nearest;
		}
		else {
			textureFilter = com.badlogic.gdx.graphics.m.a.Linear;
		}
		((com.badlogic.gdx.graphics.m) frameBuffer.e()).b(textureFilter, textureFilter);
		
		// glowSize is 1.5 times diameter, truncated, so diameter 15 gives 22.
		glowSize = (int)(diameter * 1.5d);
		
		// no depth test
		com.badlogic.gdx.f.h.glDisable(GL20.GL_DEPTH_TEST);
		
		// texture coordinates of the quad corners; position and colour are set per sprite
		vertices[3] = 0.0f;
		vertices[4] = 0.0f;

		vertices[8] = 1.0f;
		vertices[9] = 0.0f;

		vertices[13] = 1.0f;
		vertices[14] = 1.0f;

		vertices[18] = 0.0f;
		vertices[19] = 1.0f;		
	}
	
	@Override
	public final void onRibbonRecycled(Ribbon recycledRibbon) {
	}

	@Override
	public final void init() {
	}

	@Override
	public final void render(int screenWidth, int screenHeight, int frameCount, ArrayList<Ribbon2> ribbons) 
	{	
		// Runs ceil(subSteps / targetFps) sub-steps: targetFps 60 and subSteps 100 give j = 0 and
		// 1, so two steps of 0.01 each.
		for (int j = 0; j * targetFps < subSteps; j++) {

			float coeff = 1.0f / subSteps;
	
			for (int i = 0; i < ribbons.size(); i++) {
	
				ribbons.get(i).update(coeff);
	
				ArrayList<Ribbon> points = ribbons.get(i).getSegments();
	
				for (int k = 0; k < points.size(); k++) {
					
					Ribbon d2 = points.get(k);
					// Only segments with position.c above zero become sparks, which keeps the
					// later 1/c divisor positive when the spark is made.
					if (d2.position.c <= 0.0f) continue;
					
					com.badlogic.gdx.math.f position = d2.position.b();
					
					// Each accepted segment adds one spark per sub-step, so two sub-steps with 50
					// visible segments add 100 sparks in one call.
					RibbonSample2 ribbonPanelSample = new RibbonSample2();
					ribbonPanelSample.position = position;
					ribbonPanelSample.width = 6.0f;
					ribbonPanelSample.red = d2.red;
					ribbonPanelSample.green = d2.green;
					ribbonPanelSample.blue = d2.blue;
					sparks.add(ribbonPanelSample);
				}
			}
		}
	
		if (frameCount % targetFps * 4 == 0) {	
			spriteBatch.b();
			spriteBatch = new com.badlogic.gdx.graphics.g2d.b();
		}
	
		frameBuffer.c();

		{
			com.badlogic.gdx.f.g.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
			spriteBatch.a();
			spriteBatch.a(1);
		
			// Ages sparks on every frame when targetFps is 30 and otherwise only on even
			// frameCount. Each pass takes 0.1 from width, so a spark that starts at 6 is removed
			// after about 60 passes.
			if (targetFps == 30 || (frameCount % 2) == 0) {
				int i = 0;
				while (i < sparks.size()) {
					
					RibbonSample2 ribbonPanelSample = sparks.get(i);
					ribbonPanelSample.width = (float) (ribbonPanelSample.width - 0.1d);
					
					if (ribbonPanelSample.width < 0.0f) {

						// Removing at i shifts the next spark into slot i, so continue skips the
						// i++ and that spark is not missed.
						sparks.remove(i);
						continue;
					}
					i++;
				}
			}

			for (int i = 0; i < sparks.size(); i++) {
				
				RibbonSample2 ribbonPanelSample = sparks.get(i);
				// Alpha is width cubed times 0.0065, capped at 1. Width 6 gives 1.404, capped to
				// 1, and width 3 gives about 0.18, so sparks fade as they age.
				float f12 = Math.max(0.0f, ribbonPanelSample.width * ribbonPanelSample.width * ribbonPanelSample.width * 0.0065f);
				float alpha;
				alpha = Math.min(f12, 1.0f);
				float velocityCoeff = 2.0f;
				// Each colour channel is scaled by 4000, which is 2000 times velocityCoeff, and
				// the alpha is the faded value from above.
				float vertexColor = com.badlogic.gdx.graphics.b.a(ribbonPanelSample.red * 2000 * velocityCoeff, ribbonPanelSample.green * 2000 * velocityCoeff, ribbonPanelSample.blue * 2000 * velocityCoeff, alpha);

		        float size = 1.0f / ribbonPanelSample.position.c;
		        int popRatio = Math.min(screenWidth, screenHeight);
				// The side is glowSize*popRatio/c*(0.25 + 0.33*(6 - width)), growing with age
				// from 0.25 to about 2.23 times glowSize*popRatio/c.
				float dimension = glowSize * popRatio * size * 0.125f;
				dimension *= 2.0f;
				dimension = dimension + glowSize * popRatio * size * 0.33f * (6.0f - ribbonPanelSample.width);

				float left, bottom, right, top;
				float halfCorner;
				float x, y;
				
				float offsetAdjust = 0.5f;
				// Divides position.a and position.b_3 by c and scales them by the shorter screen
				// side, measured from the screen centre. Subtracting half the side then centres
				// the quad on that point.
				left = screenWidth * 0.5f + ribbonPanelSample.position.a * size * popRatio;
				bottom = screenHeight * 0.5f + ribbonPanelSample.position.b_3 * size * popRatio;
				halfCorner = offsetAdjust * dimension;
				x = left - halfCorner;
				y = bottom - halfCorner;
				left = x;
				bottom = y;
				right = x + dimension;
				top = y + dimension;

				vertices[0] = left;
				vertices[1] = bottom;
				vertices[2] = vertexColor;
				vertices[5] = right;
				vertices[6] = bottom;
				vertices[7] = vertexColor;
				vertices[10] = right;
				vertices[11] = top;
				vertices[12] = vertexColor;
				vertices[15] = left;
				vertices[16] = top;
				vertices[17] = vertexColor;
				spriteBatch.a(glowTexture, vertices, 0);
			}
			
			spriteBatch.c();
		}
		com.badlogic.gdx.graphics.glutils.c.d();
		spriteBatch.a();
		// Passes the full screen size, not the possibly reduced size that createFrameBuffer chose
		// for the buffer.
		spriteBatch.a((com.badlogic.gdx.graphics.m) frameBuffer.e(), screenWidth, screenHeight);
		spriteBatch.c();
	}

}
