/*
 * Draws every ribbon segment as two quads using the glow texture, a coloured glow and a smaller
 * white core on top, placed on screen by a perspective projection. The constructor loads the
 * texture, builds the frame buffer through createFrameBuffer and writes the fixed texture
 * coordinates into the shared vertex buffer. render first advances every ribbon in substeps, then
 * queues both quads of each visible segment on the batch. Only the x, y and colour slots are
 * rewritten per quad, so the texture coordinates set in the constructor must stay untouched.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.Random;

public final class GlowRibbonRenderer2 extends GlowBase implements RibbonRenderer {
    Random random;
    com.badlogic.gdx.graphics.m glowTexture;
    com.badlogic.gdx.graphics.m fadeTexture;
    com.badlogic.gdx.graphics.g2d.b batch;
    /**
     * Four corners of five floats each: x, y, colour, then the two texture coordinates. It is
     * static, so all instances write into the same array.
     */
    static float[] vertexBuffer = new float[20];
    int stride;
    int steps;
    static float clearColor;
    double time = 0.0;

    public GlowRibbonRenderer2(int stride, int steps, String imageQuality, String filtering, int screenWidth, int screenHeight) {
        String glowFilename = "glow.png";
        com.badlogic.gdx.c.a glowFile = com.badlogic.gdx.f.e.a(glowFilename);
        glowTexture = new com.badlogic.gdx.graphics.m(glowFile, com.badlogic.gdx.graphics.k.b.RGBA8888);
        random = new Random();

        this.stride = stride;
        this.steps = steps;
        createFrameBuffer(imageQuality, screenWidth, screenHeight);
        batch = new com.badlogic.gdx.graphics.g2d.b();

        com.badlogic.gdx.graphics.m.a filter;
        // Any value other than exactly "nearest" gives Linear. A null filtering throws
        // NullPointerException.
        if (filtering.equals("nearest")) {
            filter = com.badlogic.gdx.graphics.m.a.Nearest;
        } else {
            filter = com.badlogic.gdx.graphics.m.a.Linear;
        }
        // This needs frameBuffer, which exists only after createFrameBuffer has run above. The
        // same filter is passed as both arguments.
        frameBuffer.e().b(filter, filter);

        // With depth testing off, overlapping quads are resolved only by the order in which they
        // are queued.
        com.badlogic.gdx.f.h.glDisable(GL20.GL_DEPTH_TEST);

        // texture coordinates of the quad corners never change
        float[] s = vertexBuffer;
        s[3] = 0; s[4] = 0;
        s[8] = 1; s[9] = 0;
        s[13] = 1; s[14] = 1;
        s[18] = 0; s[19] = 1;
    }

    @Override
    public final void init() {
        // clearColor gets alpha 0.33, and fadeTexture is built from a 16 by 16 RGBA8888 image.
        // Neither is set until init is called, because the constructor does not set them.
        clearColor = com.badlogic.gdx.graphics.b.a(0.0F, 0.0F, 0.0F, 0.33F);
        com.badlogic.gdx.graphics.k tempPixmap = new com.badlogic.gdx.graphics.k(16, 16, com.badlogic.gdx.graphics.k.b.RGBA8888);
        tempPixmap.a(1.0F);
        tempPixmap.a();
        fadeTexture = new com.badlogic.gdx.graphics.m(tempPixmap);
        tempPixmap.b();
    }

    @Override
    public final void onRibbonRecycled(Ribbon currentRibbon) {
    }

    @Override
    public final void render(int width, int height, int frame, ArrayList<Ribbon2> ribbons) {
        int i;
        int j;
        // Java applies % before *, so the test is (frame % stride) * 4 == 0. That holds only when
        // frame is a multiple of stride, for example frames 0, 15 and 30 with stride 15. At those
        // frames the current batch gets b() and is then replaced.
        if (frame % stride * 4 == 0) {
            this.batch.b();
            this.batch = new com.badlogic.gdx.graphics.g2d.b();
        }

        this.batch.a();
        this.batch.a(1);
        i = 0;

        float timeStep;

        // Each pass advances every ribbon by 1/steps. With steps 60 and stride 15, i runs from 0
        // to 3, so there are four substeps of 1/60 each.
        for(timeStep = 1.0F / steps; i * stride < steps; ++i) {
            for(j = 0; j < ribbons.size(); ++j) {
                ribbons.get(j).update(timeStep);
            }
        }

        this.batch.a(1);
        for(i = 0; i < ribbons.size(); ++i) {
            ArrayList<Ribbon> segments = ribbons.get(i).getSegments();
            for(j = 0; j < segments.size(); ++j) {
                Ribbon r = segments.get(j);
                com.badlogic.gdx.graphics.g2d.b batch = this.batch;
                {
                    // Segments at or behind depth zero are skipped, which also keeps the divisions
                    // below away from zero.
                    if (r.position.c <= 0.0F) {
                        continue;
                    }

                    // perspective projection onto the screen, centred
                    int conv = Math.min(width, height);
                    // Size shrinks with depth: size 2, conv 600 and depth 300 give a 4-pixel quad.
                    float quadSize = r.size * conv / r.position.c;
                    float x = 0.5F * width + conv * (r.position.a / r.position.c) - quadSize * 0.5F;
                    float y = 0.5F * height + conv * (r.position.b_3 / r.position.c) - quadSize * 0.5F;
                    float right = x + quadSize;
                    float top = y + quadSize;
                    // The non-short-circuit | evaluates all four tests. A quad is dropped only
                    // when it lies wholly off screen.
                    if (x > width | right < 0.0F | y > height | top < 0.0F) {
                        continue;
                    }

                    // Colour brightness follows speed: speed 0.05 multiplies each channel by 0.6.
                    float scale = r.speed * 12.0F;
                    float color = com.badlogic.gdx.graphics.b.a(r.red * scale, r.green * scale, r.blue * scale, 0.888F);
                    float[] s = vertexBuffer;
                    s[0] = x; s[1] = y; s[2] = color;
                    s[5] = right; s[6] = y; s[7] = color;
                    s[10] = right; s[11] = top; s[12] = color;
                    s[15] = x; s[16] = top; s[17] = color;
                    batch.a(glowTexture, s, 0);

                    // smaller white core on top of the coloured glow
                    quadSize *= 0.2F;
                    // The corner is recomputed from the same centre so the core stays centred in
                    // the glow. When quadSize goes from 4 to 0.8, x moves right by 1.6.
                    x = 0.5F * width + conv * (r.position.a / r.position.c) - quadSize * 0.5F;
                    y = 0.5F * height + conv * (r.position.b_3 / r.position.c) - quadSize * 0.5F;
                    right = x + quadSize;
                    top = y + quadSize;
                    color = com.badlogic.gdx.graphics.b.a(1.0F, 1.0F, 1.0F, 0.99F);
                    s[0] = x; s[1] = y; s[2] = color;
                    s[5] = right; s[6] = y; s[7] = color;
                    s[10] = right; s[11] = top; s[12] = color;
                    s[15] = x; s[16] = top; s[17] = color;
                    batch.a(glowTexture, s, 0);
                }
            }
        }
        this.batch.c();
    }
}
