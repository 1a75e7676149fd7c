/*
 * Leaves a trail of glow particles behind ribbon segments. Each render advances the ribbons in
 * sub-steps and appends one SparkParticle per segment to a large array used as a queue. In that
 * queue firstIndex marks the oldest live particle and count marks the next free slot. Particles
 * then lose life and move, and each live one with non-negative position.c is drawn as two quads on
 * the same centre into frameBuffer, which is then drawn to the screen. When count nears the end of
 * the array, the live particles are copied to the front of a fresh array.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;

public final class SmokeGlowRenderer extends GlowBase implements RibbonRenderer 
{
	/**
	 * Five floats per corner, in the order x, y, colour, u, v, and only the u and v slots stay
	 * fixed.
	 */
	static float[] vertices = new float[20];
	
	/**
	 * Slots before firstIndex hold expired particles, and slots from count onward are still empty.
	 */
	private SparkParticle[] particles = new SparkParticle[1000000];

	private int firstIndex = 0;
	private int count = 0;

	private float scale;
	
	private final int targetFps, subSteps;
	com.badlogic.gdx.graphics.m texture;
	com.badlogic.gdx.graphics.g2d.b spriteBatch;

	public SmokeGlowRenderer(int targetFps, int subSteps, String imageQuality, String filtering, int screenWidth, int screenHeight, int diameter) 
	{
		String textureFileName = "glow8.png";
		
		com.badlogic.gdx.c.a file = com.badlogic.gdx.f.e.a(textureFileName);
		texture = new com.badlogic.gdx.graphics.m(file, com.badlogic.gdx.graphics.k.b.RGBA8888);
		
		this.targetFps = targetFps;
		this.subSteps = subSteps;
		
		createFrameBuffer(imageQuality, screenWidth, screenHeight);
		 
		spriteBatch = new com.badlogic.gdx.graphics.g2d.b();
		// The same call is repeated whenever the batch is replaced, so the setting holds across
		// each replacement.
		spriteBatch.a(1);
		com.badlogic.gdx.graphics.m.a textureFilter;
		if (filtering.equals("nearest")) {
			textureFilter = com.badlogic.gdx.graphics.m.a.Nearest;
		}
		else {
			textureFilter = com.badlogic.gdx.graphics.m.a.Linear;
		}
		((com.badlogic.gdx.graphics.m) frameBuffer.e()).b(textureFilter, textureFilter);
		
		// scale is diameter relative to 16, e.g. diameter 32 gives 2.
		scale = diameter / 16.0f;
		
		// no depth test; blending with the additive blend equation
		com.badlogic.gdx.f.h.glDisable(GL20.GL_DEPTH_TEST);
		
		com.badlogic.gdx.f.h.glEnable(GL20.GL_BLEND);

		com.badlogic.gdx.f.h.glBlendEquation(GL20.GL_FUNC_ADD);
		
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
	public final void init() {
	}

	@Override
	public final void onRibbonRecycled(Ribbon recycledRibbon) {
	}

	@Override
	public final void render(int screenWidth, int screenHeight, int frameNumber, ArrayList<Ribbon2> ribbons) 
	{	
		int maxParticles = 1000000;
		
		// move the live particles to the front of a new array
		if (count > maxParticles - 100000)
		{
			// Compaction runs once count passes 900000, leaving 100000 slots before the end of the
			// array.
			SparkParticle[] newParticles = new SparkParticle[1000000];
			
			int index = 0;
			int i = firstIndex;
			while (i < count)
			{
				newParticles[index] = particles[i];
				index++;
				i++;
			}
			particles = newParticles;
			// For example, firstIndex 400000 and count 900001 leave 500001 live particles, now in
			// slots 0 to 500000.
			count = count - firstIndex;
			firstIndex = 0;
		}
		
		SparkParticle newParticle;
		
		// Runs ceil(subSteps / targetFps) sub-steps, e.g. targetFps 30 and subSteps 100 give 4.
		// Each advances the ribbons by 1/subSteps and adds one particle per segment.
		for (int j = 0; j * targetFps < subSteps; j++) {

			float delta = 1.0f / subSteps;
	
			for (int i = 0; i < ribbons.size(); i++) {
	
				ribbons.get(i).update(delta);
	
				ArrayList<Ribbon> segments = ribbons.get(i).getSegments();

				for (int k = 0; k < segments.size(); k++) {
					
					Ribbon segment = segments.get(k);
					// Segments with position.c below -200 add nothing. Those between -200 and 0
					// are stored and aged, but they are drawn only while c is zero or more.
					if (segment.position.c < -200.0f) continue;
					// Channels are scaled by 4000 with alpha 0.99, and the resulting value becomes
					// the particle's fixed colour.
					float cr = com.badlogic.gdx.graphics.b.a(segment.red * 4000f, segment.green * 4000f, segment.blue * 4000f, 0.99f);

					// add particle
					{
						newParticle = new SparkParticle();
						newParticle.position = segment.position.b();
						// Starting at life 9 and losing 0.1 per ageing pass, a particle lasts
						// about 90 passes.
						newParticle.life = 9.0f;
						newParticle.velocity = new com.badlogic.gdx.math.f().a().a(segment.speed * 0.0033f);
						newParticle.color = cr; 
						particles[count] = newParticle;
						count++;
					}
				}
			}
		}

		if (frameNumber % targetFps * 4 == 0) {	
			spriteBatch.b();
			spriteBatch = new com.badlogic.gdx.graphics.g2d.b();
			spriteBatch.a(1);
		}
	
		frameBuffer.c();

		{
			com.badlogic.gdx.f.g.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
			spriteBatch.a();
	
			float halfSize = 0.5f;
		
			int startIndex = firstIndex;
	
			// Ageing runs every frame when targetFps is 30, otherwise only on even frame numbers.
			if (targetFps == 30 || (frameNumber % 2) == 0)
			for (int i = startIndex; i < count; i++) {
			
				SparkParticle particle = particles[i];
				particle.life = (float) (particle.life - 0.1d);
	
				if (particle.life < 0.0f) {
					// All particles start with the same life and are appended in order, so expired
					// ones sit at the front. firstIndex only moves forward, past the expired one.
					firstIndex = i + 1;
					continue;
				}
				particle.position.b(particle.velocity);
			}
			
			{
				for (int i = firstIndex; i < count; i++) {
				
					SparkParticle particle = particles[i];
					// Particles behind the viewer stay in the queue and keep ageing, but they are
					// not drawn.
					if (particle.position.c < 0.0f) continue;
					
			        float size = 1.0f / particle.position.c;
		            int popRatio = Math.min(screenWidth, screenHeight);
		            
		            float coreColor = particle.color;
					float outerGlow = com.badlogic.gdx.graphics.b.a(1.0f, 1.0f, 1.0f, 1.0f);

					float left, bottom, right, top;
					float halfCorner, glowCorner;
					float x, y;
					float centerX, centerY;
	
					centerX = screenWidth * 0.5f + particle.position.a * size * popRatio;
					centerY = screenHeight * 0.5f + particle.position.b_3 * size * popRatio;
	
					// The side shrinks as life falls. Scale 2, a shorter side of 1080, c of 4 and
					// life 9 give 4860, and at life 4.5 the side is half that.
					float dimension = scale * popRatio * size * particle.life;
					halfCorner = halfSize * dimension;
					x = centerX - halfCorner;
					y = centerY - halfCorner;
					left = x;
					bottom = y;
					right = x + dimension;
					top = y + dimension;
					vertices[0] = left;
					vertices[1] = bottom;
					vertices[2] = coreColor;
					vertices[5] = right;
					vertices[6] = bottom;
					vertices[7] = coreColor;
					vertices[10] = right;
					vertices[11] = top;
					vertices[12] = coreColor;
					vertices[15] = left;
					vertices[16] = top;
					vertices[17] = coreColor;
					spriteBatch.a(texture, vertices, 0);
					
					// A second quad at 0.22 of the first one's side, on the same centre, giving
					// 1069.2 with the numbers above.
					dimension = scale * popRatio * size * particle.life * 0.22f;
					glowCorner = halfSize * dimension;
					x = centerX - glowCorner;
					y = centerY - glowCorner;
					left = x;
					bottom = y;
					right = x + dimension;
					top = y + dimension;
					vertices[0] = left;
					vertices[1] = bottom;
					vertices[2] = outerGlow;
					vertices[5] = right;
					vertices[6] = bottom;
					vertices[7] = outerGlow;
					vertices[10] = right;
					vertices[11] = top;
					vertices[12] = outerGlow;
					vertices[15] = left;
					vertices[16] = top;
					vertices[17] = outerGlow;
					spriteBatch.a(texture, vertices, 0);					
				}
			}
			spriteBatch.c();
		}
		com.badlogic.gdx.graphics.glutils.c.d();
		spriteBatch.a();
		// Passes the full screen size, whatever reduced size the quality level gave the buffer.
		spriteBatch.a((com.badlogic.gdx.graphics.m) frameBuffer.e(), screenWidth, screenHeight);
		spriteBatch.c();
	}
}
