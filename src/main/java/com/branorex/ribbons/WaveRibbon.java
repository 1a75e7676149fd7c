/*
 * Moves a lead point around a box and spreads the nodes across a turning span set by a radius
 * around that point. The constructor picks the radius. setSegments adds nodes, sizes anchoredFlags
 * and sets ribbonAxis, and reset stores the outer step and rescales velocity and spin. Each update
 * moves the lead, turns the axes by small random amounts, steers back when outside the box, eases
 * speed toward targetSpeed and draws nodes to evenly spaced targets. setSegments must come before
 * update, which reads anchoredFlags, and reset sets the timeStep that update scales by.
 */
package com.branorex.ribbons;

import java.util.ArrayList;
import java.util.Random;

public class WaveRibbon implements Ribbon2 {

    /**
     * The constructor draws radius from [50, 80), and it stays fixed for the life of the ribbon.
     */
    public static float minRadius = 50f;
    public static float maxRadius = 80f;
    /**
     * Spacing per new node: 10 nodes at spacing 14 make ribbonAxis (140, 0, 0).
     */
    public static float minSpacing = 8;
    public static float maxSpacing = 20;
    public static float maxSpeed=100,minSpeed=25;
    static float maxX =  451;
    static float minX = -450;
    static float maxY =  451;
    static float minY = -450;
    static float minZ =  300;
    static float maxZ =  700;

    /**
     * At timeStep 1/60 the twist grows by at most 50/60 ≈ .83 per settled update, so reaching
     * twistLimit 120 takes at least 144 updates.
     */
    private static float twistGrowth =50f;
    private static float twistLimit =120f;
    private static float swayRange = 0f;
    /**
     * targetSpeed is minSpeed 25, so each pull back toward the box uses 25 * .022 = .55.
     */
    private static float pullStrength = .022f;
    /**
     * Seeds stepScale, which grows by 1.000001 per node per update; about a million node updates
     * take it from 400 to roughly 1087.
     */
    private static float initialSpeed = 400f;
    private static int minGroups=2;
    private static int maxGroups =4;
    private static float pitchRate = .5f;
    /**
     * Both swayRate and swayRange are 0, so the rotation of sideAxis is handed an amount of 0.
     */
    private static float swayRate=0f;

    private float radius;
    private float stepScale = initialSpeed;

    private float sway = 0.0f;
    private float twistAngle = 0.0f;
   private  float spinSpeed = 10.0f;
    private float timeStep;

    Random random = new Random();
    /**
     * x and y start in [-300, 300) and z in [200, 700); the velocity is given a value in [25,
     * 100).
     */
    com.badlogic.gdx.math.f position = new com.badlogic.gdx.math.f(-300+random.nextFloat()*600,-300+random.nextFloat()*600,200+random.nextFloat()*500);
    com.badlogic.gdx.math.f velocity = new com.badlogic.gdx.math.f().a().a(minSpeed + random.nextFloat()*(maxSpeed-minSpeed)) ;

    com.badlogic.gdx.math.f wobbleAxis = new com.badlogic.gdx.math.f().a();
    com.badlogic.gdx.math.f ribbonAxis = new com.badlogic.gdx.math.f(0.0f, 0.0f, 1.0f);
    com.badlogic.gdx.math.f upAxis = new com.badlogic.gdx.math.f(0.0f, 1.0f, 0.0f);
    com.badlogic.gdx.math.f sideAxis = new com.badlogic.gdx.math.f(1.0f, 0.0f, 0.0f);


    float targetSpeed = minSpeed;
    boolean frozen;
    ArrayList<Ribbon> nodes;
   private boolean[] anchoredFlags;
    private int cursor;
    private boolean allSettled;

    public WaveRibbon() {
        // Replaces the Random that the field initializers already drew position and velocity from.
        random = new Random();
        this.frozen = false;
        this.sway = 0.0f;
        this.nodes = new ArrayList<Ribbon>();
        cursor = 0;
        allSettled = false;
        radius = minRadius + random.nextFloat()*(maxRadius-minRadius);
    }

    private void rotateRandomAxis(com.badlogic.gdx.math.f v, float min, float max, boolean negate) {
        com.badlogic.gdx.math.f axis;

        switch (random.nextInt(3)) {
            case 0: axis = new com.badlogic.gdx.math.f(1.0f, 0.0f, 0.0f); break;
            case 1: axis = new com.badlogic.gdx.math.f(0.0f, 1.0f, 0.0f); break;
            default: axis = new com.badlogic.gdx.math.f(0.0f, 0.0f, 1.0f); break;
        }

        int negation = 1;
        if (negate && !random.nextBoolean()) {
            negation = -1;
        }

        // Only the random part carries the sign. With min 0 and negate true the amount lies
        // between -max and max; with negate false it lies in [min, max).
        v.a(axis, min + random.nextFloat() * (max - min) * negation);
    }

    @Override
    public final void reset(final float timeStep) {
        this.timeStep = timeStep;
        // Scaling of twistAngle and velocity compounds if reset is called more than once;
        // spinSpeed is set from its starting 10.
        this.twistAngle *= this.timeStep;
        this.spinSpeed = 10.0f * this.timeStep;
        this.velocity.a(this.timeStep);
    }

    @Override
    public final void setSegments(final ArrayList<Ribbon> nodes, final float speedFactor) {
        this.nodes.addAll(nodes);
        this.anchoredFlags = new boolean[this.nodes.size()];
        this.allSettled = false;
        // The length counts only this call's nodes, not the ones already held from earlier calls.
        float newLength = (minSpacing + random.nextFloat() * (maxSpacing - minSpacing)) * (float) nodes.size();
        this.ribbonAxis = new com.badlogic.gdx.math.f(newLength, 0, 0);
    }

