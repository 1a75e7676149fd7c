package com.branorex.ribbons;

public class LineEmitter extends AbstractRibbon {

	public LineEmitter() {
		minGroups = 3;
		maxGroups = 3;
	}

	// spreads the points evenly along the x axis, centred on the origin
	@Override
	protected final void initSegments() {
		int segs = segments.size();

		// Points span 300 units from -150. With 10 segments the spacing is 30, giving x from -150
		// to 120. No segments add nothing.
		float totalWidth = 500.0f - 200.0f;
		float space = totalWidth / segs;
		
		for (int i = 0; i < segs; i++) {
			com.badlogic.gdx.math.f point = new com.badlogic.gdx.math.f(space * i - 500.0f * 0.3f, 0, 0);
			points.add(point);
			com.badlogic.gdx.math.f target = new com.badlogic.gdx.math.f(0,0,0);
			targets.add(target);
		}
	}
}
