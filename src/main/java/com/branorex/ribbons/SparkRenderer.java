/*
 * Turns ribbon segments into short-lived sparks and draws them. Each render call advances the
 * ribbons in substeps and spawns one spark for each segment with non-negative depth in every
 * substep. It then sorts the live sparks deepest first, ages and moves them on some frames, and
 * queues each one as a quad whose size falls with depth and remaining life. The sparks list
 * persists between calls, so a spark keeps being drawn until its life drops below zero. The call
 * ends by drawing frameBuffer.e() at width by height.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.Random;

public final class SparkRenderer extends GlowBase implements RibbonRenderer {

    /**
     * Four corners of five floats each: x, y, colour, then the two texture coordinates. It is
     * static, so all SparkRenderer instances share it.
     */
    static float[] vertexBuffer = new float[20];
    private final int stride;
    private final int steps;
    Random random;
    com.badlogic.gdx.graphics.m glowTexture;

    com.badlogic.gdx.graphics.g2d.b batch;
    private ArrayList<SparkParticle> sparks;
    private ParticleDepthComparator depthSorter;
    private float sizeScale;

    public SparkRenderer(int stride, int steps, String imageQuality, String filtering, int screenWidth, int screenHeight, int diameter) {
        sparks = new ArrayList<SparkParticle>();
        depthSorter = new ParticleDepthComparator();

        String glowFilename = "glow8.png";
        com.badlogic.gdx.c.a glowFile = com.badlogic.gdx.f.e.a(glowFilename);
        glowTexture = new com.badlogic.gdx.graphics.m(glowFile, com.badlogic.gdx.graphics.k.b.RGBA8888);
        random = new Random();

        this.stride = stride;
        this.steps = steps;
        createFrameBuffer(imageQuality, screenWidth, screenHeight);
        batch = new com.badlogic.gdx.graphics.g2d.b();

        com.badlogic.gdx.graphics.m.a filter;
        if(filtering.equals("nearest")) filter = com.badlogic.gdx.graphics.m.a.Nearest;
        else filter = com.badlogic.gdx.graphics.m.a.Linear;

        frameBuffer.e().b(filter,filter);
        // A diameter of 16 gives 1, and 32 doubles sprite size.
        sizeScale = diameter / 16F;

        com.badlogic.gdx.f.h.glDisable(GL20.GL_DEPTH_TEST);
        com.badlogic.gdx.f.h.glEnable(GL20.GL_BLEND);
        com.badlogic.gdx.f.h.glBlendEquation(GL20.GL_FUNC_ADD);
        // Colour uses standard source-alpha blending. The separate alpha factors add source alpha
        // times source alpha onto the destination alpha.
        com.badlogic.gdx.f.h.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_SRC_ALPHA, GL20.GL_ONE);

        // texture coordinates of the quad corners never change
        float[] s = vertexBuffer;
        s[3] = 0; s[4] = 0;
        s[8] = 1; s[9] = 0;
        s[13] = 1; s[14] = 1;
        s[18] = 0; s[19] = 1;
    }

  @Override
  public final void init() {
  }

    @Override
    public final void onRibbonRecycled(Ribbon currentRibbon) {
    }

  @Override
  public final void render(int width, int height,int frameNumber, ArrayList<Ribbon2> ribbons) {
      // With steps 60 and stride 20, j takes the values 0, 20 and 40, giving three substeps. Each
      // substep updates every ribbon and spawns fresh sparks.
      for (int j = 0; j < steps; j += stride) {
          // The substep length is 1/steps whatever the stride is.
          float timeStep = 1.0F / (float) steps;

          for (int i = 0; i < ribbons.size(); ++i) {
              ribbons.get(i).update(timeStep);
              ArrayList<Ribbon> myRibbons = ribbons.get(i).getSegments();
              for (int k = 0; k < myRibbons.size(); ++k) {
                  Ribbon currentRibbon = myRibbons.get(k);

                  if (currentRibbon.position.c < 0.0F) {
                      continue;
                  }

                  // Each colour channel is multiplied by 2000 before the colour value is built.
                  float color = com.badlogic.gdx.graphics.b.a(currentRibbon.red * 2000.0F, currentRibbon.green * 2000.0F, currentRibbon.blue * 2000.0F, 1.0F);
                  SparkParticle spark = new SparkParticle();
                  spark.position = currentRibbon.position.b();
                  // At 0.1 per aging pass, a spark survives roughly 70 passes. When stride is not
                  // 30, aging runs only on even frames, so that is about 140 frames.
                  spark.life = 7.0F;
                  // The segment's speed times 0.00133 is passed in; speed 2.5 gives 0.003325.
                  spark.velocity = new com.badlogic.gdx.math.f().a().a(currentRibbon.speed * 0.00133F);
                  spark.color = color;
                  sparks.add(spark);
              }
          }
      }

      // sort back to front by depth
      sparks.sort(depthSorter);

      // The batch gets b() and is replaced with a new one on frames that are multiples of stride.
      if (frameNumber % stride == 0) {
          batch.b();
          batch = new com.badlogic.gdx.graphics.g2d.b();
      }

      frameBuffer.c();
      com.badlogic.gdx.f.g.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      // The colour buffer is cleared to opaque black, so each frame redraws every live spark from
      // scratch.
      com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT);

      batch.a();
      // Aging and movement run on every frame when stride is 30, and otherwise only on even frame
      // numbers.
      if (stride == 30 || frameNumber % 2 == 0) {
          int i;
          for (i = 0; i < sparks.size(); ++i) {
              SparkParticle spark = sparks.get(i);
              // The double 0.1 is subtracted and the compound assignment narrows the result back
              // to float.
              spark.life -= 0.1D;
              spark.position.b(spark.velocity);
              if (spark.life < 0.0F) {
                  // Stepping i back after the removal means the element that shifts into slot i is
                  // still visited.
                  sparks.remove(i--);
              }
          }
      }

      for (int i = 0; i < sparks.size(); ++i) {
          SparkParticle spark = sparks.get(i);
          // perspective projection onto the screen, centred
          float factor = 1F / spark.position.c;
          // Size falls with depth and with life: sizeScale 1, a 600-pixel short side, depth 600
          // and life 7 give a 7-pixel quad, which shrinks to 3.5 when life reaches 3.5.
          float size = sizeScale * Math.min(width, height) * factor * spark.life;
          float color = spark.color;
          // The same centred perspective mapping as size: position divided by depth, times the
          // short screen side, then offset by half the size.
          float x = width * 0.5F + Math.min(width, height) * (spark.position.a * factor) - 0.5F * size;
          float y = height * 0.5F + Math.min(width, height) * (spark.position.b_3 * factor) - 0.5F * size;
          float right = x + size;
          float top = y + size;
          float[] s = vertexBuffer;
          s[0] = x; s[1] = y; s[2] = color;
          s[5] = right; s[6] = y; s[7] = color;
          s[10] = right; s[11] = top; s[12] = color;
          s[15] = x; s[16] = top; s[17] = color;
          batch.a(glowTexture, s, 0);
      }

      batch.c();
      com.badlogic.gdx.graphics.glutils.c.d();

      batch.a();
      // The result of frameBuffer.e() is drawn at the full width and height in a separate batch
      // pass after the spark pass.
      batch.a(frameBuffer.e(), width, height);
      batch.c();
  }


}
