package com.branorex.ribbons;

/**
 * A sample holding a position and four scalar values; samples are ordered by depth
 * with a SampleDepthComparator
 * 
 *
 */

public final class RibbonSample2 {
    /**
     * Only position is read by SampleDepthComparator, which orders samples by its z.
     */
    com.badlogic.gdx.math.f position;
    float width;
    float red;
    float green;
    float blue;

}
