/*
 * Draws every ribbon's nodes as trails of triangles that fade with distance. Each render call
 * clears the buffers and advances all ribbons through several fixed substeps. For each node it
 * then adds two triangles joining the node's current edge to the edge it had on the previous
 * frame, and keeps them in that node's list in nodeQuads. It trims old pairs and submits every
 * stored triangle to the mesh. The trail map lives across frames, and onRibbonRecycled drops a
 * node's entry.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RibbonRenderer2 implements RibbonRenderer {


    /**
     * Static, so the most recently constructed renderer sets it for all renderers; ribbonWidth 60
     * gives 60 * 4 / 60 = 4.
     */
    private static float halfWidth = 4F;
    private final int frameRate;
    private final int stepCount;

    com.badlogic.gdx.graphics.j camera;
    Map<Ribbon, ArrayList<RibbonQuad>> nodeQuads = new HashMap<Ribbon, ArrayList<RibbonQuad>>();

    static float currentColor;

    com.badlogic.gdx.graphics.glutils.f mesh;

    /**
     * Static scratch storage shared by every renderer instance and reused for each triangle.
     */
    final static float[] vertexData = new float[9];


    public RibbonRenderer2(final int frameRate, final int stepCount, final int ribbonWidth) {

        this.camera = new com.badlogic.gdx.graphics.j(150, com.badlogic.gdx.f.b.a(), com.badlogic.gdx.f.b.b());

        this.camera.a.a = 0.0f;
        this.camera.a.b_3 = 0.0f;
        this.camera.a.c = 0.0f;

        this.camera.a();

        camera.h = 1.0f;
        camera.i = 6000.0f;

        mesh = new com.badlogic.gdx.graphics.glutils.f();
        this.frameRate = frameRate;
        this.stepCount = stepCount;


        halfWidth = ribbonWidth * 4.0f / 60.0f;
        com.badlogic.gdx.f.h.glEnable(GL20.GL_DEPTH_TEST);
        com.badlogic.gdx.f.h.glDepthMask(true);
        // Depth testing with GL_LESS keeps the nearer triangle where trails cross, and blending is
        // off, so triangle colors are written as they are.
        com.badlogic.gdx.f.g.glClearDepthf(6000.0f);
        com.badlogic.gdx.f.g.glDepthFunc(GL20.GL_LESS);
        com.badlogic.gdx.f.g.glDepthRangef(-6000.0f, 6000.0f);
        com.badlogic.gdx.f.h.glDisable(GL20.GL_BLEND);
    }

    @Override
    public final void init() {
    }

    @Override
    public final void render(int screenWidth, int screenHeight, int frameCount, ArrayList<Ribbon2> ribbons) {

        com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        this.camera.b();
        mesh.a(camera.f);
        // Each pass advances every ribbon by 1/stepCount. The loop runs while j * frameRate <
        // stepCount, so stepCount 120 and frameRate 60 give j = 0 and 1, two passes.
        final float dt = 1.0f / (float) this.stepCount;
        for (int j = 0; j * this.frameRate < this.stepCount; ++j) {
            for (int i = 0; i < ribbons.size(); ++i) {
                ribbons.get(i).update(dt);
            }
        }
        for (int i = 0; i < ribbons.size(); ++i) {
            final ArrayList<Ribbon> nodes = ribbons.get(i). getSegments();
            for (int j = 0; j < nodes.size(); ++j) {
                final Ribbon node = nodes.get(j);
                // nodes further away get darker
                final float fade2 = Math.min(1.0f / (node.position.c / 4.0f) * 200.0f, 1.0f);
                // Channels are multiplied by 2000 before the clamp, so a channel of .0005 at fade
                // 1 already reaches 1.
                final float r = Math.min(node.red   * 2000.0f * fade2, 1.0f);
                final float g = Math.min(node.green * 2000.0f * fade2, 1.0f);
                final float b = Math.min(node.blue  * 2000.0f * fade2, 1.0f);
                float nodeAlpha = 1.0f;
                float nodeColor = com.badlogic.gdx.graphics.b.a(r, g, b, nodeAlpha);
                final com.badlogic.gdx.math.f B1 = node.position.b();
                // L1 and L2 use axis at plus and minus halfWidth from the node position. L3 and L4
                // also use velocity scaled by -.03, and that far edge is kept only on a node's
                // first frame.
                final com.badlogic.gdx.math.f L1 = B1.b().b(node.axis.b().a( halfWidth));
                final com.badlogic.gdx.math.f L2 = B1.b().b(node.axis.b().a(-halfWidth));
                com.badlogic.gdx.math.f L3 = B1.b().b(node.axis.b().a( halfWidth)).b(node.velocity.b().a(-0.03f) );
                com.badlogic.gdx.math.f L4 = B1.b().b(node.axis.b().a(-halfWidth)).b(node.velocity.b().a(-0.03f) );



                if(nodeQuads.get(node) == null){
                    nodeQuads.put(node,new ArrayList<RibbonQuad>());
                }

                // join the new quads to the previous ones
                int quadCount = nodeQuads.get(node).size();
                // Lists grow by two quads per frame, so the entry at size - 2 is the first quad of
                // the last pair. Its a and b are that frame's L1 and L2, so reusing them as L3 and
                // L4 starts the new strip where the last one ended.
                if(quadCount==1){
                    L3 = new com.badlogic.gdx.math.f(nodeQuads.get(node).get(0).a);
                    L4 = new com.badlogic.gdx.math.f(nodeQuads.get(node).get(0).b);
                }
                else if(quadCount>1){
                    int lastQuadIndex = nodeQuads.get(node).size()-2;
                L3 = new com.badlogic.gdx.math.f(nodeQuads.get(node).get(lastQuadIndex).a);
                L4 = new com.badlogic.gdx.math.f(nodeQuads.get(node).get(lastQuadIndex).b);
               }


                // The triangles (L1, L2, L3) and (L3, L2, L4) together cover the four-cornered
                // span between the new edge and the old one.
                RibbonQuad quad1 = new RibbonQuad();
                quad1.a = new float[]{L1.a,L1.b_3,L1.c};
                quad1.b = new float[]{L2.a,L2.b_3,L2.c};
                quad1.c = new float[]{L3.a,L3.b_3,L3.c};
                quad1.d = nodeColor;
                nodeQuads.get(node).add(quad1);

                RibbonQuad quad2 = new RibbonQuad();
                quad2.a = new float[]{L3.a,L3.b_3,L3.c};
                quad2.b = new float[]{L2.a,L2.b_3,L2.c};
                quad2.c = new float[]{L4.a,L4.b_3,L4.c};
                quad2.d = nodeColor;
                nodeQuads.get(node).add(quad2);
            }
        }
        for (int i = 0; i < ribbons.size(); ++i) {
            {
                 final ArrayList<Ribbon> nodes = ribbons.get(i). getSegments();
                for (int j = 0; j < nodes.size(); ++j) {
                    // An entry exists here because the loop above created one for every node it
                    // visited.
                    ArrayList<RibbonQuad> nodeQuadList = nodeQuads.get(nodes.get(j));
                    int nodeQuadListSIze = nodeQuadList.size();
                     // frameRate 60 gives 60 / 30 * 300 = 600 quads, which at two quads per frame
                     // is about 300 frames of trail.
                     int maxQuadCount = (int)((this.frameRate / 30f)
                             * 300f);
                    // drop the oldest pair of quads once the trail is long enough
                    if(nodeQuadListSIze % 2 ==0 && nodeQuadListSIze > maxQuadCount){
                         // Only one pair is removed per frame, matching the pair added each frame,
                         // so once full a list goes to 602 and back to 600 every frame.
                         nodeQuadList.remove(0);
						 nodeQuadList.remove(0);
						 nodeQuadListSIze = nodeQuadList.size();
					 }
                    for (int k = 0; k < nodeQuadListSIze; k++) {

                            RibbonQuad quad = nodeQuads.get(nodes.get(j)).get(k);
                            vertexData[0] = quad.a[0];
                            vertexData[1] = quad.a[1];
                            vertexData[2] = quad.a[2];
                            vertexData[3] = quad.b[0];
                            vertexData[4] = quad.b[1];
                            vertexData[5] = quad.b[2];
                            vertexData[6] = quad.c[0];
                            vertexData[7] = quad.c[1];
                            vertexData[8] = quad.c[2];

                            currentColor = quad.d;
							// The color is sent before each of the three vertices, so every vertex
							// of a triangle carries the quad's color.
							mesh.a(currentColor);
                            mesh.a(vertexData[0], vertexData[1], vertexData[2]);
							mesh.a(currentColor);
                            mesh.a(vertexData[3], vertexData[4], vertexData[5]);
							mesh.a(currentColor);
                            mesh.a(vertexData[6], vertexData[7], vertexData[8]);

                    }
                }
            }
        }
        // The mesh call with camera.f comes before any vertex and this call comes after the last
        // one, so everything queued in between belongs to this frame.
        mesh.a();
    }

    @Override
    public void onRibbonRecycled(Ribbon ribbon) {
        // With the node's list gone, a node seen again in render starts over with a new empty
        // list.
        nodeQuads.remove(ribbon);
     
    }
}
