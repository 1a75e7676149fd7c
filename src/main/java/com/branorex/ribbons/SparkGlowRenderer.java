/*
 * Draws ribbon segments as sparks scattered around them. Each render advances the ribbons in
 * sub-steps and creates one spark per segment with positive position.c, at a random offset. It
 * then sorts all stored sparks by position.c, ages them and drops the expired ones. Each survivor
 * is drawn as a centred quad into frameBuffer, and that buffer is drawn to the screen. Sparks stay
 * in a list across frames, so each one fades out over many calls.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public final class SparkGlowRenderer extends GlowBase implements RibbonRenderer 
{
	/**
	 * Static, and it scales the random offset of each new spark together with the segment's size.
	 */
	static float speedFactor = 0.9f;

	static com.badlogic.gdx.graphics.m glowTexture;
	
	static float[] vertices = new float[20];
	
	/**
	 * Each RibbonSample here keeps its colour value in width and its remaining life in timeStamp.
	 */
	private ArrayList<RibbonSample> sparks = new ArrayList<RibbonSample>();

	Random random = new Random();
	private final int targetFps, subSteps;
	com.badlogic.gdx.graphics.g2d.b spriteBatch;
	private int glowSize;
	private SparkComparator sparkComparator = new SparkComparator();

	public SparkGlowRenderer(int targetFps, int subSteps, String imageQuality, String filtering, int screenWidth, int screenHeight, int diameter) 
	{
		String textureFileName = "glow5.png";
		
		com.badlogic.gdx.c.a file = com.badlogic.gdx.f.e.a(textureFileName);
		glowTexture = new com.badlogic.gdx.graphics.m(file, com.badlogic.gdx.graphics.k.b.RGBA8888);
		
		this.targetFps = targetFps;
		this.subSteps = subSteps;
		
		createFrameBuffer(imageQuality, screenWidth, screenHeight);
		 
		spriteBatch = new com.badlogic.gdx.graphics.g2d.b();
		com.badlogic.gdx.graphics.m.a textureFilter;
		if (filtering.equals("nearest")) {
			textureFilter = com.badlogic.gdx.graphics.m.a.Nearest;
		}
		else {
			textureFilter = com.badlogic.gdx.graphics.m.a.Linear;
		}
		((com.badlogic.gdx.graphics.m) frameBuffer.e()).b(textureFilter, textureFilter);
		
		glowSize = diameter;
		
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
		{
			com.badlogic.gdx.f.g.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}
		
		// Runs ceil(subSteps / targetFps) sub-steps: targetFps 30 and subSteps 45 give two, each
		// advancing by 1/45.
		for (int j = 0; j * targetFps < subSteps; j++) {

			float coeff = 1.0f / subSteps;
			spriteBatch.a(1);
			for (int i = 0; i < ribbons.size(); i++) {
				
				ribbons.get(i).update(coeff);
				
				ArrayList<Ribbon> xxx = ribbons.get(i).getSegments();

				for (int s = 0; s < xxx.size(); s++) {

					Ribbon d2 = xxx.get(s);
					if (d2.position.c <= 0.0f) continue;
					
					// The scaling argument d2.size * speedFactor * nextFloat() runs from 0 up to
					// just under 0.9 times the segment's size.
					com.badlogic.gdx.math.f randomDirection = new com.badlogic.gdx.math.f().a().a(d2.size * speedFactor * random.nextFloat());
					com.badlogic.gdx.math.f position = d2.position.b().b(randomDirection);
					
					float velocityCoeff = 2.0f;
					// Channels are scaled by 4000 at alpha 1. Because the colour is fixed at
					// creation, it is stored in width, which the drawing loop reads back.
					float vertexColor = com.badlogic.gdx.graphics.b.a(d2.red * 2000.0f * velocityCoeff, d2.green * 2000.0f * velocityCoeff, d2.blue * 2000.0f * velocityCoeff, 1.0f);

					RibbonSample ribbonPanelSample = new RibbonSample();
					ribbonPanelSample.position = position;
					ribbonPanelSample.timeStamp = 6.0f;
					ribbonPanelSample.width = vertexColor;
					sparks.add(ribbonPanelSample);
				}
			}
		}
		
		// Sparks with larger c come first. Since size is 1/c, their quads are smaller, so smaller
		// quads are drawn before larger ones.
		Collections.sort(sparks, sparkComparator);
	
		if (frameCount % targetFps * 4 == 0) {	
			spriteBatch.b();
			spriteBatch = new com.badlogic.gdx.graphics.g2d.b();
		}

		frameBuffer.c();

		{
			com.badlogic.gdx.f.g.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
			spriteBatch.a();
			spriteBatch.a(771);
		
			// Ages sparks on every frame at targetFps 30 and otherwise on even frameCount. At 0.1
			// per pass, a spark starting at 6 is removed after about 60 passes.
			if (targetFps == 30 || (frameCount % 2) == 0) {
				int i = 0;
				while (i < sparks.size()) {
					
					RibbonSample ribbonPanelSample = sparks.get(i);
					ribbonPanelSample.timeStamp = (float) (ribbonPanelSample.timeStamp - 0.1d);
					if (ribbonPanelSample.timeStamp < 0.0f) {
						// ArrayList.remove keeps the order of the remaining sparks, so the list
						// stays sorted for drawing, and continue stays at the same i.
						sparks.remove(i);
						continue;
					}
					i++;
				}
			}
			
			for (int i = 0; i < sparks.size(); i++) {
				
				RibbonSample ribbonPanelSample = sparks.get(i);
				// Reads back the colour value that was stored in width when the spark was created.
				float vertexColor = ribbonPanelSample.width;

			    float size = 1.0f / ribbonPanelSample.position.c;
		        int popRatio = Math.min(screenWidth, screenHeight);
				// The side is glowSize*popRatio/c*0.5. Size 16, a shorter side of 1080 and c of
				// 2 give 4320.
				float dimension = glowSize * popRatio * size * 0.125f;
				dimension *= 4.0f;

				float left, bottom, right, top;
				float halfCorner;
				float x, y;

				float offsetAdjust = 0.5f;
				// Divides the position by c and scales it by the shorter screen side from the
				// screen centre, then shifts by half the side to centre the quad.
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
		// Passes the full screen size, not the possibly reduced size of the buffer.
		spriteBatch.a((com.badlogic.gdx.graphics.m) frameBuffer.e(), screenWidth, screenHeight);
		spriteBatch.c();
	}
}
