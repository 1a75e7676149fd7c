/*
 * Drives the whole scene. a() builds the ribbon groups and the renderer from stored settings and
 * starts usage reporting. b() runs once per frame: it paces itself toward the target rate and,
 * every tenth frame, checks whether the local minute changed. On a change it regroups and replaces
 * one ribbon per group through populate, then clears the screen and hands ribbonGroups to the
 * renderer. loadSettings sets every field that populate and the renderer depend on, so it must run
 * before either is used. Splitting and merging move existing Ribbon objects between Ribbon2 groups
 * rather than creating new ones.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.b_2;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.f;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class RibbonsScreen extends b_2{
	@Override
	public void a(){
		// A full rebuild runs first, since it loads the settings and creates the renderer that b()
		// uses.
		populate(true, false, null);
		fpsLogger = new com.badlogic.gdx.graphics.e();
		usageLogger = new StatusPoller();
		usageLogger.init();
		usageLogger.setAppName("ribbonsnewinterface");
		// The reporting address can be replaced through the ribbons.report.url system property.
		usageLogger.setUrl(System.getProperty("ribbons.report.url", "http://203.0.113.10/logappusage.php"));
		try{
			// A missing-settings failure only prints a stack trace, and startup continues.
			usageLogger.send();
		} catch(MissingSettingsException e){
			e.printStackTrace();
		}
	}

	/**
	 * Milliseconds slept per frame at 30 fps, adjusted by one each frame; it stops at zero and has
	 * no upper cap.
	 */
	private int frameDelay = 10;

	@Override
	public final void b(){
		if(targetFps == 30){
			if(frameDelay != 0){
				try{
					Thread.sleep(frameDelay);
				} catch(InterruptedException e){
					e.printStackTrace();
				}
			}
			// keep the frame time between roughly 1/31 and 1/29 of a second
			if(com.badlogic.gdx.f.b.c() > 0.03448276F){
				frameDelay--;
				if(frameDelay < 0){
					frameDelay = 0;
				}
			} else if(com.badlogic.gdx.f.b.c() < 0.032258064F){
				frameDelay++;
			}
		}
		// Clock checks and reset requests are polled only on every tenth frame.
		if(frameCount % 10 == 0){
			Calendar calendar = Calendar.getInstance();
			// zone offset plus daylight saving offset, so the minute count follows local time
			int zoneOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
			long localTime = calendar.getTimeInMillis() + zoneOffset;
			long minute = localTime / 60000L;
			// lastMinute starts at -1, so the first check always repopulates.
			if(minute != lastMinute){
				lastMinute = minute;
				float roll = rng.nextFloat();
				// With more than one group, regroup is always set, which merges them. With one
				// group, it is set with chance RibbonPicker.defaultPickLimit, which splits it.
				boolean regroup = ribbonGroups.size() > 1 || roll < RibbonPicker.defaultPickLimit;
				Class cls = RibbonPicker.pickRibbonClass(rng.nextFloat());
				populate(false, regroup, cls);
			}
			// resetRequested is static, so any code can ask for a full rebuild; it takes effect on
			// the next tenth frame.
			if(resetRequested){
				resetRequested = false;
				populate(true, false, null);
			}
		}
		com.badlogic.gdx.f.g.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
		com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
		int width = com.badlogic.gdx.f.b.a();
		int height = com.badlogic.gdx.f.b.b();
		// RocketParticles, for one, calls update on each group from render, so the simulation
		// advances inside this call.
		renderer.render(width, height, frameCount, ribbonGroups);
		frameCount++;
		// fpsLogger.a holds the nanoTime of the last log line, so the rate is logged about once a
		// second.
		if(System.nanoTime() - fpsLogger.a > 1000000000L){
			com.badlogic.gdx.f.a.a("FPSLogger", "fps: " + com.badlogic.gdx.f.b.d());
			fpsLogger.a = System.nanoTime();
		}
	}

	/**
	 * Moves the first numRibbons segments of group 0, in order, into group and appends it as a new
	 * group. A null group becomes a RibbonSimulation. Group 0 must hold at least numRibbons segments.
	 */
	private void transferRibbons(Ribbon2 group, int numRibbons){

		if (group == null) {
			group = new RibbonSimulation();
		}
		ArrayList<Ribbon> ribbons = new ArrayList<Ribbon>();
		for(int j = 0; j < numRibbons; j++){
			// Each remove(0) shifts the list, so index 0 holds the next segment in order on every
			// pass.
			ribbons.add(ribbonGroups.get(0).getSegments().get(0));
			ribbonGroups.get(0).getSegments().remove(0);
		}
		group.setSegments(ribbons, speedFactor);
		ribbonGroups.add(group);
	}

	/**
	 * rebuild builds everything anew from settings as one ParticleSimulator group of objectCount
	 * ribbons. Otherwise groups are split or merged when regroup is set, then one ribbon per group
	 * is replaced.
	 */
	private void populate(boolean rebuild, boolean regroup, Class cl){
		if(rebuild){
			// Must run before the loop, which reads objectCount, diameter, colorScheme and
			// speedFactor.
			loadSettings();
			ribbonGroups = new ArrayList<Ribbon2>();
			Ribbon2 group = new ParticleSimulator();
			group.reset(speedFactor);
			ribbonGroups.add(group);
			ArrayList<Ribbon> ribbonSegments = new ArrayList<Ribbon>();
			for(int i = 0; i < objectCount; i++){
				f velocity = new f();
				// Each new ribbon's velocity is set only in its third component, between 400 and
				// 500. Its position starts at startY in that component, with the other two
				// components uniform over the spawn bounds.
				velocity.c = Ribbon.minVelocity + rng.nextFloat() * (Ribbon.maxVelocity - Ribbon.minVelocity);
				f position = new f();
				position.a = Ribbon.xMin + rng.nextFloat() * (Ribbon.xMax - Ribbon.xMin);
				position.b_3 = Ribbon.zMin + rng.nextFloat() * (Ribbon.zMax - Ribbon.zMin);
				position.c = Ribbon.startY;
				ribbonSegments.add(new Ribbon(position, velocity, diameter, colorScheme, speedFactor));
			}
			group.setSegments(ribbonSegments, speedFactor);
		} else{
			if(regroup){
				if(ribbonGroups.size() == 1){
					int groupCount;
					try{
						// The chosen class supplies the inclusive range for the group count, read
						// from two throwaway instances.
						int minGroups = ((Ribbon2)cl.newInstance()).getTypeId();
						int maxGroups = ((Ribbon2)cl.newInstance()).getVariant();
						// Draws groupCount from getTypeId() to getVariant() inclusive; for
						// example, 2 and 4 give 2, 3 or 4.
						groupCount = minGroups + rng.nextInt(maxGroups + 1 - minGroups);
					} catch(InstantiationException e1){
						e1.printStackTrace();
						groupCount = 0;
					} catch(IllegalAccessException e1){
						e1.printStackTrace();
						groupCount = 0;
					}
					int[] claims = new int[groupCount];
					int segsRemaining = ribbonGroups.get(0).getSegments().size();
					// Each group except the last takes between half of an equal share and the
					// whole share. For 10 segments and 3 groups, share is 3 and minClaim is 1, so
					// the draw is 1, 2 or 3.
					int minClaim = ribbonGroups.get(0).getSegments().size() / groupCount / 2;
					int share = ribbonGroups.get(0).getSegments().size() / groupCount;
					for(int j = 0; j < groupCount; j++){
						if(j == groupCount - 1){
							// The last group takes whatever is left, so all of group 0's segments
							// are handed out.
							claims[j] = segsRemaining;
						} else{
							int sizeModifier = rng.nextInt(share + 1 - minClaim);
							int segsToTake = sizeModifier + minClaim;
							// Odd counts round down to even, so 3 becomes 2. A count of exactly 1
							// becomes 0 or, on the other coin outcome, min(2, segsRemaining),
							// which keeps segsRemaining from going below zero.
							if(segsToTake != 1 || rng.nextBoolean()){
								segsToTake = segsToTake / 2 * 2;
							} else{
								segsToTake = Math.min(2, segsRemaining);
							}
							segsRemaining -= segsToTake;
							claims[j] = segsToTake;
						}
					}
					for(int l = 0; l < groupCount; l++){
						Ribbon2 group = null;
						try{
							group = (Ribbon2)cl.newInstance();
							group.reset(speedFactor);
						} catch(InstantiationException e1){
							e1.printStackTrace();
						} catch(IllegalAccessException e1){
							e1.printStackTrace();
						}
						// Group 0 stays at the front of ribbonGroups, emptied, with the new groups
						// appended after it.
						transferRibbons(group, claims[l]);
					}
				} else{
					// Several groups are folded back into group 0.
					mergeGroups();
				}
			}
			for(int i = 0; i < ribbonGroups.size(); i++){
				Ribbon2 group = ribbonGroups.get(i);
				int replaceIndex = group.nextIndex();
				f velocity = new f();
				velocity.c = Ribbon.minVelocity + rng.nextFloat() * (Ribbon.maxVelocity - Ribbon.minVelocity);
				f position = new f();
				position.a = Ribbon.xMin + rng.nextFloat() * (Ribbon.xMax - Ribbon.xMin);
				position.b_3 = Ribbon.zMin + rng.nextFloat() * (Ribbon.zMax - Ribbon.zMin);
				position.c = Ribbon.startY;
				// The size check skips empty groups, such as group 0 after a split; nextIndex is
				// still called on them above.
				if(group.getSegments().size() > 0){
					// The replacement goes into the same index, keeping the other segments in
					// order. The renderer hears of the removed ribbon only after the swap.
					Ribbon oldRibbon = group.getSegments().get(replaceIndex);
					group.getSegments().remove(oldRibbon);
					group.getSegments().add(replaceIndex, new Ribbon(position, velocity, diameter, colorScheme, speedFactor));
					renderer.onRibbonRecycled(oldRibbon);
				}
			}
		}
	}

	private void loadSettings(){
		// Empty values get defaults written back before anything is parsed, so each read below
		// sees either a stored value or its default.
		settings = com.badlogic.gdx.f.a.a("cube2settings");
		String numObjectsSetting = settings.a("numobjects");
		String colorSetting = settings.a("colorscheme");
		String rawSpeedSetting = settings.a("speed");
		String imageQualitySetting = settings.a("imagequality");
		String filteringSetting = settings.a("filtering");
		String fpsSetting = settings.a("targetfps");
		String diameterSetting = settings.a("diameter");
		String ribbonStyleSetting = settings.a("ribbonstyle");
		if(numObjectsSetting.equals("")){
			settings.a("numobjects", "10");
		}
		if(colorSetting.equals("")){
			settings.a("colorscheme", "all");
		}
		if(rawSpeedSetting.equals("")){
			settings.a("speed", "normal");
		}
		if(imageQualitySetting.equals("")){
			settings.a("imagequality", "medium");
		}
		if(filteringSetting.equals("")){
			settings.a("filtering", "bilinear");
		}
		if(fpsSetting.equals("")){
			settings.a("targetfps", "30");
		}
		if(diameterSetting.equals("")){
			settings.a("diameter", "30");
		}
		if (ribbonStyleSetting.equals("")){
			settings.a("ribbonstyle", "solarparticles");
		}
		settings.a();
		ribbonStyle = settings.a("ribbonstyle");
		// Integer.parseInt throws NumberFormatException if a stored count, rate or diameter is not
		// a whole number.
		objectCount = Integer.parseInt(settings.a("numobjects"));
		colorScheme = settings.a("colorscheme");
		speedSetting = settings.a("speed");
		imageQuality = settings.a("imagequality");
		filtering = settings.a("filtering");
		targetFps = Integer.parseInt(settings.a("targetfps"));
		diameter = Integer.parseInt(settings.a("diameter"));
		// Five speed names map to 0.33 through 1.66; any other value gives 10000.
		speedFactor = speedSetting.equals("veryslow")? 0.33F : speedSetting.equals("slow")? 0.66F: speedSetting.equals("normal")? 1.0F: speedSetting.equals("fast")? 1.33F: speedSetting.equals("veryfast")? 1.66F: 10000.0F;
		int screenWidth = com.badlogic.gdx.f.b.a();
		int screenHeight = com.badlogic.gdx.f.b.b();
		// A style that matches no branch leaves renderer as it was before this call.
		if (ribbonStyle.equals("orb")) {
			renderer = new GlowRibbonRenderer2(targetFps, subSteps, imageQuality, filtering, screenWidth, screenHeight);
		} else if (ribbonStyle.equals("streamers")) {
			renderer = new RibbonRenderer2(targetFps, subSteps, diameter);
		} else if (ribbonStyle.equals("shards")) {
			renderer = new RibbonTrailRenderer(targetFps, subSteps, diameter);
		} else if (ribbonStyle.equals("wormstreamers")) {
			renderer = new OpaqueRibbonRenderer(targetFps, subSteps, diameter);
		} else if (ribbonStyle.equals("transparentwormstreamers")) {
			renderer = new TranslucentRibbonRenderer(targetFps, subSteps, diameter);
		} else if (ribbonStyle.equals("flatwormstreamers")) {
			renderer = new WormRenderer(targetFps, subSteps, diameter);
		} else if (ribbonStyle.equals("grapes")) {
			renderer = new SparkGlowRenderer(targetFps, subSteps, imageQuality, filtering, screenWidth, screenHeight, diameter);
		} else if (ribbonStyle.equals("bokeh")) {
			renderer = new GlowParticleRenderer(targetFps, subSteps, imageQuality, filtering, screenWidth, screenHeight, diameter);
		} else if (ribbonStyle.equals("smoke")) {
			renderer = new GlowRibbonRenderer(targetFps, subSteps, imageQuality, filtering, screenWidth, screenHeight, diameter);
		} else if (ribbonStyle.equals("glowingsmoke")) {
			renderer = new BubbleGlowRenderer(targetFps, subSteps, imageQuality, filtering, screenWidth, screenHeight, diameter);
		} else if (ribbonStyle.equals("particles")) {
			renderer = new SparkRenderer(targetFps, subSteps, imageQuality, filtering, screenWidth, screenHeight, diameter);
		} else if (ribbonStyle.equals("glowingparticles")) {
			renderer = new SmokeGlowRenderer(targetFps, subSteps, imageQuality, filtering, screenWidth, screenHeight, diameter);
		} else if (ribbonStyle.equals("rocketparticles")) {
			renderer = new RocketParticles(targetFps, subSteps, imageQuality, filtering, screenWidth, screenHeight, diameter);
		} else if (ribbonStyle.equals("solarparticles")) {
			renderer = new SparkRibbonRenderer(targetFps, subSteps, imageQuality, filtering, screenWidth, screenHeight, diameter);
		}
		if(renderer == null){
			System.out.println("rr is null");
		}
		renderer.init();
	}

	private void mergeGroups(){
		int len = ribbonGroups.size();
		// Runs len-1 times. Each pass hands group 1's segments to group 0, clears group 1 and
		// removes it, so the next group slides into index 1 until only group 0 is left.
		for(int i = 0; i < len - 1; i++) {
			ArrayList<Ribbon> mergedRibbons = ribbonGroups.get(1).getSegments();
			ribbonGroups.get(0).setSegments(mergedRibbons, speedFactor);
			ribbonGroups.get(1).clearSegments();
			ribbonGroups.remove(1);
		}
	}

	private int frameCount = 0;
	private long lastMinute = -1L;
	private int objectCount;
	private String colorScheme;
	private String imageQuality;
	private String filtering;
	private int targetFps;
	private int diameter;
	private ArrayList<Ribbon2> ribbonGroups;
	private Random rng = new Random();
	private com.badlogic.gdx.l settings;
	private com.badlogic.gdx.graphics.e fpsLogger;
	private RibbonRenderer renderer;
	private UsageLogger usageLogger;
	/**
	 * Set from outside this class to request a full rebuild.
	 */
	public static boolean resetRequested;
	/**
	 * Simulation steps per second. RocketParticles runs ceil(subSteps / targetFps) updates per
	 * frame: 2 at the default 60 and 30 fps.
	 */
	public static int subSteps = 60;
	/**
	 * Static and set by loadSettings; it is passed to every new group and ribbon.
	 */
	private static float speedFactor;
	private String ribbonStyle;
	private static String speedSetting;

}
