package com.branorex.ribbons;

import java.util.ArrayList;
import java.util.Random;

import com.badlogic.gdx.graphics.GL20;

/**
 * Spawns sparks from the ribbon segments and draws each spark as a textured quad into a frame buffer,
 * which is then drawn to the screen.
 * 
 */
public final class SparkRibbonRenderer extends GlowBase implements RibbonRenderer {

	// The texture used to visually represent a ribbon.
	com.badlogic.gdx.graphics.m spriteTexture;

	// Pre-allocate the memory needed by a pair of triangles in 3D space.
	static float[] quadVertices = new float[20];

	// The batch that is used to draw textured quads.
	com.badlogic.gdx.graphics.g2d.b spriteCache;

	/**
	 * Array of sparks; entries before firstLiveIndex are no longer drawn.
	 */
	private SparkParticle[] sparks = new SparkParticle[1000000];
	/**
	 * firstLiveIndex only moves forward between compactions. Sparks before it stay in the array
	 * but are skipped.
	 */
	private int firstLiveIndex = 0;
	private int sparkCount = 0;
	private Random random = new Random();
	// The frame rate aimed at; each frame advances ceil(subSteps / targetFps) simulation steps.
	private final int targetFps;

	// How large the spark sprites are.
	private float sizeScale;

	// Simulation steps per second.
	private final int subSteps;

	/**
	 * The frame buffer manages the render-to-texture of the trails.
	 * 
	 * @param targetFps  The frame rate aimed at.
	 * @param subSteps  Simulation steps per second.
	 * @param filtering Controls how image smoothing is applied. "nearest" selects nearest filtering, anything else linear.
	 * @param screenWidth The screen width, divided by the image quality for the frame buffer.
	 * @param screenHeight The screen height, divided the same way.
	 * @param diameter Controls how large the spark sprites are.
	 */
	public SparkRibbonRenderer(int targetFps, int subSteps,
			String imageQuality, String filtering, int screenWidth, int screenHeight, int diameter) {
		String s = "glow.png";
		com.badlogic.gdx.c.a spriteImage = com.badlogic.gdx.f.e.a(s);
		spriteTexture = new com.badlogic.gdx.graphics.m(spriteImage, com.badlogic.gdx.graphics.k.b.RGBA8888);
		this.targetFps = targetFps;
		this.subSteps = subSteps;
		createFrameBuffer(imageQuality, screenWidth, screenHeight);
		spriteCache = new com.badlogic.gdx.graphics.g2d.b();
		spriteCache.a(1);
		com.badlogic.gdx.graphics.m.a filter;
		if (filtering.equals("nearest")) {
			filter = com.badlogic.gdx.graphics.m.a.Nearest;
		} else {
			filter = com.badlogic.gdx.graphics.m.a.Linear;
		}
		((com.badlogic.gdx.graphics.m) frameBuffer.e()).b(filter, filter);
		// diameter 16 gives a scale of 1, and diameter 32 gives 2.
		sizeScale = diameter / 16f;
		// Sprites are drawn without depth testing.
		com.badlogic.gdx.f.h.glDisable(GL20.GL_DEPTH_TEST);
		// Enable alpha blending.
		com.badlogic.gdx.f.h.glEnable(GL20.GL_BLEND);
		com.badlogic.gdx.f.h.glBlendEquation(GL20.GL_FUNC_ADD);
		
		// Texture coordinates are the same for every quad.
		quadVertices[3] = 0.0f;
		quadVertices[4] = 0.0f;
		quadVertices[8] = 1.0f;
		quadVertices[9] = 0.0f;
		quadVertices[13] = 1.0f;
		quadVertices[14] = 1.0f;
		quadVertices[18] = 0.0f;
		quadVertices[19] = 1.0f;
	}

	/**
	 * Nothing to be done during initialization of the object. 
	 */
	@Override
	public void init() {
		// Nothing to do, this imposes an empty implementation on the interface.
	}

