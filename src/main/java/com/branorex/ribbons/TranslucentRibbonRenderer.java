package com.branorex.ribbons;

import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The TranslucentRibbonRenderer Class displays the Ribbon movements as additively blended translucent triangles
 *
 */
public final class TranslucentRibbonRenderer implements RibbonRenderer {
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
     * Creates a new TranslucentRibbonRenderer instance to display the given ribbons' trails
     *
     * @param maxTrailAge the stride of the update loop, which also scales the maximum trail length
     * @param segmentCount the number of sub-steps one update of the path sources is divided into
     * @param diameter the ribbon diameter, which scales the width of the trails
     */
    public TranslucentRibbonRenderer(int maxTrailAge, int segmentCount, int diameter) {
        camera.a.a = 0;
        camera.a.b_3 = 0;
        camera.a.c = 0;
        camera.a();
        camera.h = .1f;
        camera.i = 6000;
        mesh = new com.badlogic.gdx.graphics.glutils.f();
        this.maxTrailAge = maxTrailAge;
        this.segmentCount = segmentCount;
        // stepSize is static, so constructing another renderer of this class replaces it for every
        // instance. At a diameter of 60 it is 4f; at 30 it is 2f.
        stepSize = (4f*diameter)/60f;

        // Depth testing and depth writes are off and blending is additive (source alpha, one).
        // Overlapping trails therefore brighten each other, and the drawing order of ribbons does
        // not change the result.
        com.badlogic.gdx.f.h.glDisable(GL20.GL_DEPTH_TEST);
        com.badlogic.gdx.f.h.glDepthMask(false);
        com.badlogic.gdx.f.h.glEnable(GL20.GL_BLEND);
        com.badlogic.gdx.f.h.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
    }

    /** {@inheritDoc} */
    @Override
    public void init() {
    }

    /**
     * Renders the movement trails of all visible ribbons using a pair of translucent triangles between each 
     * pair of consecutive trail samples
     * 
     * {@inheritDoc}
     **/
    @Override
    public void render(int screenWidth, int screenHeight, int frameCount, ArrayList<Ribbon2> pathSources) {

        int generations = 1;

        // generations always ends up equal to maxTrailAge. It must be positive, or the update loop
        // below never ends.
        generations = maxTrailAge * generations;

        com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.b();
        mesh.a(camera.f);

        // allow the ribbon actions list to move each sample to a new state between repetitions of the update cycle, based upon "generations"
        final float ribbonSteps = 1f/(float)segmentCount;
        // This runs ceil(segmentCount / maxTrailAge) updates of 1/segmentCount each. For example,
        // segmentCount 60 and maxTrailAge 2 give 30 updates, advancing the sources by 0.5 in
        // total.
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
                // A trail list is created the first time a ribbon is seen. It lives until
                // onRibbonRecycled removes it.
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
                // Trimming happens only on even lengths and drops the two oldest samples. With one
                // sample added per frame, the length settles between the limit and the limit + 1.
                // For example, maxTrailAge 30 gives a limit of 50, so a trail of 52 drops back to
                // 50.
                if (s%2 == 0 && s > maxTrailAge / 30f * 50f) {
                    l.remove(0);
                    l.remove(0);
                    s = l.size();
                }
                // A quad needs two samples, so a trail with a single sample draws nothing.
                if (l.size() > 1) {

                    for (int ss=1; ss < l.size(); ss++) {
                        Segment trailEndPoint = trails.get(r).get(ss);
                        Segment trailOldPoint = trails.get(r).get(ss-1);
                        // the step factor combines the stepSize scalar value established during construction
                        // with the length of the trail
                        float stepFactor = (s/50f)*stepSize;
                        float stepFactor2 = (s/50f)*stepSize;

                        // The half-width follows half a sine wave along the trail. It is 0 at the
                        // oldest sample and peaks at the middle. For example, with s = 50 and
                        // stepSize 4, the middle sample gets a half-width of 4.
                        float x = (float) Math.sin( (ss/(float)(s*2)) * 2f * Math.PI) * stepFactor;
                        float y = (float) Math.sin( ((ss-1)/(float)(s*2)) * 2f * Math.PI ) * stepFactor2;

                        float scaleFactor = 1;
                        // Brightness stays full up to z = 800 and then falls as 800 / z; at z =
                        // 1600 the scale is 0.5. A z of 0 gives Infinity, which the clamp turns
                        // into 1.
                        float faderFactor = 1f / (trailEndPoint.start.c / 4);
                        faderFactor = faderFactor * 200;
                        scaleFactor *= faderFactor;
                        if (scaleFactor > 1) {scaleFactor = 1;}
                        // Palette channels peak near 0.000373, which gives about 0.746 after the
                        // 2000 scale. The clamp only limits larger inputs.
                        float red = r.red * 2000f * scaleFactor;
                        float green = r.green * 2000f * scaleFactor;
                        float blue = r.blue * 2000f * scaleFactor;
                        if (red > 1) red = 1;
                        if (green > 1) green = 1;
                        if (blue > 1) blue = 1;
                        // Half alpha combined with the additive blend set in the constructor keeps
                        // single trails dim while overlaps add up.
                        alpha = com.badlogic.gdx.graphics.b.a(red, green, blue, .5f);

                        // A and B straddle the newer sample and C and D the older one. They use
                        // the opposite signs of x and y, so each quad is symmetric about the
                        // sampled path.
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

                        // The second triangle C, B, D shares the B–C diagonal with A, B, C, which
                        // closes the quad between the two samples.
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
        // Dropping the entry lets a reused ribbon start with an empty trail instead of joining
        // onto its old one.
        trails.remove(r);
    }

    /**
     * A non destructive operation which adds one of the 2 triangles of a quad which forms part of a single trail segment
     */
    private void addTriangle() {
        // Each of the three vertices is written as the packed color followed by its x, y, z, so
        // the order of these calls must match the vertex layout.
        mesh.a(alpha);
        mesh.a(vertexData[0], vertexData[1], vertexData[2]);
        mesh.a(alpha);
        mesh.a(vertexData[3], vertexData[4], vertexData[5]);
        mesh.a(alpha);
        mesh.a(vertexData[6], vertexData[7], vertexData[8]);
    }
}
