package com.branorex.ribbons;

import java.util.Calendar;
import java.util.Random;

/**
 * HueColorPalette calculates random colors based upon the supplied data
 * 
 * 
 */
public final class HueColorPalette {
    private static Random random = new Random();

    /**
     * Each range is {start hue, width}; a hue is picked as start + random * width.
     */
    private static float[] redGreenRange =      { 0f, .33f };
    private static float[] yellowCyanRange =    { .165f, .33f };
    private static float[] greenBlueRange =     { .33f, .33f };
    private static float[] cyanMagentaRange =   { .495f, .33f };
    private static float[] blueRedRange =       { .66f, .33f };
    private static float[] magentaYellowRange = { 0.82500005f, .33f };
    private static float[] fullHueRange =       { 0f, 1f };

    private static String[] paletteNames = { "redgreen", "yellowcyan", "greenblue", "cyanmagenta", "bluered", "magentayellow", "all" };
    private static String[] motionNames  = { "time", "timetripod", "timebipod" };

    // calculate the current hue from the local system time, cycling once a day, and return the value
    private static float currentTimeHue ( ) {
        Calendar cal = Calendar.getInstance();
        int diff = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        long millis = cal.getTimeInMillis();
        // 864000 ms is a hundredth of a day, so the hue advances in steps of 0.01 from 0 to 0.99
        // and wraps daily in local time.
        long drift = (millis + diff) / 864000L % 100;

        return drift / 100f;
    }

    /**
     * Calculates whether the given String matches one of the values in searchArray 
     * @param searchArray the values to search
     * @param search the value to find
     * @return true if the value was found
     */
    private static boolean containsString ( String[] searchArray, String search) {
        for (int i=0; i < searchArray.length; i++) {
            if (searchArray[i].equals(search)) {
                return true;
            }
        }
        return false;
    }

    /**
     * convert from Hue to RGB
     * @param h the hue
     * @return the red, green and blue channel values
     */
    private static float[] hueToRgb (float h) {
        float[] v = new float[3];

        // Offsets of ±1/3 give channel inputs between -1/3 and 4/3, which the single wrap in
        // channelFromHue brings back into range.
        v[0] = channelFromHue(h + 0.33333334f);
        v[1] = channelFromHue(h);
        v[2] = channelFromHue(h - 0.33333334f);

        return v;
    }

    /**
     * Picks a random color from the named palette or time based scheme
     * @param colourSet the name of the palette or time based scheme
     * @return the red, green and blue channel values, or null for an unknown name
     */
    public static float[] colorsFor (String colourSet) {
        /**
         * constant colours
         */
        float[] rgb = null;
        // A null name matches neither list, so the result is null. "random" picks one of the palettes.
        if (containsString(paletteNames, colourSet) || "random".equals(colourSet)) {
            if (colourSet.equals("random")) {
                colourSet = paletteNames[random.nextInt(paletteNames.length)];
            }
            float[] hueSet = null;

            if (colourSet.equals("redgreen")) {
                hueSet = redGreenRange;
            }
            else if (colourSet.equals("yellowcyan")) {
                hueSet = yellowCyanRange;
            }
            else if (colourSet.equals("greenblue")) {
                hueSet = greenBlueRange;
            }
            else if (colourSet.equals("cyanmagenta")) {
                hueSet = cyanMagentaRange;
            }
            else if (colourSet.equals("bluered")) {
                hueSet = blueRedRange;
            }
            else if (colourSet.equals("magentayellow")) {
                hueSet = magentaYellowRange;
            }
            else if (colourSet.equals("all")) {
                hueSet = fullHueRange;
            }

            float hv = hueSet[0] + (random.nextFloat() * hueSet[1]);
            // A single subtraction is enough: the largest sum, 0.825 + 0.33, wraps to 0.155.
            hv = (hv > 1) ? hv - 1 : hv;
            // convert from HSV to RGB
            rgb = hueToRgb (hv);

            /**
             * clock based colours
             */
        }
        else if (containsString(motionNames, colourSet)) {
            float hv;

            if (colourSet.equals("time")) {
                hv = currentTimeHue() + (random.nextFloat() * .33f);
                hv = (hv > 1) ? hv - 1 : hv;
                // convert from HSV to RGB
                rgb = hueToRgb (hv);

            } else {
                if (colourSet.equals("timetripod")) {
                    hv = currentTimeHue() + (random.nextFloat() * .05f);
                    int select = random.nextInt(3);
                    // This gives three hues a third of the circle apart, each jittered by up to
                    // 0.05. The largest value, 0.99 + 0.05 + 0.66, wraps once to 0.70.
                    hv = (select == 1) ? hv + .33f : hv;
                    hv = (select == 2) ? hv + .66f : hv;

                    hv = (hv > 1) ? hv - 1 : hv;
                    // convert from HSV to RGB
                    rgb = hueToRgb (hv);

                } else {
                    if (colourSet.equals("timebipod")) {
                        hv = currentTimeHue() + (random.nextFloat() * .05f);
                        // This picks the base hue or its opposite with equal chance.
                        hv = (random.nextInt(2) == 1) ? hv + .5f : hv;

                        hv = (hv > 1) ? hv - 1 : hv;
                        // convert from HSV to RGB
                        rgb = hueToRgb (hv);
                    }
                }
            }
        }

        return rgb;
    }

    // return the piecewise linear channel value at the requested hue
    private static float channelFromHue ( float hue ) {
        if (hue < 0) hue += 1;
        if (hue > 1) hue -= 1;

        // The pieces join continuously: the rise reaches 0.000373125 at 1/6, the plateau holds
        // that value until 1/2, and the fall ends at the floor of about 1.87e-6 at 2/3.
        if(hue < 1f/6f) return hue * 0.0022275f + 1.8749852e-06f;
        if(hue < 1f/2f) return 0.00037312502f;
        if(hue < 2f/3f) return (0.6666667f - hue) * 0.00037125003f * 6f + 1.8749852e-06f;
        return 1.8749852e-06f;
    }
}
