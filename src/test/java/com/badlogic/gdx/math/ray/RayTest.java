/*
 * Checks that a ray built from two vectors keeps its own origin, holds a unit direction, and
 * compares, hashes and prints by both vectors.
 */
package com.badlogic.gdx.math.ray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.math.f;

import org.junit.Test;

public class RayTest{
	@Test
	public void copiesOriginNormalisesDirectionAndComparesByValue(){
		f origin = new f(1, 2, 3);
		f direction = new f(0, 0, 5);
		a ray = new a(origin, direction);
		// Moving the caller's origin afterwards must leave ray.a at (1, 2, 3).
		origin.a = 9;
		assertEquals(new f(1, 2, 3), ray.a);
		assertEquals(new f(0, 0, 1), ray.b);
		assertEquals(new f(0, 0, 5), direction);

		// A direction of length 2 normalises to the same (0, 0, 1), so this ray must equal the
		// first.
		a same = new a(new f(1, 2, 3), new f(0, 0, 2));
		assertEquals(ray, same);
		assertEquals(ray.hashCode(), same.hashCode());
		assertNotEquals(ray, new a(new f(1, 2, 4), new f(0, 0, 1)));
		assertNotEquals(ray, new a(new f(1, 2, 3), new f(0, 1, 0)));
		assertNotEquals(ray, null);
		assertEquals("ray [" + new f(1, 2, 3) + ":" + new f(0, 0, 1) + "]", ray.toString());
	}
}
