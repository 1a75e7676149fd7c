// Stand-in for the engine's static services; the Android backend stand-in (backends.android.m) installs them.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

import java.net.HttpURLConnection;
import java.net.URL;

public final class f{
	public static Application a;
	public static Graphics b;
	public static Files e;
	public static Net f;
	public static GL20 g;
	public static GL20 h;

	public interface Application{
		/** Logs a message under a tag. */
		void a(String tag, String message);

		/** The preferences file of that name. */
		l a(String name);
	}

	public interface Graphics{
		int a();

		int b();

		/** Seconds since the last frame. */
		float c();

		/** Frames in the last second. */
		int d();
	}

	public interface Files{
		com.badlogic.gdx.c.a a(String name);
	}

	/** Performs each request for real on its own thread. */
	public static final class Net{
		public final void a(final com.badlogic.gdx.k.a request, final com.badlogic.gdx.k.b listener){
			new Thread(new Runnable(){
				@Override
				public void run(){
					int status;
					try{
						HttpURLConnection connection = (HttpURLConnection)new URL(request.b).openConnection();
						connection.setRequestMethod(request.a);
						connection.setConnectTimeout(request.d);
						connection.setReadTimeout(request.d);
						status = connection.getResponseCode();
						connection.disconnect();
					} catch(Exception e){
						status = -1;
					}
					if(status >= 200 && status < 300){
						listener.a();
					} else{
						listener.b();
					}
				}
			}).start();
		}
	}
}
