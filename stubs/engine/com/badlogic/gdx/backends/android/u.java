// Stand-in for the engine's Android live wallpaper listener.
package com.badlogic.gdx.backends.android;

public interface u{
}
