/*
 * Drives each ribbon formation type directly, without the wallpaper, and checks the colour
 * palettes and the formation picker. A formation here is built by its no-argument constructor,
 * given reset and then setSegments, and advanced with update in 1/60 s steps. The field helper
 * reads private state by reflection and is shared with WallpaperTest. The picker test puts
 * RibbonPicker's static pools and limits back in a finally block.
 */
package com.branorex.ribbons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.f;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;

public class FormationTest{
	/**
	 * Lowest value a palette channel may take; redgreen's third channel must equal it exactly, and
	 * WallpaperTest expects the same value as a ribbon's blue.
	 */
	private static final float FLOOR = 1.8749852e-06f;

	/**
	 * Walks from the runtime class up through each superclass, so a private field declared in a
	 * parent is found; if no class declares the name, NoSuchFieldException is thrown.
	 */
	static Object field(Object owner, String name) throws Exception{
		for(Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()){
			try{
				Field found = type.getDeclaredField(name);
				found.setAccessible(true);
				return found.get(owner);
			} catch(NoSuchFieldException e){
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * The box holds lower and upper bounds in pairs, both ends inclusive, compared in order
	 * against the vector's a, b_3 and c.
	 */
	private static boolean inside(f p, float[] box){
		return p.a >= box[0] && p.a <= box[1] && p.b_3 >= box[2] && p.b_3 <= box[3] && p.c >= box[4] && p.c <= box[5];
	}

	@Test
	public void everyFormationMovesItsRibbonsAndSteersBackIntoItsBox() throws Exception{
		Object[][] formations = {
				{ParticleSimulator.class, new float[]{-400, 401, -400, 401, -200, 700}},
				{SpinRibbon.class, new float[]{-450, 451, -450, 451, 300, 600}},
				{LineEmitter.class, new float[]{-500, 501, -500, 501, 400, 1000}},
				{CircularRibbonPath.class, new float[]{-500, 501, -500, 501, 400, 1000}},
				{LinearRibbonPath.class, new float[]{-500, 501, -500, 501, 400, 1000}},
				{FountainRibbons.class, new float[]{-50, 51, -50, 51, 600, 1000}},
				{RibbonSimulation.class, new float[]{-450, 451, -450, 451, 500, 700}},
				{SpiralRibbon.class, new float[]{-450, 451, -450, 451, 300, 700}},
				{WaveRibbon.class, new float[]{-450, 451, -450, 451, 300, 700}}};
		for(Object[] row : formations){
			float[] box = (float[])row[1];
			String name = ((Class<?>)row[0]).getSimpleName();
			// The wander is random, and one whose turning has grown can circle outside for long,
			// so a formation gets a few fresh starts to come back.
			boolean back = false;
			for(int attempt = 0; attempt < 4 && !back; attempt++){
				Ribbon2 formation = (Ribbon2)((Class<?>)row[0]).getConstructor().newInstance();
				ArrayList<Ribbon> ribbons = new ArrayList<Ribbon>();
				for(int i = 0; i < 6; i++){
					ribbons.add(new Ribbon(new f(10 * i, 0, 100), new f(0, 0, 450), 30, "all", 1));
				}
				formation.reset(1);
				formation.setSegments(ribbons, 1);
				assertEquals(name, 6, formation.getSegments().size());
				// Start positions are kept so that, after ten steps of 1/60 s, every ribbon can be
				// checked to have moved.
				ArrayList<f> start = new ArrayList<f>();
				for(Ribbon r : ribbons){
					start.add(r.position.b());
				}
				for(int i = 0; i < 10; i++){
					formation.update(1 / 60f);
				}
				for(int i = 0; i < ribbons.size(); i++){
					assertNotEquals(name, start.get(i), ribbons.get(i).position);
				}

				// ParticleSimulator is pushed out through its first ribbon's position; every other
				// type through its own position field, found up the class chain.
				f position = formation instanceof ParticleSimulator ? ribbons.get(0).position : (f)field(formation, "position");
				// Puts the point 300 beyond the upper bound of the first pair and midway in the
				// third; for SpinRibbon that is 751 and (300 + 600) / 2 = 450.
				position.a = box[1] + 300;
				position.c = (box[4] + box[5]) / 2;
				int steps = 0;
				// At most 20000 steps of 1/60 s, about 333 simulated seconds, per attempt.
				while(!inside(position, box) && steps < 20000){
					formation.update(1 / 60f);
					steps++;
				}
				back = inside(position, box);
			}
			assertTrue(name + " left its box for good", back);
		}
	}

	@Test
	public void aFormationSetUpTwiceKeepsItsSpeedAndMovesEveryRibbon() throws Exception{
		Class<?>[] types = {ParticleSimulator.class, SpinRibbon.class, LineEmitter.class, CircularRibbonPath.class, LinearRibbonPath.class,
				FountainRibbons.class, RibbonSimulation.class, SpiralRibbon.class, WaveRibbon.class};
		for(Class<?> type : types){
			Ribbon2 formation = (Ribbon2)type.getConstructor().newInstance();
			for(int round = 0; round < 2; round++){
				formation.reset(0.5f);
				ArrayList<Ribbon> ribbons = new ArrayList<Ribbon>();
				for(int i = 0; i < 3; i++){
					ribbons.add(new Ribbon(new f(10 * i, 0, 100), new f(0, 0, 450), 30, "all", 1));
				}
				formation.setSegments(ribbons, 1);
			}
			for(int i = 0; i < 10; i++){
				formation.update(1 / 60f);
			}
			// Each of the two rounds gave three ribbons, so six segments means a second
			// setSegments adds to the first rather than replacing it.
			assertEquals(type.getSimpleName(), 6, formation.getSegments().size());
			if(formation instanceof RibbonSimulation){
				assertEquals(75, ((RibbonSimulation)formation).speed, 1e-3f);
			}
		}
	}

	@Test
	public void palettesKeepTheirHueRanges(){
		for(int i = 0; i < 200; i++){
			assertEquals(FLOOR, HueColorPalette.colorsFor("redgreen")[2], 0);
			assertTrue(HueColorPalette.colorsFor("greenblue")[0] < 2e-5f);
			assertTrue(HueColorPalette.colorsFor("bluered")[1] < 2e-5f);
			// For these schemes the brightest channel must be 0.00037312502 within 1e-6 and no
			// channel may fall below FLOOR.
			for(String scheme : new String[]{"yellowcyan", "cyanmagenta", "magentayellow", "all", "random", "time", "timetripod", "timebipod"}){
				float[] rgb = HueColorPalette.colorsFor(scheme);
				float brightest = Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
				assertEquals(scheme, 0.00037312502f, brightest, 1e-6f);
				for(float channel : rgb){
					assertTrue(scheme, channel >= FLOOR);
				}
			}
		}
		assertNull(HueColorPalette.colorsFor(null));
	}

	@Test
	public void pickerChoosesThePoolByLimit(){
		// The statics are saved here and restored in finally, so later tests see them unchanged
		// even when an assertion fails.
		Class[] fallback = RibbonPicker.fallbackClasses, wave = RibbonPicker.waveClasses, spiral = RibbonPicker.spiralClasses;
		float spiralLimit = RibbonPicker.spiralPickLimit, waveLimit = RibbonPicker.wavePickLimit;
		try{
			RibbonPicker.fallbackClasses = new Class[]{LineEmitter.class};
			RibbonPicker.waveClasses = new Class[]{WaveRibbon.class};
			RibbonPicker.spiralClasses = new Class[]{SpiralRibbon.class};
			RibbonPicker.spiralPickLimit = 0.3f;
			RibbonPicker.wavePickLimit = 0.6f;
			// With limits 0.3 and 0.6: 0.1 lies below the spiral limit and gets the fallback pool,
			// 0.3 equals the spiral limit yet gets the wave pool, and 0.6 equals the wave limit
			// yet gets the spiral pool.
			assertSame(LineEmitter.class, RibbonPicker.pickRibbonClass(0.1f));
			assertSame(WaveRibbon.class, RibbonPicker.pickRibbonClass(0.3f));
			assertSame(SpiralRibbon.class, RibbonPicker.pickRibbonClass(0.6f));
		} finally{
			RibbonPicker.fallbackClasses = fallback;
			RibbonPicker.waveClasses = wave;
			RibbonPicker.spiralClasses = spiral;
			RibbonPicker.spiralPickLimit = spiralLimit;
			RibbonPicker.wavePickLimit = waveLimit;
		}
	}
}
