package com.branorex.ribbons;

import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The OpaqueRibbonRenderer Class displays the Ribbon movements as opaque, depth tested triangles.
 *
 */
public final class OpaqueRibbonRenderer implements RibbonRenderer {
    /** the number of sub-steps one update of the path sources is divided into */
    private final int segmentCount;
    /** the stride of the update loop, which also scales the maximum trail length */
    private final int maxTrailAge;
    /** the factor which scales the distance between the 2 points on a ribbon during every trail sample */
    private static float stepSize;

    /** the container for recording the movement trail of all visible ribbons servicing this Renderer */
    Map<Ribbon, ArrayList<Segment>> trails = new HashMap<Ribbon, ArrayList<Segment>>();
    /** the virtual camera for this ribbon renderer */
    com.badlogic.gdx.graphics.j camera = new com.badlogic.gdx.graphics.j(90, com.badlogic.gdx.f.b.a(), com.badlogic.gdx.f.b.b());
    /** the persistent mesh used during setting the vertex data prior to calling a draw operation */
    com.badlogic.gdx.graphics.glutils.f mesh;

    /** the float array for the verticies of every triangle in the ribbon trail mesh */
    static final float[] vertexData = new float[9];
    // the following are temporary vector data items used only within the render method
    /** temporary vector used in rendering the ribbons' sample trails */
    static com.badlogic.gdx.math.f tmpVecA;
    /** temporary vector used in rendering the ribbons' sample trails */
    static com.badlogic.gdx.math.f tmpVecB;
    /** temporary vector used in rendering the ribbons' sample trails */
    static com.badlogic.gdx.math.f tmpVecC;
    /** temporary vector used in rendering the ribbons' sample trails */
    static com.badlogic.gdx.math.f tmpVecD;
    /** the packed color of the triangle currently being added */
    float alpha;

