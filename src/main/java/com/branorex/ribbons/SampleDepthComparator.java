package com.branorex.ribbons;

import java.util.Comparator;

/**
 * The Comparator used in a sort routine to place the samples in 
 * descending order of their z position before rendering
 *
 */
public final class SampleDepthComparator implements Comparator {

    @Override
    public int compare(Object ribbon1, Object ribbon2) {
        // Anything other than a RibbonSample2 fails the cast with a ClassCastException.
        RibbonSample2 rs1 = (RibbonSample2)ribbon1;
        RibbonSample2 rs2 = (RibbonSample2)ribbon2;

        // A larger z sorts first; a NaN z compares as equal to everything.
        if (rs1.position.c > rs2.position.c){
            return -1;
        } else if (rs1.position.c < rs2.position.c){
            return 1;
        } else {
            return 0;
        }
    }

}
