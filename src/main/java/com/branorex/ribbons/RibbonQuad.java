package com.branorex.ribbons;

/**
 * One triangle of a ribbon trail: the corners a, b and c, and the packed colour d.
 */
final class RibbonQuad {
    float[] a;
    float[] b;
    float[] c;
    float d;
}
