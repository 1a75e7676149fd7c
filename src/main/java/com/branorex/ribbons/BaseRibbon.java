/*
 * Shared base for ribbon shapes. It keeps the node list, an anchored flag for each node, the live
 * and pending node lists and a random start position, and leaves the layout to initShape. A caller
 * hands in nodes with setSegments, which sizes the flags to every held node, empties the live and
 * pending lists and then calls initShape. reset stores the step and builds a new velocity.
 * pullToFloor and normalizeSpeed are helpers that subclasses use to steer velocity.
 */
package com.branorex.ribbons;

import java.util.ArrayList;
import java.util.Random;

public abstract class BaseRibbon implements Ribbon2 {


    static float maxX =  51;
    static float minX = -50;
    static float maxY =  51;
    static float minY = -50;
    static float floorZ = 600;
    static float ceilingZ =1000;

    /**
     * Static, so one value serves every subclass instance; pullToFloor multiplies it by
     * speedLimit, giving 120 * .0066 = .792.
     */
    private static float pullFactor = .0066f;
    private static float defaultRadius = 400f;
    /**
     * Static and shared by all subclasses, and getTypeId and getVariant return these, so a value
     * set for one ribbon type holds for every other BaseRibbon type too.
     */
    protected static int minGroups;
    protected static int maxGroups;
    protected static float spreadFactor = .5f;

    protected Random random;

    protected float radius;
    protected com.badlogic.gdx.math.f velocity;
    protected float timeStep;
    protected boolean[] anchoredFlags;

    protected ArrayList<Ribbon> liveNodes;
    protected ArrayList<Ribbon> pendingNodes;
    protected float phase=0f;

    protected com.badlogic.gdx.math.f position;
    float speedLimit=120f;
    boolean frozen;
    protected ArrayList<Ribbon> nodes;
    private int cursor;
    protected boolean allSettled;

    protected com.badlogic.gdx.math.f sway;
    protected com.badlogic.gdx.math.f wobble;

    protected float twistAngle = 0f;
    protected float maxAngle = 360f;

    protected float scale = 1f;
    protected float damping = .1f;
    protected abstract void initShape();

    public BaseRibbon() {
        liveNodes=new ArrayList<Ribbon>();
        pendingNodes=new ArrayList<Ribbon>();
        this.radius =defaultRadius;
        random = new Random();
        // The start point has x and y in [-100, 100) and z in [400, 900).
        position = new com.badlogic.gdx.math.f(-100+random.nextFloat()*200,-100+random.nextFloat()*200,400+random.nextFloat()*500);

        frozen = false;
        nodes = new ArrayList<Ribbon>();
        cursor = 0;
        allSettled = false;
        sway = new com.badlogic.gdx.math.f().a();
        wobble = new com.badlogic.gdx.math.f().a();
    }

    @Override
    public void reset(final float timeStep) {
        this.timeStep = timeStep;
        // r lies in [120, 250) and is passed into the new velocity, so each reset picks a fresh
        // random value.
        float r =(float)(120+random.nextFloat()*130);
        velocity = new com.badlogic.gdx.math.f().a().a(r) ;
    }

    public final void rotateRandomAxis(com.badlogic.gdx.math.f v, float max) {
        com.badlogic.gdx.math.f axis;

        // Picks the x, y or z unit axis with equal odds; the amount passed below lies in [0, max)
        // with a random sign.
        switch (random.nextInt(3)) {
            case 0: axis = new com.badlogic.gdx.math.f(1.0f, 0.0f, 0.0f); break;
            case 1: axis = new com.badlogic.gdx.math.f(0.0f, 1.0f, 0.0f); break;
            default: axis = new com.badlogic.gdx.math.f(0.0f, 0.0f, 1.0f); break;
        }

        int negation = 1;
        if (!random.nextBoolean()) {
            negation = -1;
        }

        v.a(axis,  random.nextFloat() * (max) * negation);
    }

    @Override
    public final void setSegments(final ArrayList<Ribbon> nodes, final float speedFactor) {
        this.nodes.addAll(nodes);
        this.anchoredFlags = new boolean[this.nodes.size()];
        // initShape rebuilds liveNodes and pendingNodes for every held node.
        liveNodes.clear();
        pendingNodes.clear();
        initShape();
    }

    @Override
    public final void clearSegments() {
        // Only the node list is emptied; anchoredFlags keeps its old length until the next
        // setSegments.
        nodes.clear();
    }

    @Override
    public final ArrayList<Ribbon> getSegments(  ) {
        return nodes;
    }

    @Override
    public final int nextIndex() {
            // The cursor advances before it is returned, so with three nodes successive calls give
            // 1, 2, 0, 1; with no nodes the check 1 >= 0 resets it to 0 every time.
            this.cursor++;
            if (this.cursor >= this.nodes.size()) {
                this.cursor = 0;
            }
            return this.cursor;
    }

    @Override
    public final int getTypeId() {
        return minGroups;
    }

    @Override
    public final int getVariant() {
        return maxGroups;
    }

    protected final void pullToFloor(){
                     // The first argument holds the difference from position to the point (0, 0,
                     // floorZ); position (10, -20, 700) gives (-10, 20, -100).
                     com.badlogic.gdx.math.f r = new com.badlogic.gdx.math.f(0-position.a,0-position.b_3,floorZ -position.c).d();
                     velocity.b(r.a(speedLimit *pullFactor));
                 }

    public final void normalizeSpeed(){
                // 1.010101 is about 1/.99, so the slow-down and speed-up factors are close
                // inverses on either side of speedLimit.
                if (velocity.c() > speedLimit) {
                    velocity.a(.99f);
                } else if (velocity.c() < speedLimit) {
                    velocity.a(1.010101f);
                }
             }
}
