package com.branorex.ribbons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.graphics.GL20;

/**
 * Particle renderer that generates lines as triangles along the trails behind the ribbons in the simulation.
 */
public final class RibbonTrailRenderer implements RibbonRenderer {

	// 6000 is the maximum visible depth in the simulation
	private float MAX_DEPTH = 6000;

	private final int sampleRate;
	private final int fadeSteps;
	Map<Ribbon, ArrayList<Segment>> trailHistory = new HashMap<Ribbon, ArrayList<Segment>>();
	com.badlogic.gdx.graphics.j camera = new com.badlogic.gdx.graphics.j(90, com.badlogic.gdx.f.b.a(), com.badlogic.gdx.f.b.b());
	static final float[] triangleVertices = new float[9];
	float color;
	static com.badlogic.gdx.math.f topLeft, topRight, bottomLeft, bottomRight;
	private static float segmentWidth;
	com.badlogic.gdx.graphics.glutils.f vertexBatch;
	
	/**
	 * 
	 * @param sampleRate  Controls the frequency with which trails are generated per frame.
	 */
	public RibbonTrailRenderer(int sampleRate, int fadeSteps, int widthScale) {
		camera.a.a = 0;
		camera.a.b_3 = 0;
		camera.a.c = 0;
		camera.a();
		camera.h = 0.1f;
		camera.i = MAX_DEPTH;
		vertexBatch = new com.badlogic.gdx.graphics.glutils.f();
		this.sampleRate = sampleRate;
		this.fadeSteps = fadeSteps;
		// segmentWidth is static, so the most recently constructed renderer sets it for every
		// instance. For example, widthScale 15 gives 4 * 15 / 60 = 1.0.
		segmentWidth = 4*(float)widthScale / 60f;
		
		// GL state is global. Another renderer's constructor that disables the depth test or
		// enables blending overrides these settings, so the last renderer constructed decides.
		com.badlogic.gdx.f.h.glEnable(GL20.GL_DEPTH_TEST);
		com.badlogic.gdx.f.h.glDepthMask(true);
		com.badlogic.gdx.f.g.glClearDepthf(MAX_DEPTH);
		com.badlogic.gdx.f.g.glDepthFunc(GL20.GL_LESS);
		com.badlogic.gdx.f.g.glDepthRangef(-MAX_DEPTH, MAX_DEPTH);
		com.badlogic.gdx.f.h.glDisable(GL20.GL_BLEND);

	}

	@Override
	public void init() {
		// Nothing to do, this imposes an empty implementation on the interface.
	}

	/**
	 * A single triangle primitive is submitted by passing its vertices and color to the vertex batch.
	 */
	private void submitTriangle() {
		
		vertexBatch.a(color);
		vertexBatch.a(triangleVertices[0], triangleVertices[1], triangleVertices[2]);
		vertexBatch.a(color);
		vertexBatch.a(triangleVertices[3], triangleVertices[4], triangleVertices[5]);
		vertexBatch.a(color);
		vertexBatch.a(triangleVertices[6], triangleVertices[7], triangleVertices[8]);
	
	}

