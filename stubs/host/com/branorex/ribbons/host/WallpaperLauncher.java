// Stand-in for the device: it starts the live wallpaper under Robolectric as a device would, and no more.
// Arguments: settings as key=value (numobjects, colorscheme, speed, imagequality, filtering, targetfps,
// diameter, ribbonstyle) and seconds=N, how long the wallpaper stays visible.
package com.branorex.ribbons.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.m;
import com.branorex.ribbons.RibbonsWallpaper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public final class WallpaperLauncher{
	public static void main(String[] args) throws Exception{
		HttpServer server = ReportServer.start(0);
		System.setProperty("ribbons.report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/logappusage.php");
		System.setProperty("ribbons.launch", String.join(" ", args));
		Result result = new JUnitCore().run(WallpaperLauncher.class);
		for(Failure failure : result.getFailures()){
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception{
		ShadowLog.stream = System.out;
		RibbonsWallpaper service = Robolectric.setupService(RibbonsWallpaper.class);
		SharedPreferences.Editor settings = service.getSharedPreferences("cube2settings", Context.MODE_PRIVATE).edit();
		int seconds = 10;
		for(String arg : System.getProperty("ribbons.launch").split(" ")){
			String[] pair = arg.split("=", 2);
			if(pair[0].equals("seconds")){
				seconds = Integer.parseInt(pair[1]);
			} else if(pair.length == 2){
				settings.putString(pair[0], pair[1]);
			}
		}
		settings.commit();
		WallpaperService.Engine engine = service.onCreateEngine();
		// A device calls onSurfaceCreated before this and passes the engine's own surface holder
		// with the screen's real size; here no creation call comes first, the holder is null, and
		// the size is fixed at 1080 by 1920.
		engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 1080, 1920);
		engine.onVisibilityChanged(true);
		for(int second = 1; second <= seconds; second++){
			Thread.sleep(1000);
			System.out.println("second " + second + ": frames " + ((m.Frames)com.badlogic.gdx.f.b).frames
					+ ", sprite quads " + com.badlogic.gdx.graphics.g2d.b.quads
					+ ", immediate-mode vertices " + com.badlogic.gdx.graphics.glutils.f.vertices
					+ ", mesh vertices " + com.badlogic.gdx.graphics.i.vertices);
		}
		// Only visibility is withdrawn at the end, with no onSurfaceDestroyed or onDestroy as a
		// device would send.
		engine.onVisibilityChanged(false);
	}
}
