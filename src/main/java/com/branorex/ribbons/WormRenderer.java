/*
 * Draws every ribbon segment as a trail of triangles whose width, brightness and opacity change
 * along the trail. render advances each formation over several sub-steps, appends each segment's
 * position and axis to a per-segment history in trails, and trims histories that grow too long. It
 * then turns each pair of neighbouring history entries into two triangles. Vertices of 9 floats
 * each collect in a static array, which addSegment flushes to the mesh when it is full and render
 * flushes at the end. onRibbonRecycled removes a segment's history so the map does not keep
 * entries for dropped segments.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class WormRenderer implements RibbonRenderer {

    /**
     * Sent as the LightPos uniform on every flush.
     */
    protected static float lightPos[] = {0, 0, 0};
    /**
     * Keyed by segment, with one entry appended per render call.
     */
    Map<Ribbon, ArrayList<Segment>> trails = new HashMap<Ribbon, ArrayList<Segment>>();
    com.badlogic.gdx.graphics.j camera = new com.badlogic.gdx.graphics.j(90, com.badlogic.gdx.f.b.a(), com.badlogic.gdx.f.b.b());

    /**
     * Static, so every renderer shares one buffer. vertexCount counts floats, not vertices.
     */
    protected static float[] vertices;
    protected static int vertexCount;
    protected com.badlogic.gdx.graphics.i mesh;
    protected ShaderProgram shader;
    private final com.badlogic.gdx.graphics.m texture;
    private final int trailLength;
    private final int subSteps;
    static com.badlogic.gdx.math.f frontLeft, frontRight, backLeft, backRight;
    private static float segmentLength;

    public WormRenderer(int trail, int steps, int segmentLen) {
        camera.a.a = 0;
        camera.a.b_3 = 0;
        camera.a.c = 0;
        camera.a();
        camera.h = 0.1f;
        camera.i = 6000f;


        // Room for 16380 vertices, each 3 position + 4 color + 2 texture floats, which matches the
        // 9-float stride used by addSegment and flush.
        mesh = new com.badlogic.gdx.graphics.i(true, 16380, new VertexAttribute(0x01, 3, "a_position"), new VertexAttribute(0x02, 4, "a_color"), new VertexAttribute(0x10, 2, "a_texCoords"));

        // 9 floats (position, color, texture coordinates) per vertex
        vertices = new float[16380 * 9];
        String vertexShader = com.badlogic.gdx.f.e.a("vertex-worms-transparent.glsl").h();
        String fragmentShader = com.badlogic.gdx.f.e.a("fragment-worms-transparent.glsl").h();

        ShaderProgram.a = false;

        shader = new ShaderProgram(vertexShader, fragmentShader);

        // The log is read before the check so that a failed compile can carry it in the exception.
        String log = shader.a();
        if (!shader.d) {
            throw new com.badlogic.gdx.utils.d(log);
        }

        if (log != null) {
            System.out.println("Shader compile log: " + log);
        }


        com.badlogic.gdx.c.a fadeFile = com.badlogic.gdx.f.e.a("fadetwice.png");
        com.badlogic.gdx.graphics.k rawTexture = new com.badlogic.gdx.graphics.k(fadeFile);
        texture = new com.badlogic.gdx.graphics.m(rawTexture);
        rawTexture.b();

        trailLength = trail;
        subSteps = steps;
        // Static, so the last renderer constructed sets the width for all of them. A segmentLen of
        // 30 gives 4.0.
        segmentLength = segmentLen * 8f / 60f;

        // Depth test and depth writes are off, and blending uses (SRC_ALPHA, ONE), which is
        // additive. Overlapping trails therefore brighten each other and draw order does not
        // matter.
        com.badlogic.gdx.f.h.glDisable(GL20.GL_DEPTH_TEST);
        com.badlogic.gdx.f.h.glDepthMask(false);
        com.badlogic.gdx.f.h.glEnable(GL20.GL_BLEND);
        com.badlogic.gdx.f.h.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
    }

    @Override
    public final void init() {

    }

    /**
     * Writes one triangle as 27 floats. The buffer holds 147420 floats, exactly 5460 triangles, so
     * the equality check before writing catches the full buffer.
     */
    private void addSegment(com.badlogic.gdx.math.f start, com.badlogic.gdx.math.f backPt, com.badlogic.gdx.math.f midPt, com.badlogic.gdx.graphics.b color, boolean flip) {
        if (vertexCount == vertices.length) {
            flush();
        }
        // The whole triangle is skipped when camera.l.a(midPt) is false.
        boolean onScreen = camera.l.a(midPt);
        if (onScreen) {
            float colorBits = color.I;
            float g = color.J;
            float b = color.K;
            float a = color.L;

            vertices[vertexCount++] = start.a;
            vertices[vertexCount++] = start.b_3;
            vertices[vertexCount++] = start.c;

            vertices[vertexCount++] = colorBits;
            vertices[vertexCount++] = g;
            vertices[vertexCount++] = b;
            vertices[vertexCount++] = a;

            // flip chooses between two texture coordinate sets: (0,0), (1,0), (0,1) or (1,1),
            // (0,1), (1,0).
            if (flip) {
                vertices[vertexCount++] = 0;
                vertices[vertexCount++] = 0;
            } else {
                vertices[vertexCount++] = 1;
                vertices[vertexCount++] = 1;
            }

            vertices[vertexCount++] = backPt.a;
            vertices[vertexCount++] = backPt.b_3;
            vertices[vertexCount++] = backPt.c;

            vertices[vertexCount++] = colorBits;
            vertices[vertexCount++] = g;
            vertices[vertexCount++] = b;
            vertices[vertexCount++] = a;

            if (flip) {
                vertices[vertexCount++] = 1;
                vertices[vertexCount++] = 0;
            } else {
                vertices[vertexCount++] = 0;
                vertices[vertexCount++] = 1;
            }

            vertices[vertexCount++] = midPt.a;
            vertices[vertexCount++] = midPt.b_3;
            vertices[vertexCount++] = midPt.c;

            vertices[vertexCount++] = colorBits;
            vertices[vertexCount++] = g;
            vertices[vertexCount++] = b;
            vertices[vertexCount++] = a;

            if (flip) {
                vertices[vertexCount++] = 0;
                vertices[vertexCount++] = 1;
            } else {
                vertices[vertexCount++] = 1;
                vertices[vertexCount++] = 0;
            }
        }
    }


    private void flush() {
        // An empty batch returns early and skips binding the shader and texture.
        if (vertexCount == 0) return;

        mesh.a(vertices);

        int numVertices = vertexCount / 9;

        shader.c();
        texture.f();
        shader.a("LightPos", lightPos);

        shader.a("u_projModelView", camera.f);

        mesh.a(shader, numVertices);

        ShaderProgram.d();
        // Resetting the count makes the next batch start writing at index 0.
        vertexCount = 0;
    }


    @Override
    public final void render(int screenWidth, int screenHeight, int frameCount, ArrayList<Ribbon2> ribbons) {
        com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.b();
        // The loop runs while trailLength*i is below subSteps, for example 4 times with steps of
        // 0.1 when subSteps is 10 and trailLength is 3.
        float subTimeStep = 1f / subSteps;

        for (int i = 0; trailLength * i < subSteps; i++) {
            for (int l = 0; l < ribbons.size(); l++) {
                ribbons.get(l).update(subTimeStep);
            }
        }

        for (int l = 0; l < ribbons.size(); l++) {
            ArrayList<Ribbon> ribbonSegments = ribbons.get(l).getSegments();
            for (int b = 0; b < ribbonSegments.size(); b++) {
                Ribbon r = ribbonSegments.get(b);
                // The history is created the first time a segment is seen.
                if (trails.get(r) == null) {
                    trails.put(r, new ArrayList<Segment>());
                }
                Segment s2 = new Segment();
                s2.start = r.position.b();
                s2.end = r.axis.b();
                trails.get(r).add(s2);
            }
        }

        for (int l = 0; l < ribbons.size(); l++) {
            ArrayList<Ribbon> ribbonSegments = ribbons.get(l).getSegments();

            for (int b = 0; b < ribbonSegments.size(); b++) {
                Ribbon r = ribbonSegments.get(b);

                ArrayList<Segment> getTrail = trails.get(r);

                int len = getTrail.size();

                // Trimming happens only when the length is even, and it removes the two oldest
                // entries. With trailLength 30 the target is 66, so a history of 68 drops to 66.
                if (len % 2 == 0) {
                    float targetLength = (trailLength / 30f) * 66;

                    if (len > targetLength) {
                        getTrail.remove(0);
                        getTrail.remove(0);
                        len = getTrail.size();
                    }

                }
                // Starts at 1 because each step pairs entry i with entry i-1, so histories of 0 or
                // 1 entries draw nothing.
                for (int i = 1; i < len; i++) {
                    Segment s2 = trails.get(r).get(i);
                    Segment s3 = trails.get(r).get(i - 1);
                    float div = (float) len / 66;

                    float segLen1 = div * segmentLength;
                    float segLen2 = div * segmentLength;

                    float period = (len * 2);
                    // period is a float, so i/period is not truncated. fade is sin(pi*i/len),
                    // which is 0 at the oldest entry and 1 at the middle; with len 66 and i 33 it
                    // is sin(pi/2) = 1.
                    float fade = (float) Math.sin(((double) (i / period)) * 2 * Math.PI);
                    float fade2 = (float) Math.sin(((double) ((i - 1) / period)) * 2 * Math.PI);

                    // The factor works out to min(1600 / s2.start.c, 1). It is 0.5 at 3200 and 1
                    // at any positive value up to 1600.
                    float shade = fade * Math.min(200f * (1f / (s2.start.c / 8f)), 1f);

                    float red = r.red * 2000f * shade;
                    float green = r.green * 2000f * shade;
                    float blue = r.blue * 2000f * shade;


                    // Channels are scaled by 2000 and the shade, then clamped to 1. Alpha, i/len,
                    // rises toward the newest entry.
                    red = Math.min(red, 1.0f);
                    green = Math.min(green, 1.0f);
                    blue = Math.min(blue, 1.0f);

                    com.badlogic.gdx.graphics.b color = new com.badlogic.gdx.graphics.b(red, green, blue, i / (float) len);
                    // Each corner is offset from its entry's start along its end vector by plus or
                    // minus the scaled width, and the two calls below cover the quad between the
                    // two entries with two triangles.
                    frontLeft = s2.start.b().b(s2.end.b().a(segLen1 * fade));
                    frontRight = s2.start.b().b(s2.end.b().a(segLen1 * fade * -1));
                    backLeft = s3.start.b().b(s3.end.b().a(segLen2 * fade2));
                    backRight = s3.start.b().b(s3.end.b().a(segLen2 * fade2 * -1));

                    addSegment(frontLeft, backLeft, frontRight, color, true);
                    addSegment(backRight, frontRight, backLeft, color, false);
                }
            }
        }
        flush();
    }

    @Override
    public final void onRibbonRecycled(Ribbon r) {
        // Without this, trails keeps growing with entries for segments that are no longer drawn.
        trails.remove(r);
    }


}