	@Override
	public void render(int screenWidth, int screenHeight, int steps, ArrayList<Ribbon2> ribbons) {
		// Take the previously determined sample rate.
		int sampleWidth = sampleRate;
		com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		camera.b();
		vertexBatch.a(camera.f);

		// How much fade per loop step?
		float fadePerLoop = 1.0f / this.fadeSteps;

		// Advance every ribbon once per sample.
		for (int loopAmount = 0; loopAmount * sampleWidth < this.fadeSteps; ++loopAmount) {
			// The outer loop runs ceil(fadeSteps / sampleRate) times. With fadeSteps 60 and
			// sampleRate 15 it runs 4 times (0, 15, 30 and 45 are all below 60), and each pass
			// advances every ribbon by 1/60.
			for (int i = 0; i < ribbons.size(); ++i) {
				// Move the ribbons farther down their trails each time.
				Ribbon2 ribbon = ribbons.get(i);
				ribbon.update(fadePerLoop);
			}
		}

		// Add positions from all ribbons to trail segments onscreen.
		for (int i = 0; i < ribbons.size(); i++) {
			ArrayList<Ribbon> ribbonSegments = ribbons.get(i).getSegments();
			// Record the current position of each segment.
			for (int j = 0; j < ribbonSegments.size(); ++j) {
				Ribbon ribbon = ribbonSegments.get(j);
				// A trail list is created the first time a segment is seen. It is removed only in
				// onRibbonRecycled.
				if (trailHistory.get(ribbon) == null) {
					trailHistory.put(ribbon, new ArrayList<Segment>());
				}
				// Each frame appends exactly one sample per segment, so a trail grows by one
				// sample per frame until it is trimmed below.
				Segment newestTrail = new Segment();
				newestTrail.start = ribbon.position.b();
				newestTrail.end = ribbon.axis.b();
				trailHistory.get(ribbon).add(newestTrail);
			}
		}

		// Construct triangles and now draw the entire trail!
		for (int i = 0; i < ribbons.size(); i++) {
				ArrayList<Ribbon> ribbonSegments = ribbons.get(i).getSegments();
				// Draw the individual trail segments.
				for (int j = 0; j < ribbonSegments.size(); ++j) {
					Ribbon seg = ribbonSegments.get(j);
					ArrayList<Segment> trail = trailHistory.get(seg);
					int trailSize = trail.size();
					// Drop the oldest pair of samples once the trail is long enough.
					if (trailSize % 2 == 0) {
						// Trimming happens only at even sizes and always removes two samples. With
						// sampleWidth 15 the limit is 5, so a trail of 6 drops to 4 and then grows
						// back.
						if (trailSize > (float)sampleWidth / 30f * 10f) {
							trail.remove(0);
							trail.remove(0);
							trailSize = trail.size();
						}
					}
					// Dim the color for segments farther than 200 units away.
					float alpha = 0.0f;
					// The loop starts at 1 because each quad joins sample t to sample t-1. A trail
					// with fewer than two samples draws nothing.
					for (int t = 1; t < trailSize; ++t) {
						Segment now = trailHistory.get(seg).get(t);
						Segment last = trailHistory.get(seg).get(t - 1);
						// Trail width grows with the trail length.
						float leftPerturb = (float) trailSize / 10.0f * segmentWidth;
						float rightPerturb = (float) trailSize / 10.0f * segmentWidth;
						// The phase t / (2 * trailSize) * 2π runs from 0 to just under π, so the
						// ribbon is pinched at the oldest sample and widest mid-trail. For
						// example, trailSize 4 and t 2 give sin(π/2) = 1.
						float leftOffsetSine = (float) Math.sin((float) t / (float) (trailSize * 2) * 2 * Math.PI);
						float rightOffsetSine = (float) Math.sin((float) (t - 1) / (float) (trailSize * 2) * 2 * Math.PI);
						// alpha is 200 / z capped at 1. A sample at z 400 gets 0.5, and anything
						// at z 200 or nearer gets full brightness.
						alpha = Math.min(1/(now.start.c) * 200, 1);
						// Each channel is scaled by 2000 and clamped to 1.
						float tint = com.badlogic.gdx.graphics.b.a(Math.min(seg.red * 2000 * alpha, 1), Math.min(seg.green * 2000 * alpha, 1), Math.min(seg.blue * 2000 * alpha, 1), 1);

						// The top corners come from the newer sample and the bottom corners from
						// the older one. Each pair sits on opposite sides of start, offset along
						// end.
						topLeft = now.start.b().b(now.end.b().a(leftOffsetSine * leftPerturb));
						topRight = now.start.b().b(now.end.b().a(leftOffsetSine * -1 * rightPerturb));
						bottomLeft = last.start.b().b(last.end.b().a(rightOffsetSine * rightPerturb));
						bottomRight = last.start.b().b(last.end.b().a(rightOffsetSine * -1 * rightPerturb));

						// The triangles (topLeft, topRight, bottomLeft) and (bottomLeft, topRight,
						// bottomRight) together cover one quad.
						triangleVertices[0] = topLeft.a;
						triangleVertices[1] = topLeft.b_3;
						triangleVertices[2] = topLeft.c;
						triangleVertices[3] = topRight.a;
						triangleVertices[4] = topRight.b_3;
						triangleVertices[5] = topRight.c;
						triangleVertices[6] = bottomLeft.a;
						triangleVertices[7] = bottomLeft.b_3;
						triangleVertices[8] = bottomLeft.c;
						// submitTriangle reads the color field, so it must be set before each
						// call.
						color = tint;
						submitTriangle();

						triangleVertices[0] = bottomLeft.a;
						triangleVertices[1] = bottomLeft.b_3;
						triangleVertices[2] = bottomLeft.c;
						triangleVertices[3] = topRight.a;
						triangleVertices[4] = topRight.b_3;
						triangleVertices[5] = topRight.c;
						triangleVertices[6] = bottomRight.a;
						triangleVertices[7] = bottomRight.b_3;
						triangleVertices[8] = bottomRight.c;
						color = tint;
						submitTriangle();
					}
				}
			}
			// This is called once, after every ribbon's triangles have been submitted.
			vertexBatch.a();

	}

	@Override
	public void onRibbonRecycled(Ribbon seg) {
		// Dropping the entry keeps the map from holding samples for recycled segments.
		trailHistory.remove(seg);
	}
}