    /**
     * Creates a new OpaqueRibbonRenderer instance to display the given ribbons' trails
     *
     * @param maxTrailAge the stride of the update loop, which also scales the maximum trail length
     * @param segmentCount the number of sub-steps one update of the path sources is divided into
     * @param diameter the ribbon diameter, which scales the width of the trails
     */
    public OpaqueRibbonRenderer(int maxTrailAge, int segmentCount, int diameter) {
        camera.a.a = 0;
        camera.a.b_3 = 0;
        camera.a.c = 0;
        camera.a();
        camera.h = .1f;
        camera.i = 6000;
        mesh = new com.badlogic.gdx.graphics.glutils.f();
        this.maxTrailAge = maxTrailAge;
        this.segmentCount = segmentCount;
        // stepSize is static, so the most recently constructed renderer of this class sets it for
        // all instances. diameter 60 gives 4f.
        stepSize = (4f*diameter)/60f;

        // Depth testing with writes replaces the blending used by the translucent renderer. The
        // nearest triangle wins regardless of drawing order.
        com.badlogic.gdx.f.h.glEnable(GL20.GL_DEPTH_TEST);
        com.badlogic.gdx.f.h.glDepthMask(true);

        com.badlogic.gdx.f.g.glClearDepthf(6000);
        com.badlogic.gdx.f.g.glDepthFunc(GL20.GL_LESS);
        com.badlogic.gdx.f.g.glDepthRangef(-6000, 6000);

        // Blending is off, so the alpha of 1 below has no visual effect beyond keeping colors
        // opaque.
        com.badlogic.gdx.f.h.glDisable(GL20.GL_BLEND);
    }
    /** {@inheritDoc} */
    @Override
    public void init() {

    }
    /**
     * Renders the movement trails of all visible ribbons using a pair of opaque triangles between each 
     * pair of consecutive trail samples, with the colors adjusted for each ribbon prior to rendering
     * 
     * {@inheritDoc}
     **/
    @Override
    public void render(int screenWidth, int screenHeight, int frameCount, ArrayList<Ribbon2> pathSources) {

        int generations = 1;

        // This always equals maxTrailAge, which must be positive for the loop below to finish.
        generations = maxTrailAge * generations;

        // The depth buffer is cleared along with color. Otherwise last frame's depths would reject
        // this frame's triangles under GL_LESS.
        com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        camera.b();
        mesh.a(camera.f);

        // allow the ribbon actions list to move each sample to a new state between repetitions of the update cycle, based upon "generations"
        final float ribbonSteps = 1f/(float)segmentCount;
        // This performs ceil(segmentCount / maxTrailAge) updates of 1/segmentCount each. For
        // example, 60 and 3 give 20 steps totalling one third.
        for (int up = 0; up < segmentCount; up += generations) {
            for (int i=0; i < pathSources.size(); i++) {
                pathSources.get(i).update(ribbonSteps);
            }
        }
        // sample the current state of all visible ribbon actions and add them to the recorded trail for each associated ribbon
        for (int i=0; i < pathSources.size(); i++) {
            ArrayList<Ribbon> pathRibbons = pathSources.get(i).getSegments();
            for (int ii=0; ii < pathRibbons.size(); ii++) {
                Ribbon r = pathRibbons.get(ii);
                // A trail is created lazily and kept until onRibbonRecycled removes it.
                if (trails.get(r) == null) {
                    trails.put(r, new ArrayList<Segment>());
                }
                Segment sample = new Segment();
                sample.start = r.position.b();
                sample.end = r.axis.b();
                trails.get(r).add(sample);
            }
        }

        for (int i=0; i < pathSources.size(); i++) {
            ArrayList<Ribbon> pathRibbons = pathSources.get(i).getSegments();
            // render the samples for each ribbon
            for (int ii=0; ii < pathRibbons.size(); ii++) {
                Ribbon r = pathRibbons.get(ii);
                ArrayList<Segment> l = trails.get(r);
                int s = l.size();
                // Two samples are removed only when the length is even and above maxTrailAge / 30
                // * 50. With one sample added per frame, the length holds at the limit or one
                // above it.
                if (s%2 == 0 && s > maxTrailAge / 30f * 50f) {
                    l.remove(0);
                    l.remove(0);
                    s = l.size();
                }
                // Fewer than two samples cannot form a quad.
                if (l.size() > 1) {

                    for (int ss=1; ss < l.size(); ss++) {
                        Segment trailEndPoint = trails.get(r).get(ss);
                        Segment trailOldPoint = trails.get(r).get(ss-1);
                        // the step factor combines the stepSize scalar value established during construction
                        // with the length of the trail
                        float stepFactor = (s/50f)*stepSize;
                        float stepFactor2 = (s/50f)*stepSize;

                        // This is half a sine period across the trail: zero width at the oldest
                        // sample and widest midway. s = 50 with stepSize 2 gives a half-width of 2
                        // at the middle.
                        float x = (float) Math.sin( (ss/(float)(s*2)) * 2f * Math.PI) * stepFactor;
                        float y = (float) Math.sin( ((ss-1)/(float)(s*2)) * 2f * Math.PI ) * stepFactor2;

                        float scaleFactor = 1;
                        // The color is unscaled up to z = 800 and dimmed as 800 / z beyond it; z =
                        // 0 yields Infinity, which is clamped to 1.
                        float faderFactor = 1f / (trailEndPoint.start.c / 4);
                        faderFactor = faderFactor * 200;
                        scaleFactor *= faderFactor;
                        if (scaleFactor > 1) {scaleFactor = 1;}
                        // Palette channels of at most about 0.000373 become about 0.746 here,
                        // while the minimum of about 1.87e-6 becomes about 0.004.
                        float red = r.red * 2000f * scaleFactor;
                        float green = r.green * 2000f * scaleFactor;
                        float blue = r.blue * 2000f * scaleFactor;
                        if (red > 1) red = 1;
                        if (green > 1) green = 1;
                        if (blue > 1) blue = 1;
                        alpha = com.badlogic.gdx.graphics.b.a(red, green, blue, 1f);

                        // Vertices A and B are the newer sample with half-width ±x, and C and D
                        // are the older sample with ±y.
                        tmpVecA = trailEndPoint.start.b().b(trailEndPoint.end.b().a(x));
                        tmpVecB = trailEndPoint.start.b().b(trailEndPoint.end.b().a(x * -1));

                        tmpVecC = trailOldPoint.start.b().b(trailOldPoint.end.b().a(y));
                        tmpVecD = trailOldPoint.start.b().b(trailOldPoint.end.b().a(y * -1));

                        vertexData[0] = tmpVecA.a;
                        vertexData[1] = tmpVecA.b_3;
                        vertexData[2] = tmpVecA.c;

                        vertexData[3] = tmpVecB.a;
                        vertexData[4] = tmpVecB.b_3;
                        vertexData[5] = tmpVecB.c;

                        vertexData[6] = tmpVecC.a;
                        vertexData[7] = tmpVecC.b_3;
                        vertexData[8] = tmpVecC.c;
                        addTriangle();

                        // Triangle C, B, D completes the quad begun by A, B, C across their shared
                        // edge.
                        vertexData[0] = tmpVecC.a;
                        vertexData[1] = tmpVecC.b_3;
                        vertexData[2] = tmpVecC.c;

                        vertexData[3] = tmpVecB.a;
                        vertexData[4] = tmpVecB.b_3;
                        vertexData[5] = tmpVecB.c;

                        vertexData[6] = tmpVecD.a;
                        vertexData[7] = tmpVecD.b_3;
                        vertexData[8] = tmpVecD.c;
                        addTriangle();
                    }
                }
            }
        }
        mesh.a();
    }
    /**
     * Discards the recorded trail of the given ribbon
     * 
     * { @inheritDoc }
     */
    @Override
    public void onRibbonRecycled(Ribbon r) {
        // Removing the trail keeps the map from holding recycled ribbons and gives a reused ribbon
        // a fresh trail.
        trails.remove(r);
    }

    /**
     * A non destructive operation which adds one of the 2 triangles of a quad which forms part of a single trail segment
     */
    private void addTriangle() {
        // Color and position alternate per vertex, three vertices per triangle.
        mesh.a(alpha);
        mesh.a(vertexData[0], vertexData[1], vertexData[2]);
        mesh.a(alpha);
        mesh.a(vertexData[3], vertexData[4], vertexData[5]);
        mesh.a(alpha);
        mesh.a(vertexData[6], vertexData[7], vertexData[8]);
    }

}
