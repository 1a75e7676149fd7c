package com.branorex.ribbons;

import java.util.ArrayList;
import java.util.Random;

import com.badlogic.gdx.graphics.GL20;

/**
 * Draws each ribbon segment as a fading textured glow quad into a frame buffer
 * and then draws the frame buffer to the screen.
 */
public final class GlowRibbonRenderer extends GlowBase implements RibbonRenderer {

	// The texture used to visually represent a ribbon.
	static com.badlogic.gdx.graphics.m glowTexture;
		
	// Pre-allocate the memory needed by a pair of triangles in 3D space.
	static float[] quadVertices = new float[20];
	
	// The batch that is used to draw textured quads.
	com.badlogic.gdx.graphics.g2d.b spriteCache;

	/**
	 * Glow samples collected from the ribbon segments.
	 */
	private ArrayList<RibbonSample2> particles = new ArrayList<>();
		
	/**
	 * Base size of a glow quad.
	 */
	private int glowSize;
	Random random = new Random();
	int spawnCount = 0;
	
	// The frame rate aimed at; each frame advances ceil(subSteps / targetFps) simulation steps.
	private final int targetFps;
	
	// Simulation steps per second.
	private final int subSteps;

	/**
	 * Compares particles by depth property.
	 */
	private SampleDepthComparator depthComparator = new SampleDepthComparator();
	
	/**
	 * The frame buffer manages the render-to-texture of the trails.
	 * 
	 * @param filtering Controls how image smoothing is applied. "nearest" selects nearest filtering, anything else linear.
	 * @param screenWidth The screen width, divided by the image quality for the frame buffer.
	 * @param screenHeight The screen height, divided the same way.
	 * @param diameter Controls how much the spot image blooms outward.
	 */
	public GlowRibbonRenderer(int targetFps, int subSteps,
			String imageQuality, String filtering, int screenWidth, int screenHeight,  int diameter) {
		String str = "glow8.png";
		com.badlogic.gdx.c.a glowTextureFile = com.badlogic.gdx.f.e.a(str);
		// glowTexture is static, so each construction replaces it for all instances.
		glowTexture = new com.badlogic.gdx.graphics.m(glowTextureFile, com.badlogic.gdx.graphics.k.b.RGBA8888);
		this.targetFps = targetFps;
		this.subSteps = subSteps;
		createFrameBuffer(imageQuality, screenWidth, screenHeight);
		spriteCache = new com.badlogic.gdx.graphics.g2d.b();
		com.badlogic.gdx.graphics.m.a filter;
		if (filtering.equals("nearest")) {
			filter = com.badlogic.gdx.graphics.m.a.Nearest;
		} else {
			filter = com.badlogic.gdx.graphics.m.a.Linear;
		}
		((com.badlogic.gdx.graphics.m) frameBuffer.e()).b(filter, filter);
		glowSize = (int)(diameter * 1.5);
		// This overrides the depth state left by any renderer constructed earlier, because GL
		// state is shared.
		com.badlogic.gdx.f.h.glDisable(GL20.GL_DEPTH_TEST);
		com.badlogic.gdx.f.h.glEnable(GL20.GL_BLEND);
		com.badlogic.gdx.f.h.glBlendEquation(GL20.GL_FUNC_ADD);
		com.badlogic.gdx.f.h.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		// Each vertex holds 5 floats: x, y, color, u, v. The texture coordinates at offsets 3-4,
		// 8-9, 13-14 and 18-19 never change, so render only writes positions and colors.
		quadVertices[3] = 0.0f;
		quadVertices[4] = 0.0f;
		quadVertices[8] = 1.0f;
		quadVertices[9] = 0.0f;
		quadVertices[13] = 1.0f;
		quadVertices[14] = 1.0f;
		quadVertices[18] = 0.0f;
		quadVertices[19] = 1.0f;
	}

	@Override
	public void init() {
		// Nothing to do, this imposes an empty implementation on the interface.
	}

