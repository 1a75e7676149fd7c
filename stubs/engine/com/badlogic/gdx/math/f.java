// Stand-in for the engine's 3-D vector: it does the real vector maths that every formation's motion rests on.
package com.badlogic.gdx.math;

import java.io.Serializable;
import java.util.Random;

public final class f implements Serializable{
	private static final Random random = new Random();

	public float a, b_3, c;

	public f(){
	}

	public f(float x, float y, float z){
		a = x;
		b_3 = y;
		c = z;
	}

	public f(float[] xyz){
		this(xyz[0], xyz[1], xyz[2]);
	}

	/** Sets this to a random unit direction, uniform over the sphere. */
	public final f a(){
		float z = random.nextFloat() * 2.0F - 1.0F;
		double angle = random.nextDouble() * 2.0 * Math.PI;
		float r = (float)Math.sqrt(1.0F - z * z);
		a = r * (float)Math.cos(angle);
		b_3 = r * (float)Math.sin(angle);
		c = z;
		return this;
	}

	public final f a(float scale){
		a *= scale;
		b_3 *= scale;
		c *= scale;
		return this;
	}

	public final f a(f v){
		a = v.a;
		b_3 = v.b_3;
		c = v.c;
		return this;
	}

	/** Rotates this about the direction of axis by degrees, counter-clockwise seen from the axis's tip. */
	public final f a(f axis, float degrees){
		// A zero-length axis is left at zero by d(), so this rotation scales the vector by the
		// cosine of the angle, whereas the engine's vector rotates about a zero axis as the
		// identity and leaves it unchanged.
		f k = axis.b().d();
		double rad = Math.toRadians(degrees);
		float cos = (float)Math.cos(rad), sin = (float)Math.sin(rad);
		float dot = k.e(this) * (1.0F - cos);
		float x = a * cos + (k.b_3 * c - k.c * b_3) * sin + k.a * dot;
		float y = b_3 * cos + (k.c * a - k.a * c) * sin + k.b_3 * dot;
		float z = c * cos + (k.a * b_3 - k.b_3 * a) * sin + k.c * dot;
		a = x;
		b_3 = y;
		c = z;
		return this;
	}

	public final f b(){
		return new f(a, b_3, c);
	}

	public final f b(f v){
		a += v.a;
		b_3 += v.b_3;
		c += v.c;
		return this;
	}

	public final float c(){
		return (float)Math.sqrt(e(this));
	}

	public final f c(f v){
		a -= v.a;
		b_3 -= v.b_3;
		c -= v.c;
		return this;
	}

	public final f d(){
		float length = c();
		return length == 0.0F ? this : a(1.0F / length);
	}

	public final float d(f v){
		return b().c(v).c();
	}

	public final float e(f v){
		return a * v.a + b_3 * v.b_3 + c * v.c;
	}

	@Override
	public final boolean equals(Object o){
		if(!(o instanceof f)){
			return false;
		}
		f v = (f)o;
		return Float.compare(a, v.a) == 0 && Float.compare(b_3, v.b_3) == 0 && Float.compare(c, v.c) == 0;
	}

	@Override
	public final int hashCode(){
		return (Float.hashCode(a) * 31 + Float.hashCode(b_3)) * 31 + Float.hashCode(c);
	}

	@Override
	public final String toString(){
		return "(" + a + "," + b_3 + "," + c + ")";
	}
}