	/**
	 * Spawns a spark for each ribbon segment, moves and fades the existing sparks and draws them as textured quads.
	 */
	@Override
	public void render(int screenWidth, int screenHeight, int frameCount, ArrayList<Ribbon2> ribbons) {
		
		// Compact the array once it is nearly full.
		if (sparkCount > 900000) {
			// Compaction moves the range [firstLiveIndex, sparkCount) to index 0. Spawning has no
			// bounds check, so the 100000 slots above the threshold must hold a whole frame's
			// spawns.
			SparkParticle[] newSparkList = new SparkParticle[1000000];
			int copyCount = 0;
			for (int i = firstLiveIndex; i < sparkCount; ++i) {
				newSparkList[copyCount++] = sparks[i];
			}
			sparks = newSparkList;
			sparkCount -= firstLiveIndex;
			firstLiveIndex = 0;
		}
		
		// Add positions from all ribbons to trail segments onscreen.
		for (int f = 0; f * targetFps < subSteps; ++f) {
			float fadePerLoop = 1.0f / subSteps;
			for (int ribbonCount = 0; ribbonCount < ribbons.size(); ribbonCount++) {
				// Move the nodes farther down their trails each time.
				Ribbon2 ribbon = ribbons.get(ribbonCount);
				ribbon.update(fadePerLoop);
				ArrayList<Ribbon> ribbonSegments = ribbons.get(ribbonCount).getSegments();
				// Draw the individual trail segments.
				for (int sampleCount = 0; sampleCount < ribbonSegments.size(); ++sampleCount) {
					Ribbon sample = ribbonSegments.get(sampleCount);
					// Sparks can spawn slightly behind z 0 (down to -200). They are drawn only
					// after their velocity carries them to z 0 or beyond.
					if (sample.position.c < -200) {
						continue;
					}
					// colorFraction lies in [0.5, 0.99), which gives each spark a random dimming.
					float colorFraction = 0.5f + 0.49f * random.nextFloat();
					float color = com.badlogic.gdx.graphics.b.a(
							sample.red * 2000.0f * colorFraction,
							sample.green * 2000.0f * colorFraction,
							sample.blue * 2000.0f * colorFraction, 
							0.95f
							);
					// Copy the position so it does not change as the ribbon moves on.
					SparkParticle newSpark = new SparkParticle();
					newSpark.position = sample.position.b();
					// Life starts at 9 and loses 0.1 per fade pass, which gives about 91 passes.
					newSpark.life = 9f;
					newSpark.velocity = new com.badlogic.gdx.math.f().a().a(sample.speed * 0.01f)
							.b(sample.velocity.b().a(0.075f))
							.a(0.1f);
					newSpark.color = color;
					sparks[sparkCount++] = newSpark;
				}
			}
		}

		if (frameCount % targetFps * 4 == 0) {
			this.spriteCache.b();
			this.spriteCache = new com.badlogic.gdx.graphics.g2d.b();
			// A replacement batch gets the same setup call as the one made in the constructor.
			this.spriteCache.a(1);
		}

		// Render into the frame buffer.
		frameBuffer.c();
		com.badlogic.gdx.f.g.glClearColor(0, 0, 0, 1);
		com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
		spriteCache.a();

		// Fade out and move each spark, if necessary.
		if (targetFps == 30 || frameCount % 2 == 0) {
			for (int particleCount = firstLiveIndex; particleCount < sparkCount; ++particleCount) {
				SparkParticle spark = sparks[particleCount];
				spark.life = (float) (spark.life - 0.1);
				if (spark.life < 0) {
					// Sparks before this index are no longer drawn.
					firstLiveIndex = particleCount + 1;
				} else {
					// Only sparks still alive keep moving.
					spark.position.b(spark.velocity);
				}
			}
		}

		// Draw all live sparks as textured quads.
		for (int particleCount = firstLiveIndex; particleCount < sparkCount; ++particleCount) {
			SparkParticle spark = sparks[particleCount];
			// Sparks behind z 0 are skipped but keep moving and fading.
			if (spark.position.c < 0) continue;
			float localScale = 1.0f / spark.position.c;
			int minSide = Math.min(screenWidth, screenHeight);
			float color = spark.color;
			// Size shrinks linearly with life. For example, sizeScale 1, minSide 1000, z 100 and
			// life 9 give 90 px.
			float size = sizeScale * minSide * localScale * spark.life;
			float x = (float)screenWidth * 0.5f + spark.position.a * localScale * minSide - size * 0.5f;
			float y = (float)screenHeight * 0.5f + spark.position.b_3 * localScale * minSide - size * 0.5f;
			float endX = x + size;
			float endY = y + size;
			quadVertices[0] = x;
			quadVertices[1] = y;
			quadVertices[2] = color;
			quadVertices[5] = endX;
			quadVertices[6] = y;
			quadVertices[7] = color;
			quadVertices[10] = endX;
			quadVertices[11] = endY;
			quadVertices[12] = color;
			quadVertices[15] = x;
			quadVertices[16] = endY;
			quadVertices[17] = color;
			spriteCache.a(spriteTexture, quadVertices, 0);
		}
		
		spriteCache.c();
		com.badlogic.gdx.graphics.glutils.c.d();
		
		this.spriteCache.a();
		this.spriteCache.a((com.badlogic.gdx.graphics.m)frameBuffer.e(), screenWidth, screenHeight);
		this.spriteCache.c();
	}

	@Override
	public void onRibbonRecycled(Ribbon seg) {
		// Don't care.
	}
}
