package com.badlogic.gdx.math.ray;

import com.badlogic.gdx.math.f;

import java.io.Serializable;

/** Encapsulates a ray consisting of a starting point, the origin, and a unit length direction vector. */
public final class a implements Serializable{
	static f c = new f();

	/** the origin **/
	public final f a = new f();

	/** the normalized direction **/
	public final f b = new f();

	public a () {
	}

	public a (f origin, f direction) {
		this.a.a(origin);
		this.b.a(direction).d();
	}

	/**
	 * Rays are equal only when the classes match and both the direction and the origin are equal.
	 */
	public final boolean equals (Object object) {
		if (object == this) {
			return true;
		}

		if ((object == null) || (object.getClass() != getClass())) {
			return false;
		}

		a ray = (a)object;

		return b.equals(ray.b) && a.equals(ray.a);
	}

	/**
	 * Seeds with 73 and mixes direction then origin, using the same two fields that equals
	 * compares.
	 */
	public final int hashCode () {
		int result = 73;

		result = result + b.hashCode();
		result = (result * 73) + a.hashCode();

		return (result);
	}

	public final String toString () {
		return ("ray [" + a + ":" + b + "]");
	}
}
