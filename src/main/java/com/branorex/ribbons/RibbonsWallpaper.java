/*
 * Backend entry point. a() builds a configuration with three flags cleared and one set, then
 * starts a WallpaperScreen with it. That screen only forwards a() to RibbonsScreen.
 */
package com.branorex.ribbons;

public class RibbonsWallpaper extends com.badlogic.gdx.backends.android.m{
	@Override
	public final void a(){
		super.a();
		com.badlogic.gdx.backends.android.b cfg = new com.badlogic.gdx.backends.android.b();
		cfg.j = false;
		cfg.l = false;
		cfg.h = false;
		cfg.q = true;
		WallpaperScreen screen = new WallpaperScreen();
		a(screen, cfg);
	}

	public static final class WallpaperScreen extends RibbonsScreen implements com.badlogic.gdx.backends.android.u{
		@Override
		public final void a(){
			super.a();
		}
	}

}