	@Override
	public void render(int screenWidth, int screenHeight, int frameCount, ArrayList<Ribbon2> ribbons) {
		// Add positions from all ribbons to trail segments onscreen.
		for (int f = 0; f * targetFps < subSteps; ++f) {
			// With subSteps 60 and targetFps 30 there are two passes (0 and 30), and each
			// pass adds one particle per visible segment.
			float fadePerLoop = 1.0f / subSteps;
			for (int ribbonCount = 0; ribbonCount < ribbons.size(); ribbonCount++) {
				// Move the nodes farther down their trails each time.
				Ribbon2 ribbon = ribbons.get(ribbonCount);
				ribbon.update(fadePerLoop);
				ArrayList<Ribbon> ribbonSegments = ribbons.get(ribbonCount).getSegments();
				// Draw the individual trail segments.
				for (int nodeCount = 0; nodeCount < ribbonSegments.size(); ++nodeCount) {
					Ribbon node = ribbonSegments.get(nodeCount);
					// This keeps only nodes in front of z 0, because drawing divides by
					// position.z.
					if (node.position.c <= 0) {
						continue;
					}
					// Copy the position so it does not change as the ribbon moves on.
					com.badlogic.gdx.math.f position = node.position.b();
					RibbonSample2 particle = new RibbonSample2();
					particle.position = position;
					// width starts at 6 and loses 0.1 per fade pass, so a particle survives about
					// 60 passes.
					particle.width = 6.0f;
					particle.red = node.red;
					particle.green = node.green;
					particle.blue = node.blue;
					this.particles.add(particle);
				}
			}
		}
		
		// With depth testing off, blending depends on draw order, so particles are sorted before
		// drawing.
		particles.sort(depthComparator);
		
		if (frameCount % targetFps * 4 == 0) {
			this.spriteCache.b();
			this.spriteCache = new com.badlogic.gdx.graphics.g2d.b();
		}

		// Render into the frame buffer.
		frameBuffer.c();
		// The buffer is cleared to opaque black every frame. Persistence comes only from the
		// particle list.
		com.badlogic.gdx.f.g.glClearColor(0, 0, 0, 1);
		com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		spriteCache.a();

		// Fade out each particle in the list, if necessary.
		if (targetFps == 30 || frameCount % 2 == 0) {
			// Fading runs every frame when targetFps is 30 and only on even frames otherwise.
			for (int particleCount = 0; particleCount < particles.size(); ++particleCount) {
				RibbonSample2 particle = particles.get(particleCount);
				particle.width = (float) (particle.width - 0.1);
				if (particle.width < 0) {
					// Can't use a foreach here because we are deleting from the list.
					particles.remove(particleCount);
					// After a removal, the next particle shifts into this index, so the counter
					// steps back to avoid skipping it.
					--particleCount;
				}
			}
		}

		// Draw all particles as textured quads.
		for (int particleCount = 0; particleCount < particles.size(); ++particleCount) {
			RibbonSample2 particle = particles.get(particleCount);
			// glow is width³ * 0.0015 clamped to [0, 1]. At width 6 it is 0.324, and it falls off
			// quickly as width shrinks.
			float glow = Math.min(Math.max(0,  particle.width * particle.width * particle.width * 0.0015f), 1);
			float color = com.badlogic.gdx.graphics.b.a(particle.red * 5000f, particle.green * 5000f, particle.blue * 5000f, glow);
			float localScale = 1.0f / particle.position.c;
			int minSide = Math.min(screenWidth, screenHeight);
			// Size grows as width shrinks. For example, glowSize 15, minSide 1000 and z 100 give
			// 37.5 px at width 6.
			float size = glowSize * minSide * localScale * 0.25f + glowSize * minSide * localScale * 0.33f * (6.0f - particle.width);
			// Positions are projected by 1/z around the screen center and scaled by the shorter
			// screen side.
			float x = (float)screenWidth * 0.5f + particle.position.a * localScale * minSide - size * 0.5f;
			float y = (float)screenHeight * 0.5f + particle.position.b_3 * localScale * minSide - size * 0.5f;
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
			spriteCache.a(glowTexture, quadVertices, 0);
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
