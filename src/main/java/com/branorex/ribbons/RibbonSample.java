/*
 * Plain data holder grouping a width, a position and a time stamp.
 */
package com.branorex.ribbons;

public final class RibbonSample {
    float width;
 com.badlogic.gdx.math.f position;
    float timeStamp;
}
