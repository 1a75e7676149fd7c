// Stand-in for the engine's perspective camera: it sits at a looking toward +z; l tells which points it sees.
package com.badlogic.gdx.graphics;

public final class j{
	public final com.badlogic.gdx.math.f a = new com.badlogic.gdx.math.f();
	public float h = 1.0F;
	public float i = 100.0F;
	/** Combined projection and view matrix; the drawing stand-ins draw nothing, so it is not computed. */
	public final float[] f = new float[16];
	public final Frustum l = new Frustum();
	private final float fieldOfView, aspect;

	public j(float fieldOfView, float width, float height){
		this.fieldOfView = fieldOfView;
		this.aspect = width / height;
	}

	/** Points the camera along +z. */
	public final void a(){
	}

	/** Updates the camera. */
	public final void b(){
	}

	public final class Frustum{
		/** True for a point in the field of view between near and far. */
		public final boolean a(com.badlogic.gdx.math.f point){
			float z = point.c - a.c;
			float halfHeight = z * (float)Math.tan(Math.toRadians(fieldOfView / 2.0F));
			return z >= h && z <= i && Math.abs(point.b_3 - a.b_3) <= halfHeight && Math.abs(point.a - a.a) <= halfHeight * aspect;
		}
	}
}
