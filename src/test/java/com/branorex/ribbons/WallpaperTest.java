package com.branorex.ribbons;

import static com.branorex.ribbons.FormationTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.m;
import com.badlogic.gdx.graphics.g2d.b;
import com.badlogic.gdx.math.f;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest{
	/**
	 * Set by create and used by show and hide; screen is the listener the service handed to its
	 * backend.
	 */
	private WallpaperService.Engine engine;
	private RibbonsScreen screen;

	private static SharedPreferences settings(){
		return RuntimeEnvironment.getApplication().getSharedPreferences("cube2settings", Context.MODE_PRIVATE);
	}

	/**
	 * Takes alternating keys and values; commit writes synchronously, so a create that follows
	 * reads them.
	 */
	private static void store(String... pairs){
		SharedPreferences.Editor editor = settings().edit();
		for(int i = 0; i < pairs.length; i += 2){
			editor.putString(pairs[i], pairs[i + 1]);
		}
		editor.commit();
	}

	private static long frames(){
		return ((m.Frames)com.badlogic.gdx.f.b).frames;
	}

	private static long drawn(){
		return b.quads + com.badlogic.gdx.graphics.glutils.f.vertices + com.badlogic.gdx.graphics.i.vertices;
	}

	/** Creates the wallpaper and its engine as Android does, with a 1080x1920 surface. */
	private void create() throws Exception{
		// Robolectric creates the service and calls onCreate; the listener field is private to the
		// backend class m, which field reaches through the superclass chain.
		RibbonsWallpaper service = Robolectric.setupService(RibbonsWallpaper.class);
		engine = service.onCreateEngine();
		engine.onSurfaceChanged(null, 0, 1080, 1920);
		screen = (RibbonsScreen)field(service, "listener");
	}

	/** Keeps the wallpaper visible for at least count more frames, away from a change of minute. */
	private void show(int count) throws Exception{
		// Waits out the last four seconds of each minute, say from 57000 ms until the count wraps
		// to 0, so the frames below don't meet a minute change, which regroups the ribbons.
		while(System.currentTimeMillis() % 60000 > 56000){
			Thread.sleep(100);
		}
		engine.onVisibilityChanged(true);
		long end = System.currentTimeMillis() + 30000;
		long target = frames() + count;
		while(frames() < target && System.currentTimeMillis() < end){
			Thread.sleep(10);
		}
		// Hiding stops and joins the render thread, so reads made after show do not race a frame.
		engine.onVisibilityChanged(false);
		assertTrue("the wallpaper stopped rendering", frames() >= target);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Ribbon2> groups() throws Exception{
		return (ArrayList<Ribbon2>)field(screen, "ribbonGroups");
	}

	private List<Ribbon> ribbons() throws Exception{
		List<Ribbon> all = new ArrayList<Ribbon>();
		for(Ribbon2 group : groups()){
			all.addAll(group.getSegments());
		}
		return all;
	}

	@After
	public void hide(){
		if(engine != null){
			engine.onVisibilityChanged(false);
		}
	}

	/** Waits until the standard output, written while run ran, shows text. */
	private static void awaitOutput(String text, Runnable run) throws Exception{
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush lets the polling below see text as soon as it is printed; the loop gives up
		// after 200 waits of 50 ms, 10 s.
		System.setOut(new PrintStream(out, true));
		try{
			run.run();
			for(int i = 0; i < 200 && !out.toString().contains(text); i++){
				Thread.sleep(50);
			}
		} finally{
			System.setOut(original);
		}
		assertTrue(out.toString(), out.toString().contains(text));
	}

	private void startAndShow(){
		try{
			create();
			show(5);
		} catch(Exception e){
			throw new AssertionError(e);
		}
	}

	@Test
	public void theUsageReportReachesTheConfiguredServer() throws Exception{
		BlockingQueue<String> requests = new ArrayBlockingQueue<String>(10);
		// Port 0 lets the system pick a free loopback port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/logappusage.php", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String address = System.getProperty("ribbons.report.url");
		// The report is expected to use this property's URL, pointed at the local server for the
		// run.
		System.setProperty("ribbons.report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/logappusage.php");
		try{
			awaitOutput("got response", this::startAndShow);
			assertEquals("GET application=ribbonsnewinterface&interval=3600", requests.poll(10, TimeUnit.SECONDS));
		} finally{
			System.setProperty("ribbons.report.url", address);
			server.stop(0);
		}
	}

	@Test
	public void theUsageReportFailsWhenNothingListens() throws Exception{
		// No server is started here, and the report must print a line containing failed.
		awaitOutput("failed", this::startAndShow);
	}

	@Test
	public void sendNeedsUrlAppNameAndInterval(){
		// Each round leaves out one step: 0 skips init, 1 the app name, 2 the URL; each must raise
		// MissingSettingsException with this exact message.
		for(int missing = 0; missing < 3; missing++){
			StatusPoller poller = new StatusPoller();
			if(missing != 0){
				poller.init();
			}
			if(missing != 1){
				poller.setAppName("ribbonsnewinterface");
			}
			if(missing != 2){
				poller.setUrl("http://127.0.0.1:9/logappusage.php");
			}
			try{
				poller.send();
				fail("sent without setting " + missing);
			} catch(MissingSettingsException e){
				assertEquals("IP or intterval not set", e.getMessage());
			}
		}
	}

	@Test
	public void startsWritesDefaultsRendersAndLogsThePacedFrameRate() throws Exception{
		create();
		long clears = ((com.badlogic.gdx.backends.android.GL)com.badlogic.gdx.f.g).clears;
		long quads = b.quads;
		show(130);
		String[][] defaults = {{"numobjects", "10"}, {"colorscheme", "all"}, {"speed", "normal"}, {"imagequality", "medium"},
				{"filtering", "bilinear"}, {"targetfps", "30"}, {"diameter", "30"}, {"ribbonstyle", "solarparticles"}};
		for(String[] pair : defaults){
			assertEquals(pair[1], settings().getString(pair[0], null));
		}
		assertTrue(field(screen, "renderer") instanceof SparkRibbonRenderer);
		assertEquals(10, ribbons().size());
		assertTrue(((com.badlogic.gdx.backends.android.GL)com.badlogic.gdx.f.g).clears > clears + 100);
		assertTrue(b.quads > quads);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FPSLogger");
		assertTrue(logs.size() >= 3);
		String last = logs.get(logs.size() - 1).msg;
		assertTrue(last, last.matches("fps: \\d+"));
		// The last logged rate may exceed the target of 30 by at most 2.
		assertTrue(last, Integer.parseInt(last.substring(5)) <= 32);
	}

	@Test
	public void storedSettingsDriveTheRun() throws Exception{
		store("numobjects", "4", "colorscheme", "redgreen", "speed", "fast", "imagequality", "low", "filtering", "nearest",
				"targetfps", "60", "diameter", "20", "ribbonstyle", "bokeh");
		create();
		show(20);
		GlowParticleRenderer renderer = (GlowParticleRenderer)field(screen, "renderer");
		// Low quality gives a 360x640 frame buffer on the 1080x1920 surface, a third of each side.
		assertEquals(360, renderer.frameBuffer.width);
		assertEquals(640, renderer.frameBuffer.height);
		assertSame(com.badlogic.gdx.graphics.m.a.Nearest, renderer.frameBuffer.e().filter);
		assertEquals(1.33f, (Float)field(screen, "speedFactor"), 0);
		assertEquals(4, ribbons().size());
		for(Ribbon r : ribbons()){
			assertEquals(20, r.size, 0);
			// The redgreen scheme puts each ribbon's blue at the same floor value FormationTest
			// checks.
			assertEquals(1.8749852e-06f, r.blue, 0);
		}
	}

	@Test
	public void everyStyleDraws() throws Exception{
		String[] styles = {"orb", "streamers", "shards", "wormstreamers", "transparentwormstreamers", "flatwormstreamers", "grapes",
				"bokeh", "smoke", "glowingsmoke", "particles", "glowingparticles", "rocketparticles", "solarparticles"};
		for(String style : styles){
			store("ribbonstyle", style);
			create();
			long before = drawn();
			for(int i = 0; i < 10 && drawn() == before; i++){
				show(15);
			}
			assertTrue(style + " drew nothing", drawn() > before);
		}
	}

	@Test
	public void expiredParticlesAreNoLongerDrawn() throws Exception{
		for(String style : new String[]{"glowingparticles", "rocketparticles"}){
			store("ribbonstyle", style);
			create();
			show(1);
			RibbonRenderer renderer = (RibbonRenderer)field(screen, "renderer");
			ArrayList<Ribbon2> formations = new ArrayList<Ribbon2>();
			// The render thread is stopped after show, so the renderer is called directly here
			// with a one-ribbon formation of its own.
			formations.add(new ParticleSimulator());
			formations.get(0).reset(1);
			formations.get(0).setSegments(new ArrayList<Ribbon>(List.of(new Ribbon(new f(0, 0, 300), new f(0, 0, 450), 30, "all", 1))), 1);
			long before = 0;
			for(int frame = 0; frame < 150; frame++){
				if(frame == 5){
					formations.get(0).clearSegments();
				}
				before = b.quads;
				renderer.render(1080, 1920, frame, formations);
			}
			// Segments are cleared at frame 5; after 150 frames the last render must add just one
			// quad, so no particle of the cleared ribbon is still drawn.
			assertEquals(style, 1, b.quads - before);
		}
	}

	@Test
	public void aNewMinuteSplitsTheGroupThenMergesAndRecyclesARibbon() throws Exception{
		Class[] fallback = RibbonPicker.fallbackClasses, wave = RibbonPicker.waveClasses, spiral = RibbonPicker.spiralClasses;
		float limit = RibbonPicker.defaultPickLimit;
		try{
			// Every pool holds only LineEmitter and the default limit is 1.0, so the groups built
			// are predictable.
			RibbonPicker.fallbackClasses = RibbonPicker.waveClasses = RibbonPicker.spiralClasses = new Class[]{LineEmitter.class};
			RibbonPicker.defaultPickLimit = 1.0f;
			store("ribbonstyle", "streamers");
			create();
			show(12);
			ArrayList<Ribbon2> groups = groups();
			// Ten ribbons end up in a ParticleSimulator followed by three LineEmitter groups, and
			// the renderer holds quads for each.
			assertEquals(4, groups.size());
			assertTrue(groups.get(0) instanceof ParticleSimulator);
			for(int i = 1; i < 4; i++){
				assertTrue(groups.get(i) instanceof LineEmitter);
			}
			List<Ribbon> before = ribbons();
			assertEquals(10, before.size());
			RibbonRenderer2 renderer = (RibbonRenderer2)field(screen, "renderer");
			assertTrue(renderer.nodeQuads.keySet().containsAll(before));

			Field lastMinute = RibbonsScreen.class.getDeclaredField("lastMinute");
			lastMinute.setAccessible(true);
			// A last minute of -1 cannot match the clock, so the next frame behaves as if a new
			// minute began.
			lastMinute.setLong(screen, -1L);
			show(12);
			// Afterwards one group remains with still ten ribbons, exactly one of them replaced by
			// a new one whose old entry is gone from nodeQuads.
			assertEquals(1, groups().size());
			Set<Ribbon> recycled = new HashSet<Ribbon>(before);
			recycled.removeAll(ribbons());
			assertEquals(1, recycled.size());
			assertEquals(10, ribbons().size());
			assertFalse(renderer.nodeQuads.containsKey(recycled.iterator().next()));
		} finally{
			RibbonPicker.fallbackClasses = fallback;
			RibbonPicker.waveClasses = wave;
			RibbonPicker.spiralClasses = spiral;
			RibbonPicker.defaultPickLimit = limit;
		}
	}

	@Test
	public void aRequestedResetRebuildsFromTheSettings() throws Exception{
		create();
		show(12);
		store("numobjects", "3", "ribbonstyle", "shards");
		// The screen is expected to clear this static flag once it rebuilds from the stored
		// settings: three ribbons in one group, drawn by the trail renderer.
		RibbonsScreen.resetRequested = true;
		show(12);
		assertFalse(RibbonsScreen.resetRequested);
		assertTrue(field(screen, "renderer") instanceof RibbonTrailRenderer);
		assertEquals(1, groups().size());
		assertEquals(3, ribbons().size());
	}
}
