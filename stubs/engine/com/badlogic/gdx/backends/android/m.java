// Stand-in for the engine's Android live wallpaper service: a(listener, config) installs the engine's
// services in com.badlogic.gdx.f, and while an Engine is visible it renders on its own thread, as a GL
// surface does: the listener's a() once, then b() every frame.
package com.badlogic.gdx.backends.android;

import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.badlogic.gdx.b_2;
import com.badlogic.gdx.f;
import com.badlogic.gdx.l;

public class m extends WallpaperService{
	private b_2 listener;

	public void a(){
	}

	public void a(b_2 listener, b config){
		this.listener = listener;
		f.a = new f.Application(){
			@Override
			public void a(String tag, String message){
				Log.i(tag, message);
			}

			@Override
			public l a(String name){
				return new l(getSharedPreferences(name, MODE_PRIVATE));
			}
		};
		f.b = new Frames();
		f.e = name -> new com.badlogic.gdx.c.a(getAssets(), name);
		f.f = new f.Net();
		f.g = f.h = new GL();
	}

	@Override
	public Engine onCreateEngine(){
		a();
		return new RenderEngine(listener);
	}

	/** The surface's size and the frame timing, measured with System.nanoTime. */
	public static final class Frames implements f.Graphics{
		public volatile int width, height;
		public volatile long frames;
		private long last, second;
		private float delta;
		private int fps, count;

		void resume(){
			last = second = System.nanoTime();
		}

		void frame(){
			long now = System.nanoTime();
			delta = (now - last) / 1e9F;
			last = now;
			if(now - second >= 1000000000L){
				fps = count;
				count = 0;
				second = now;
			}
			count++;
			frames++;
		}

		@Override
		public int a(){
			return width;
		}

		@Override
		public int b(){
			return height;
		}

		@Override
		public float c(){
			return delta;
		}

		@Override
		public int d(){
			return fps;
		}
	}

	private final class RenderEngine extends Engine{
		private final b_2 app;
		private Thread thread;
		private volatile boolean running;
		private boolean created;

		RenderEngine(b_2 app){
			this.app = app;
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height){
			((Frames)f.b).width = width;
			((Frames)f.b).height = height;
		}

		@Override
		public void onVisibilityChanged(boolean visible){
			// Showing only starts the thread and hiding only stops it; the engine's backend also
			// calls the listener's resume and pause here.
			if(visible && thread == null){
				running = true;
				thread = new Thread(() -> {
					Frames frames = (Frames)f.b;
					frames.resume();
					if(!created){
						created = true;
						app.a();
					}
					while(running){
						frames.frame();
						app.b();
					}
				}, "GLThread");
				thread.start();
			} else if(!visible && thread != null){
				running = false;
				try{
					thread.join();
				} catch(InterruptedException e){
					Thread.currentThread().interrupt();
				}
				thread = null;
			}
		}

		@Override
		public void onDestroy(){
			onVisibilityChanged(false);
		}
	}
}
