/*
 * Moves a lead point around a box and lines the nodes up along a turning segment tied to that
 * point. setSegments adds nodes, sizes anchoredFlags and sets ribbonAxis from a random spacing.
 * reset stores the outer step and rescales velocity and spin. update moves the lead, turns the
 * axes by small random amounts, steers back when outside the box, eases speed toward targetSpeed
 * and draws each node toward an evenly spaced target. update reads anchoredFlags, so setSegments
 * has to run first, and reset sets the timeStep that update scales by.
 */
package com.branorex.ribbons;

import java.util.ArrayList;
import java.util.Random;

public class SpiralRibbon implements Ribbon2 {

    /**
     * Spacing per node; setSegments multiplies a draw from [15, 45) by the number of nodes passed
     * in.
     */
    public static float minSpacing = 15f;
    public static float maxSpacing = 45;
    public static float maxSpeed=900,minSpeed=200;
    static float maxX =  451;
    static float minX = -450;
    static float maxY =  451;
    static float minY = -450;
    static float minZ =  300;
    static float maxZ =  700;

    /**
     * With timeStep 1/60 the twist grows by at most 80/60 ≈ 1.33 per update, so reaching maxTwist
     * 180 takes at least 135 settled updates.
     */
    private static float twistRampRate =80f;
    private static float maxTwist =180f;
    /**
     * swayRate and swayRange are both 0, so sideAxis is handed an amount of 0 and spinSpeed keeps
     * the value reset gave it.
     */
    private static float swayRate =0f;
    private static float swayRange = 0f;
    /**
     * targetSpeed starts at minSpeed 200, so each pull back toward the box uses 200 * .022 = 4.4.
     */
    private static float pullStrength = .022f;
    private static float nodeSpacingFactor = 400f;
    private static int minGroups=1;
    private static int maxGroups =3;
    private static float wobbleRate = .5f;

    /**
     * Grows by 1.000001 for every node on every update; a million node updates multiply it by
     * about 2.72.
     */
    private float stepScale = nodeSpacingFactor;

    private float sway = 0.0f;
    private float twistAngle = 0.0f;
   private  float spinSpeed = 10.0f;
    private float timeStep;

