package com.branorex.ribbons;

import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.Random;

/**
 * calculates and displays particle effects based upon the movement of the
 * glowing entities between frames during the update
 * 
 * 
 */
public final class GlowParticleRenderer extends GlowBase implements RibbonRenderer {
    private ArrayList<RibbonSample> glows = new ArrayList<RibbonSample>();
    private boolean toggle;
    private Random random = new Random();

    com.badlogic.gdx.graphics.g2d.b batch;
    com.badlogic.gdx.graphics.m texture;
    int frameCounter = 0;

    // each of the 4 sprite vertices holds x, y, packed color, u, v
    static float[] vertexData = new float[5 * 4];
    static float glowSize = 3f;

    private final int frameRate;
    private final int frameLimit;
    private int glowRadius;

    public GlowParticleRenderer(int targetFps, int subSteps, String imageQuality, String filtering, int screenWidth, int screenHeight, int diameter) {

        com.badlogic.gdx.c.a textureFile = com.badlogic.gdx.f.e.a("glow7.png");
        texture = new com.badlogic.gdx.graphics.m(textureFile, com.badlogic.gdx.graphics.k.b.RGBA8888);

        frameRate = targetFps;
        frameLimit = subSteps;

        // Any filtering other than "nearest" selects linear filtering.
        createFrameBuffer(imageQuality, screenWidth, screenHeight);
        batch = new com.badlogic.gdx.graphics.g2d.b();
        if (filtering.equals("nearest") ) {
            ((com.badlogic.gdx.graphics.m) frameBuffer
                    .e()).b(com.badlogic.gdx.graphics.m.a.Nearest,
                            com.badlogic.gdx.graphics.m.a.Nearest);
        } else {
            ((com.badlogic.gdx.graphics.m) frameBuffer
                    .e()).b(com.badlogic.gdx.graphics.m.a.Linear,
                            com.badlogic.gdx.graphics.m.a.Linear);
        }

        // The result is truncated toward zero; diameter 3 gives 4.
        glowRadius = (int) (diameter * 1.5);

        com.badlogic.gdx.f.h.glDisable(GL20.GL_DEPTH_TEST);

        // Texture coordinates are fixed once here: (0,0), (1,0), (1,1), (0,1) for the four corners
        // in the order filled by render. Only positions and colors change per glow.
        vertexData[3]=0;
        vertexData[4]=0;

        vertexData[8]=1;
        vertexData[9]=0;

        vertexData[13]=1;
        vertexData[14]=1;

        vertexData[18]=0;
        vertexData[19]=1;

    }

    /** {@ inheritDoc} */
    @Override
    public void onRibbonRecycled(Ribbon r) {
    }

    /** {@ inheritDoc} */
    @Override
    public void init() {
    }

    /** {@ inheritDoc} */
    @Override
    public void render(int windowWidth, int windowHeight, int frameCount, ArrayList<Ribbon2> pathSet) {

        // advance the path sources and, on every other step, add a glow for each visible ribbon
        float stepLength = 1f / frameLimit;
        // toggle keeps its value between frames, so glows are added on every second update step
        // overall, not every second step of this frame.
        for (int up = 0; up < frameLimit; up += frameRate) {
            toggle = !toggle;
            for (int sources = 0; sources < pathSet.size(); sources++) {
                pathSet.get(sources).update(stepLength);
                // get the size and location of the glowing object associated with each ribbon, and make a note of them
                ArrayList<Ribbon> pathRibbons = pathSet.get(sources)
                        .getSegments();
                if (toggle) {
                    for (int ii = 0; ii < pathRibbons.size(); ii++) {
                        Ribbon r = pathRibbons.get(ii);
                        // A glow needs a positive z because its screen size and position are
                        // divided by z during drawing.
                        if (r.position.c <= 0) {
                            continue;
                        }
                        com.badlogic.gdx.math.f randomVector = new com.badlogic.gdx.math.f()
                                .a().a(r.size * glowSize * random.nextFloat());
                        com.badlogic.gdx.math.f glowPosition = r.position.b()
                                .b(randomVector);
                        // A packed color, stored in width and written as each sprite vertex's color.
                        float color = com.badlogic.gdx.graphics.b.a(r.red * 2000f * 2f, r.green * 2000f * 2f,
                                r.blue * 2000f * 2f, .65f);
                        // add a sample for this glowing element to the glows list
                        RibbonSample rs = new RibbonSample();
                        rs.position = glowPosition;
                        // Aging subtracts 0.1 per pass, so a glow lasts about 150 aging passes
                        // before being dropped.
                        rs.timeStamp = 15;
                        rs.width = color;
                        glows.add(rs);
                    }
                }
            }
        }

        // periodically replace the sprite batch with a new one
        if (frameCount % frameRate * 4 == 0) {
            batch.b();

            batch = new com.badlogic.gdx.graphics.g2d.b();
        }

        // start rendering to off-screen texture
        frameBuffer.c();

        // clear the offscreen texture with an opaque black color
        com.badlogic.gdx.f.g.glClearColor(0, 0, 0, 1);
        com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.a();
        batch.a(1);

        // age the glows and drop the expired ones
        if (frameRate == 30 || frameCount % 2 == 0) {
            int glowIndex = 0;
            while (glowIndex < glows.size()) {
                RibbonSample rs = glows.get(glowIndex);
                rs.timeStamp -= .1;
                if (rs.timeStamp < 0) {
                    // The index is not advanced after a removal, because the next glow has shifted
                    // into this slot.
                    glows.remove(glowIndex);
                } else {
                    glowIndex++;
                }
            }
        }

        for (int g = 0; g < glows.size(); g++) {
            RibbonSample rs = glows.get(g);
            float depthSize = 1 / rs.position.c;
            int minSide = Math.min(windowWidth, windowHeight);
            // Since timeStamp runs from 15 down to 0, the angle falls from π to 0. The size grows
            // from 0 to its peak at 7.5 and shrinks back to 0.
            float variance = (float) Math.sin((rs.timeStamp / 30) * 2f * Math.PI);
            // For example, glowRadius 3, minSide 1080, z 100 and variance 1 give 32.4 pixels.
            float s = glowRadius * minSide * depthSize * variance;
            float w = rs.width;
            float x = rs.position.a;
            float y = rs.position.b_3;

            // The sprite is centred on the window centre plus the position projected by 1 / z and
            // scaled by the shorter window side.
            float left = (windowWidth * .5f) + (x * depthSize * minSide) - (s * .5f);
            float bottom = (windowHeight * .5f) + (y * depthSize * minSide) - (s * .5f);
            float right = left + s;
            float top = bottom + s;

            // The corner order is bottom-left, bottom-right, top-right, top-left, matching the
            // texture coordinates set in the constructor.
            vertexData[0]=left;
            vertexData[1]=bottom;
            vertexData[2]=w;

            vertexData[5]=right;
            vertexData[6]=bottom;
            vertexData[7]=w;

            vertexData[10]=right;
            vertexData[11]=top;
            vertexData[12]=w;

            vertexData[15]=left;
            vertexData[16]=top;
            vertexData[17]=w;

            batch.a(texture, vertexData, 0);
        }
        batch.c();
        com.badlogic.gdx.graphics.glutils.c.d();

        batch.a();
        batch.a((com.badlogic.gdx.graphics.m) frameBuffer
                .e(), windowWidth, windowHeight);
        batch.c();

    }

}
