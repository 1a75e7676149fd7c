/*
 * Chooses a ribbon class from a number. The limits are checked in order, spiralPickLimit first and
 * then wavePickLimit, and the branch that matches picks uniformly at random from its array of
 * eight classes.
 */
package com.branorex.ribbons;

import java.util.Random;

public final class RibbonPicker {
    public static Class spiralClasses[] = { SpinRibbon.class, LineEmitter.class, CircularRibbonPath.class, LinearRibbonPath.class, FountainRibbons.class, RibbonSimulation.class, SpiralRibbon.class, WaveRibbon.class};
    public static Class waveClasses[] = { SpinRibbon.class, LineEmitter.class, CircularRibbonPath.class, LinearRibbonPath.class, FountainRibbons.class, RibbonSimulation.class, SpiralRibbon.class, WaveRibbon.class};
    public static Class fallbackClasses[] = { SpinRibbon.class, LineEmitter.class, CircularRibbonPath.class,  LinearRibbonPath.class, FountainRibbons.class, RibbonSimulation.class, SpiralRibbon.class, WaveRibbon.class };

    /**
     * With both limits at 0.99, an input of 0.5 picks from fallbackClasses and an input of 0.995
     * picks from spiralClasses.
     */
    public static float wavePickLimit = 0.99f;
    public static float spiralPickLimit = 0.99f;
    public static float defaultPickLimit = 0.99f;

    /**
     * Shared by every call. nextInt(length) gives each array entry equal odds.
     */
    static Random random = new Random();

    public static Class pickRibbonClass(float input)
    {
        Class classPick = null;
        if (input < spiralPickLimit) {
            classPick = fallbackClasses[random.nextInt(fallbackClasses.length)];
        } else if (input < wavePickLimit) {
            classPick = waveClasses[random.nextInt(waveClasses.length)];
        } else {
            classPick = spiralClasses[random.nextInt(spiralClasses.length)];
        }
        return classPick;
    }
}
