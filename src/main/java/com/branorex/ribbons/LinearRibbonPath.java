/*
 * Places one point per existing segment across x from -50 to 50, with z sinking as distance from
 * the centre grows, and targets each at the origin.
 */
package com.branorex.ribbons;

/**
 * A path whose points form a V shape in the x/z plane
 *
 *
 */
public class LinearRibbonPath
extends AbstractRibbon {

    public LinearRibbonPath() {
        minGroups = 1;
        maxGroups = 4;
    }

    @Override
    protected final void initSegments() {
        final int initialSegments = segments.size();
        final float segmentWidth = 100f / initialSegments;
        float offset = 0;
        for (int p = 0; p < initialSegments; p++) {
            // Offsets are segment centres: 4 segments give 12.5, 37.5, 62.5 and 87.5, so z is
            // -37.5, -12.5, -12.5, -37.5.
            offset = p * segmentWidth + segmentWidth * 0.5f;
            com.badlogic.gdx.math.f segmentPosition = new com.badlogic.gdx.math.f(-50 + offset, 0, -Math.abs(offset - 50f));
            points.add(segmentPosition);
            final com.badlogic.gdx.math.f segmentTarget = new com.badlogic.gdx.math.f(0, 0, 0);
            targets.add(segmentTarget);
        }
    }

}