    @Override
    public final void clearSegments() {
        nodes.clear();
    }

    @Override
    public final void update(final float timeStep) {
        position.a += velocity.a*timeStep;
        position.b_3  += velocity.b_3*timeStep;
        position.c  += velocity.c*timeStep;

        rotateRandomAxis(this.wobbleAxis, 0.0f, pitchRate * timeStep * this.timeStep, true);
        rotateRandomAxis(this.sideAxis, swayRate * timeStep * this.timeStep, swayRange* timeStep * this.timeStep, false);

        int negation = random.nextBoolean() ? 1 : -1;

        // One shared sign drives both this sway change and the spinSpeed change.
        this.sway += pitchRate * random.nextFloat() * negation * this.timeStep;

        if(!frozen) {
            // While frozen the wobble no longer turns velocity, but the lead still moves, and the
            // box pull and speed easing still apply.
            this.velocity.a(this.wobbleAxis, (sway*timeStep));
        }

        // swayRange is 0, so spinSpeed stays at its value after reset.
        this.spinSpeed += swayRange * random.nextFloat() * negation;

        upAxis.a(this.sideAxis, this.spinSpeed * this.timeStep*timeStep);

        // the ribbon only starts twisting once every node has reached its place
        if(!this.allSettled) {
            // An empty node list leaves done true, so twisting starts at once.
            boolean done = true;
            for (int i = 0; i < this.anchoredFlags.length; i++) {
                if (!this.anchoredFlags[i]) {
                    done = false;
                    break;
                }
            }
            if(done){
                this.allSettled = true;
            }
        }

        if(this.allSettled){
            this.twistAngle += twistGrowth *timeStep*random.nextFloat() ;
        }

        if(this.twistAngle> twistLimit){
            this.twistAngle = twistLimit;
        }

        ribbonAxis.a(upAxis, this.twistAngle * this.timeStep*timeStep);
        ribbonAxis.a(sideAxis, this.spinSpeed *timeStep);
        // Each update keeps 90% after a push smaller than pitchRate * this.timeStep, so from 0 the
        // size of sway stays under 9 * pitchRate * this.timeStep.
        this.sway *= 0.9f;

        // outside the box: steer back towards the centre
        if(position.a>maxX|position.a<minX | position.b_3 >maxY | position.b_3 <minY  | position.c >maxZ |position.c <minZ){
            // The difference is taken toward (0, 0, minZ), the middle of the box's lowest face.
            com.badlogic.gdx.math.f r = new com.badlogic.gdx.math.f(0-position.a,0-position.b_3, minZ-position.c).d();
            this.velocity.b(r.a(targetSpeed*pullStrength));
        }

        // 1.010101 is about 1/.99: above targetSpeed the .99 factor applies, and below it the near
        // inverse.
        if (this.velocity.c() > targetSpeed) {
            this.velocity.a(.99f);
        } else if (this.velocity.c() < targetSpeed) {
            this.velocity.a(1.010101f);
        }


        //B1 is one end of ribbon
        com.badlogic.gdx.math.f B1 = position.b().b(ribbonAxis.b().d().a(radius));

        //B2 spans from one end of the ribbon to the other
        com.badlogic.gdx.math.f B2 = B1.b().b(ribbonAxis.b().a(2.0f)).b().c(B1);

        for (int i = 0; i < nodes.size(); i++) {
            com.badlogic.gdx.math.f targetPosition;
            Ribbon node = nodes.get(i);
            com.badlogic.gdx.math.f lastPosition = node.position.b();
            // The fraction i/(n-1) spreads nodes evenly from B1 across B2. One node gets 0.
            targetPosition = B1.b().b(B2.b().a(i / Math.max(nodes.size() - 1.0f, 1.0f)));
            com.badlogic.gdx.math.f targetOffset = targetPosition.b().c(node.position) ;
            // Only setSegments clears a flag, so an anchored node follows its target exactly.
            if (this.anchoredFlags[i]) {
                node.position.a = targetPosition.a;
                node.position.b_3 = targetPosition.b_3;
                node.position.c = targetPosition.c;
            }else {
                com.badlogic.gdx.math.f step = targetOffset.b().d().a(this.stepScale * this.timeStep );
                // Passing this test only sets the flag. The node stays put for this update and is
                // set onto its target from the next one.
                if (step.c() *timeStep > targetOffset.c()) {
                    this.anchoredFlags[i] = true;
                }else {
                    node.velocity.b(step);
                    node.velocity.d().a(this.stepScale * this.timeStep );
                    node.move(timeStep);
                }
            }
            // speed comes from the old and new positions over timeStep, so a node set onto a
            // moving target still gets a speed.
            node.speed = lastPosition.b().d(node.position)/timeStep;
            node.velocity.d().a(node.speed);
            // Multiplied once per node per update, so more nodes make stepScale grow faster.
            this.stepScale *= 1.000001f;
        }
    }

    @Override
    public final ArrayList<Ribbon> getSegments(  ) {
        return nodes;
    }

    @Override
    public final int nextIndex() {
            // The cursor advances first: with four nodes successive calls give 1, 2, 3, 0.
            this.cursor++;
            if (this.cursor >= this.nodes.size()) {
                this.cursor = 0;
            }
            return this.cursor;
    }

    @Override
    public final int getTypeId() {
        // Returns the static 2, shared by every WaveRibbon; getVariant likewise returns 4.
        return minGroups;
    }

    @Override
    public final int getVariant() {
        return maxGroups;
    }

}
