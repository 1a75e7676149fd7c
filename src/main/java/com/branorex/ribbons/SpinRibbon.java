/*
 * Gives each node its own axis and offset and spins these over time, while the group's position
 * moves by its velocity. initShape fills axes, angularSpeeds, liveNodes and pendingNodes with one
 * entry per node, in node order, so index i in each list refers to nodes.get(i). update turns the
 * axes and pending positions, then rebuilds pendingNodes from liveNodes using twistAngle, and
 * finally copies each pending position onto its node and recomputes that node's speed.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.math.f;

public class SpinRibbon extends BaseRibbon {
    /**
     * Offsets are spinStep times 1 to spinLevels, giving 25, 50 or 75. twistAngle advances by
     * spinRate per unit of dt.
     */
    private static float spinStep = 25f;
    private static int spinLevels = 3;
    private static float spinRate = 270;

    private java.util.ArrayList<f> axes;
    private java.util.ArrayList<Float> angularSpeeds;

    /**
     * A tighter box than the parent uses: x from -450 to 451, y from -450 to 451, z from 300 to
     * 600. The constructor's start z of 400 to 900 can already lie outside it.
     */
    static float maxX2 = 400 + 51, minX2 = -400 -50, maxY2 = 400 + 51, minY2 = -400 - 50, minZ = 300 , maxZ = 500 + 100;

    public SpinRibbon() {
        // These are assigned on every construction, so the inherited values always reflect the
        // most recently built SpinRibbon.
        minGroups = 1;
        maxGroups = 4;
        speedLimit = 25;
        position = new f(-300 + random.nextFloat() * 600, -300 + random.nextFloat() * 600, 400 + random.nextFloat() * 500);
    }

    @Override
    protected final void initShape() {
        int s = nodes.size();

        axes = new java.util.ArrayList<f>();
        angularSpeeds = new java.util.ArrayList<Float>();

        for (int i = 0; i < s; i++) {
            // nextInt(3) gives 0, 1 or 2, so d is 25, 50 or 75.
            float d = ((random.nextInt(spinLevels) + 1) * spinStep);
            f axis = new f(1, 0, 0);
            f v = new f(0, 1, 0).a(d);
            f rnd = new f().a();
            float ang = random.nextFloat() * 360;
            axis.a(rnd, ang);
            v.a(rnd, ang);
            axes.add(axis);
            // Per-node angle per update, between 1/60 and 21/60.
            float spd = (1 + 20 * random.nextFloat()) / 60;
            angularSpeeds.add(spd);
            // The same Ribbon object is added to both liveNodes and pendingNodes, so until update
            // replaces the pending entries, changes to one also show in the other.
            Ribbon r = new Ribbon(nodes.get(i).position.b(), nodes.get(i).velocity.b(), nodes.get(i).size, "all", 1);
            r.axis = r.axis.b();
            r.position = v;
            liveNodes.add(r);
            pendingNodes.add(r);
        }
    }

    @Override
    public final void reset(float dt) {
        this.timeStep = dt;
        // v is uniform in [25, 50).
        float v = (1.0f * random.nextFloat()) * 25 + 25;
        velocity = new f().a();
        velocity.a(v);
    }

    @Override
    public final void update(float dt) {
        position.a += velocity.a * dt;
        position.b_3 += velocity.b_3 * dt;
        position.c += velocity.c * dt;

        // nextFloat returns values below 1.0 on every call, so this block runs every update.
        if (random.nextFloat() < 1.0f) {
            //spin the axes and all segment positions for the spinning effect
            for (int i = 0; i < pendingNodes.size(); i++) {
                f rotAxis = new f(0, 1, 1);
                float angle = angularSpeeds.get(i);
                f axis = axes.get(i);
                f position = pendingNodes.get(i).position;
                // The per-node angle is applied without dt, so the spin per update does not depend
                // on frame time.
                axis.a(rotAxis, angle);
                position.a(rotAxis, angle);
            }
        }

        twistAngle += spinRate * dt;

        for (int i = 0; i < liveNodes.size(); i++) {
            // Each pending entry is replaced by a fresh Ribbon built from the matching live node,
            // with twistAngle applied about that node's axis and the group position combined in
            // through b.
            Ribbon r = new Ribbon(liveNodes.get(i).position.b(), liveNodes.get(i).velocity.b(), liveNodes.get(i).size, "all", 1);
            r.position = r.position.b();
            r.position.a(axes.get(i), twistAngle);
            r.position.b(position.b());
            pendingNodes.set(i, r);
        }

        //deviate
        rotateRandomAxis(sway, spreadFactor * dt * timeStep);

        // phase takes a random walk whose step is scaled by spreadFactor and timeStep, and its
        // sign is chosen at random each update.
        int direction = random.nextBoolean() ? 1: -1;
        phase += spreadFactor * random.nextFloat() * direction * timeStep;
        velocity.a(sway, phase * dt);

        //mark the shape as settled once every node has been anchored
        if (!allSettled) {
            boolean allSent = true;
            for (int i = 0; i < anchoredFlags.length; i++) {
                if (!anchoredFlags[i]) {
                    allSent = false;
                    break;
                }
            }
            if (allSent) {
                allSettled = true;
            }
        }

        //restrict boundaries of the simulation
        if (position.a > maxX2 || position.a < minX2 || position.b_3 > maxY2 || position.b_3 < minY2 || position.c > maxZ || position.c < minZ) {
            pullToFloor();
        }

        //maintain speed
        normalizeSpeed();

        for (int i = 0; i < nodes.size(); i++) {
            Ribbon r = nodes.get(i);
            Ribbon p = pendingNodes.get(i);

            f lastPos = r.position.b();
            f d = p.position.b();
            d.c(r.position);


            // The flag is set just before the test, so every node is snapped to its pending
            // position on every update.
            anchoredFlags[i] = true;
            if (anchoredFlags[i]) {
                r.position.a = p.position.a;
                r.position.b_3 = p.position.b_3;
                r.position.c = p.position.c;
            }
            r.speed = lastPos.b().d(r.position) / dt;

            r.velocity.d().a(r.speed);

            // Grows once per node on every update.
            radius *= 1.000001f;

        }


    }
}
