/*
 * Renders ribbon groups as glowing sparks. Each frame it steps every group's simulation and emits
 * five particles at each node that is not below -200 in its third position component. It then ages
 * and moves the particles and draws the live ones as textured perspective quads into a frame
 * buffer, which is then drawn to the screen. particles is a fixed array used as a queue: new
 * particles go in at particleCount, expired ones advance firstAlive, and a compaction step runs
 * before the array fills.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.b;
import com.badlogic.gdx.graphics.glutils.c;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.math.f;

import java.util.ArrayList;
import java.util.Random;

public final class RocketParticles extends GlowBase implements RibbonRenderer{
    public RocketParticles(int targetFps, int subSteps, String imageQuality, String filtering, int screenWidth, int screenHeight, int diameter){
        String textureName = "glow6.png";
        com.badlogic.gdx.c.a file = com.badlogic.gdx.f.e.a(textureName);
        texture = new m(file, k.b.RGBA8888);
        this.targetFps = targetFps;
        this.subSteps = subSteps;
        createFrameBuffer(imageQuality, screenWidth, screenHeight);
        batch = new b();
        batch.a(1);
        m.a filter = filtering.equals("nearest")? m.a.Nearest: m.a.Linear;
        ((m)frameBuffer.e()).b(filter, filter);
        // Quad size scales with diameter relative to 32, so the default of 30 gives 0.9375.
        sizeScale = diameter / 32.0F;
        // no depth test, additive-style blending
        com.badlogic.gdx.f.h.glDisable(GL20.GL_DEPTH_TEST);
        com.badlogic.gdx.f.h.glEnable(GL20.GL_BLEND);
        com.badlogic.gdx.f.h.glBlendEquation(GL20.GL_FUNC_ADD);
        // fixed texture coordinates of the quad
        vertexBuffer[3] = 0.0F;
        vertexBuffer[4] = 0.0F;
        vertexBuffer[8] = 1.0F;
        vertexBuffer[9] = 0.0F;
        vertexBuffer[13] = 1.0F;
        vertexBuffer[14] = 1.0F;
        vertexBuffer[18] = 0.0F;
        vertexBuffer[19] = 1.0F;
    }

    @Override
    public final void init(){

    }

    @Override
    public final void render(int screenWidth, int screenHeight, int frameCount, ArrayList<Ribbon2> ribbonSimulations) {
        // Copies live particles to the front of a fresh array before capacity is reached; each
        // emitting node adds five particles per substep, and this leaves 100000 slots of headroom.
        if(particleCount > 900000){
            SparkParticle[] newArray = new SparkParticle[1000000];
            int sc = 0;
            for(int i = firstAlive; i < particleCount; i++){
                newArray[sc] = particles[i];
                sc++;
            }
            particles = newArray;
            particleCount -= firstAlive;
            firstAlive = 0;
        }
        int numSubSteps = 0;
        // Runs ceil(subSteps / targetFps) substeps, each advancing the simulation by 1/subSteps: 2
        // at 60 steps and 30 fps, 1 at 60 and 60.
        for(; numSubSteps * targetFps < subSteps; ++numSubSteps){
            float timeFactor = 1.0F / subSteps;
            for(int k = 0; k < ribbonSimulations.size(); ++k){
                ribbonSimulations.get(k).update(timeFactor);
                ArrayList<Ribbon> nodes = ribbonSimulations.get(k).getSegments();

                for(int i2 = 0; i2 < nodes.size(); ++i2){
                    Ribbon node = nodes.get(i2);
                    // Only nodes below -200 in the third component are skipped; a ribbon still at
                    // startY, which is -200, emits.
                    if(!(node.position.c < -200.0F)){
                        // One color per node, shared by its five particles.
                        float color = com.badlogic.gdx.graphics.b.a(node.red * 4000.0F, node.green * 4000.0F, node.blue * 4000.0F, 0.75F);
                        for(int i = 0; i < 5; ++i){
                            SparkParticle particle = new SparkParticle();
                            particle.position = node.position.b();
                            // Every particle starts with the same life, which keeps the array
                            // ordered by expiry.
                            particle.life = 9.0F;
                            // sizeFactor is uniform in [0.5, 1) and feeds the final step of the
                            // velocity chain.
                            float sizeFactor = random.nextFloat() * 0.5F + 0.5F;
                            particle.velocity = new f().a().a(node.speed * 0.04F).b(node.velocity.b().a(-0.05F)).a(sizeFactor * 0.1F);
                            particle.color = color;
                            particles[particleCount] = particle;
                            ++particleCount;
                        }
                    }
                }
            }
        }
        // % binds before *, so this holds whenever frameCount is a multiple of targetFps: frames
        // 0, 30 and 60 at 30 fps. The batch is then replaced.
        if(frameCount % targetFps * 4 == 0){
            batch.b();
            batch = new b();
            batch.a(1);
        }
        frameBuffer.c();
        com.badlogic.gdx.f.g.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        com.badlogic.gdx.f.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.a();

        int j2;
        // At 30 fps particles age every frame; otherwise they age only on even frames, so at 60
        // fps life still drops by 0.1 at the same rate per second. A life of 9.0 lasts about 90
        // updates, near three seconds.
        if(targetFps == 30){
            for(j2 = firstAlive; j2 < particleCount; ++j2){
                SparkParticle particle = particles[j2];
                double life = particle.life;
                life -= 0.1;
                particle.life = (float)life;
                if(particle.life < 0.0F){
                    // All particles start with life 9.0 and are stored in emission order, so they
                    // expire front to back. Within one pass, firstAlive only moves forward, past
                    // the expired particle.
                    firstAlive = j2 + 1;
                }else{
                    particle.position.b(particle.velocity);
                }
            }
        }else{
            if(frameCount % 2 == 0){
                for(j2 = firstAlive; j2 < particleCount; ++j2){
                    SparkParticle particle = particles[j2];
                    double life = particle.life;
                    life -= 0.1;
                    particle.life = (float)life;
                    if(particle.life < 0.0F){
                        firstAlive = j2 + 1;
                    }else{
                        particle.position.b(particle.velocity);
                    }
                }
            }
        }

        for(j2 = firstAlive; j2 < particleCount; ++j2) {
            SparkParticle particle = particles[j2];
            // Particles with negative depth are treated as behind the viewer and skipped.
            if (particle.position.c < 0.0F) {
                continue;
            }
            float invZ = 1.0F / particle.position.c;
            int min = Math.min(screenWidth, screenHeight);
            float color = particle.color;
            float posX = particle.position.a;
            float posY = particle.position.b_3;
            float minSide = (float)min;
            // Perspective size: with sizeScale 1, a 480-pixel short side, depth 100 and life 9,
            // the quad is 480 * 0.01 * 9 = 43.2 pixels, shrinking as life runs down.
            float size = sizeScale * minSide * invZ * particle.life;
            float right = size * 0.5F;
            // Screen position is the center plus the coordinate times invZ times the short side,
            // so both axes share one scale.
            float posXOnScreen = (float)screenWidth * 0.5F + posX * invZ * minSide;
            float posYOnScreen = (float)screenHeight * 0.5F + posY * invZ * minSide;
            // These four values are the quad's left, bottom, right and top edges around the
            // projected center.
            float removeFromStart = posXOnScreen - right;
            float removeFromBottom = posYOnScreen - right;
            float removeFromEnd = removeFromStart + size;
            float removeFromTop = removeFromBottom + size;
            vertexBuffer[0] = removeFromStart;
            vertexBuffer[1] = removeFromBottom;
            vertexBuffer[2] = color;
            vertexBuffer[5] = removeFromEnd;
            vertexBuffer[6] = removeFromBottom;
            vertexBuffer[7] = color;
            vertexBuffer[10] = removeFromEnd;
            vertexBuffer[11] = removeFromTop;
            vertexBuffer[12] = color;
            vertexBuffer[15] = removeFromStart;
            vertexBuffer[16] = removeFromTop;
            vertexBuffer[17] = color;
            batch.a(texture, vertexBuffer, 0);
        }
        batch.c();
        c.d();
        batch.a();
        // The frame buffer's texture is drawn at full screen size.
        batch.a((m) frameBuffer.e(), screenWidth, screenHeight);
        batch.c();
    }

    @Override
    public final void onRibbonRecycled(Ribbon ribbon){

    }

    static float[] vertexBuffer = new float[20];
    private SparkParticle[] particles = new SparkParticle[1000000];
    /**
     * Index of the oldest particle that may still be alive; every particle before it has expired.
     */
    private int firstAlive = 0;
    /**
     * One past the newest particle; it must stay below the capacity of 1000000.
     */
    private int particleCount = 0;
    private Random random = new Random();
    b batch;
    m texture;
    private final int targetFps;
    private final int subSteps;
    private float sizeScale;

}
