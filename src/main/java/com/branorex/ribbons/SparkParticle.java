/*
 * Holds one spark's position, velocity, remaining life and colour value.
 */
package com.branorex.ribbons;

public final class SparkParticle {
    com.badlogic.gdx.math.f position;

    com.badlogic.gdx.math.f velocity;

    float life;
    float color;
}
