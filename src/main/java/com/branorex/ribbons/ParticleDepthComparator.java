/*
 * Orders SparkParticle objects by position.c in descending order, so a sort puts the deepest
 * sparks first for back-to-front drawing. A null argument only prints a stack trace before the
 * casts.
 */
package com.branorex.ribbons;

import java.util.Comparator;

public final class ParticleDepthComparator implements Comparator {

  @Override
  public final int compare(Object a, Object b) {
    if (a == null || b == null)
    {
      try {
        throw new Exception("oops");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    SparkParticle aa = (SparkParticle) a;
    SparkParticle bb = (SparkParticle) b;
    if (aa.position.c > bb.position.c) {
      return -1;
    } else if (aa.position.c < bb.position.c) {
      return 1;
    }
    return 0;
  }

}