    Random random = new Random();
    /**
     * The lead starts with x and y in [-300, 300) and z in [200, 700); the velocity is given a
     * value in [200, 900).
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

    public SpiralRibbon() {
        // Replaces the Random that the field initializers already used for position and velocity,
        // so later draws come from this one.
        random = new Random();
        this.frozen = false;
        this.sway = 0.0f;
        this.nodes = new ArrayList<Ribbon>();
        cursor = 0;
        allSettled = false;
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
        // Every call multiplies twistAngle and velocity by timeStep again, so calling reset twice
        // compounds their scaling; spinSpeed is set from its starting 10.
        this.timeStep = timeStep;
        this.twistAngle *= this.timeStep;
        this.spinSpeed = 10.0f * this.timeStep;
        this.velocity.a(this.timeStep);
    }

    @Override
    public final void setSegments(final ArrayList<Ribbon> nodes, final float speedFactor) {
        // Appends to the held nodes. The flag array gets one entry per held node, none anchored.
        this.nodes.addAll(nodes);
        this.anchoredFlags = new boolean[this.nodes.size()];
        this.allSettled = false;
        // Only the nodes passed now count: 10 new nodes at spacing 30 give a length of 300 even if
        // older nodes are still held.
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

        rotateRandomAxis(this.wobbleAxis, 0.0f, wobbleRate * timeStep * this.timeStep, true);
        rotateRandomAxis(this.sideAxis, swayRate * timeStep * this.timeStep, swayRange* timeStep * this.timeStep, false);

        int negation = random.nextBoolean() ? 1 : -1;

        // sway gets a random push here and keeps only 90% at the end of each update, so starting
        // from 0 its size stays below 9 * wobbleRate * this.timeStep.
        this.sway += wobbleRate * random.nextFloat() * negation * this.timeStep;

        if(!frozen) {
            // While frozen only this wobble turn is skipped; the lead still moves, and the box
            // pull and speed easing below still apply.
            this.velocity.a(this.wobbleAxis, (sway*timeStep));
        }

        this.spinSpeed += swayRange * random.nextFloat() * negation;

        upAxis.a(this.sideAxis, this.spinSpeed * this.timeStep*timeStep);

        // the ribbon only starts twisting once every node has reached its place
        if(!this.allSettled) {
            // With no nodes the array is empty, done stays true and twisting starts on the first
            // update.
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
            this.twistAngle += twistRampRate*timeStep*random.nextFloat();
        }

        if(this.twistAngle>maxTwist){
            this.twistAngle = maxTwist;
        }

        ribbonAxis.a(upAxis, this.twistAngle * this.timeStep*timeStep);
        ribbonAxis.a(sideAxis, this.spinSpeed*timeStep);
        this.sway *= 0.9f;

        // outside the box: steer back towards the centre
        if(position.a>maxX|position.a<minX | position.b_3 >maxY | position.b_3 <minY  | position.c >maxZ |position.c <minZ){
            // The difference is taken toward (0, 0, minZ), the middle of the box's lowest face.
            com.badlogic.gdx.math.f r = new com.badlogic.gdx.math.f(0-position.a,0-position.b_3, minZ-position.c).d();
            this.velocity.b(r.a(targetSpeed*pullStrength));
        }

        // 1.010101 is about 1/.99, so the down and up factors are near inverses on either side of
        // targetSpeed.
        if (this.velocity.c() > targetSpeed) {
            this.velocity.a(.99f);
        } else if (this.velocity.c() < targetSpeed) {
            this.velocity.a(1.010101f);
        }


        // B1 and B2 are rebuilt from position and ribbonAxis on every update, so the targets
        // follow the lead and turn with the axis.
        com.badlogic.gdx.math.f B1 = position.b().b(ribbonAxis);
        com.badlogic.gdx.math.f B2 = position.b().c(ribbonAxis).b().c(B1);

        for (int i = 0; i < nodes.size(); i++) {
            com.badlogic.gdx.math.f targetPosition;
            Ribbon node = nodes.get(i);
            com.badlogic.gdx.math.f lastPosition = node.position.b();
            // Node i gets the fraction i/(n-1) along B2: 5 nodes give 0, .25, .5, .75 and 1. A
            // single node gets 0.
            targetPosition = B1.b().b(B2.b().a(i / Math.max(nodes.size() - 1.0f, 1.0f)));
            com.badlogic.gdx.math.f targetOffset = targetPosition.b().c(node.position) ;
            // Only setSegments clears a flag, so an anchored node is copied onto its target in
            // every later update.
            if (this.anchoredFlags[i]) {
                node.position.a = targetPosition.a;
                node.position.b_3 = targetPosition.b_3;
                node.position.c = targetPosition.c;
            }else {
                com.badlogic.gdx.math.f step = targetOffset.b().d().a(this.stepScale * this.timeStep );
                // When step's c() times timeStep exceeds targetOffset's c(), the node is flagged
                // instead of moved. It stays still for this update and is placed on its target
                // from the next one on.
                if (step.c() *timeStep > targetOffset.c()) {
                    this.anchoredFlags[i] = true;
                }else {
                    node.velocity.b(step);
                    node.velocity.d().a(this.stepScale * this.timeStep );
                    node.move(timeStep);
                }
            }
            // speed is recomputed from the old and new positions over timeStep, including for a
            // node placed straight onto its target.
            node.speed = lastPosition.b().d(node.position)/timeStep;
            node.velocity.d().a(node.speed);
            this.stepScale *= 1.000001f;
        }
    }

    @Override
    public final ArrayList<Ribbon> getSegments(  ) {
        return nodes;
    }

    @Override
    public final int nextIndex() {
            // The cursor advances before it is returned: three nodes give 1, 2, 0, 1, and an empty
            // list gives 0 on every call.
            this.cursor++;
            if (this.cursor >= this.nodes.size()) {
                this.cursor = 0;
            }
            return this.cursor;
    }

    @Override
    public final int getTypeId() {
        // Returns the static 1, shared by every SpiralRibbon; getVariant likewise returns 3.
        return minGroups;
    }

    @Override
    public final int getVariant() {
        return maxGroups;
    }

}
