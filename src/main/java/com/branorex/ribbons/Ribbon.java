/*
 * Holds one ribbon's position, velocity, target speed, size and color, plus helpers that steer its
 * velocity and move it. The static bounds define the spawn area that RibbonsScreen draws from: the
 * first and second position components over [-400, 401), with the third fixed at startY.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.math.f;

import java.util.Random;

public final class Ribbon{

	static Random random = new Random();
	static float xMax = 401.0F;
	static float xMin = -400.0F;
	static float zMax = 401.0F;
	static float zMin = -400.0F;
	static float startY = -200.0F;
	static float sizeLimit = 700.0F;
	public static float maxVelocity = 500.0F;
	public static float minVelocity = 400.0F;
	public static float maxSpeed = 8.0F;
	public static float drag = 0.0066F;
	float age = 0.0F;
	boolean finished = false;

	public Ribbon(f startPosition, f startVelocity, float size, String scheme, float scaleBy){

		position = startPosition;
		velocity = startVelocity;
		velocity.a(scaleBy);
		// speed keeps the value velocity.c() has after scaling; breathe steers back toward it.
		speed = velocity.c();
		this.size = size;
		// Only the first three entries of the palette array are read.
		float[] colors = HueColorPalette.colorsFor(scheme);
		red = colors[0];
		green = colors[1];
		blue = colors[2];
		axis = new f(1.0F, 0.0F, 0.0F).a();
	}

	public final void breathe(){

		if(velocity.c() > speed){
			velocity.a(0.9F);
		} else if(velocity.c() < speed){
			// 1.1111112 is the reciprocal of 0.9, so one step down followed by one step up
			// restores the starting factor.
			velocity.a(1.1111112F);
		}
	}

	public final void randomizeVelocity(float factor){
		// Uniform in [400, 500) with the default limits, before factor is applied.
		float speed = minVelocity + random.nextFloat() * (maxVelocity - minVelocity);
		if(velocity.c() == 0.0F){
			velocity.a();
		}
		velocity.d().a(speed * factor);
		this.speed = velocity.c();
	}

	public final void move(float delta){
		position.a += velocity.a * delta;
		position.b_3 += velocity.b_3 * delta;
		position.c += velocity.c * delta;
	}

    public static void randomizeAxis(f axis, float lower, float upper){
        int dimension = random.nextInt(3);
        f base = dimension == 0 ? new f(1.0F, 0.0F, 0.0F) : (dimension == 1 ? new f(0.0F, 1.0F, 0.0F) : new f(0.0F, 0.0F, 1.0F));
        int sign = !random.nextBoolean() ? -1 : 1;
        // sign multiplies only the random span, not lower: lower 1, upper 3 and a draw of 0.5 give
        // 2 with sign 1 and 0 with sign -1.
        float magnitude = lower + random.nextFloat() * (upper - lower) * (float)sign;
        axis.a(base, magnitude);
    }

    f position;
    f velocity;
    float speed;
    float size;
    float red;
    float green;
    float blue;
    f axis;

}
