// Stand-in for the engine's colour: channels I, J, K, L (red, green, blue, alpha).
package com.badlogic.gdx.graphics;

public final class b{
	public float I, J, K, L;

	public b(float red, float green, float blue, float alpha){
		I = red;
		J = green;
		K = blue;
		L = alpha;
	}

	/** Packs the channels, each clamped to [0, 1], into one float as 8-bit ABGR. */
	public static float a(float red, float green, float blue, float alpha){
		int bits = channel(alpha) << 24 | channel(blue) << 16 | channel(green) << 8 | channel(red);
		return Float.intBitsToFloat(bits & 0xfeffffff);
	}

	private static int channel(float value){
		return (int)(255 * Math.max(0.0F, Math.min(1.0F, value)));
	}
}
