/*
 * Places one point per existing segment, evenly spaced around a circle of radius 50 about the
 * origin in the x/y plane, and gives every point a target at the origin.
 */
package com.branorex.ribbons;

/**
 * AbstractRibbon instance whose points lie on a circle around the origin in the x/y plane
 * 
 *
 */
public class CircularRibbonPath extends AbstractRibbon {
    private float radius = 50f;

    public CircularRibbonPath() {
        minGroups = 1;
        maxGroups = 4;
    }

    @Override
    protected final void initSegments() {
        final int initialSegments = segments.size();
        // With 4 segments the step is 90 degrees, giving points near (50,0), (0,50), (-50,0) and
        // (0,-50).
        final float segmentStep = 360f / initialSegments;
        for (int i = 0; i < initialSegments; i++) {
            float x = (float) Math.cos(Math.toRadians(segmentStep * i)) * radius;
            float y = (float) Math.sin(Math.toRadians(segmentStep * i)) * radius;
            com.badlogic.gdx.math.f segmentPosition = new com.badlogic.gdx.math.f(x, y, 0);
            points.add(segmentPosition);
            final com.badlogic.gdx.math.f segmentTarget = new com.badlogic.gdx.math.f(0, 0, 0);
            targets.add(segmentTarget);
        }
    }
}
