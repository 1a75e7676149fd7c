/*
 * Runs one ribbon group that drifts as a whole and re-places its nodes on each step. initShape
 * seeds liveNodes and pendingNodes with one ribbon per entry in nodes. update moves the group and
 * builds a transformed ribbon for each live node into pendingNodes. It then copies those positions
 * back into nodes and derives each node's speed from the move. pendingNodes and anchoredFlags are
 * indexed in step with the node lists, so each must hold at least as many entries as they do.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.math.f;

public class FountainRibbons extends BaseRibbon{

    @Override
    protected final void initShape(){
        int len = nodes.size();
        for(int i = 0; i < len; i++) {
            // degs is uniform in [0, 180), since maxAngle2 is 180.
            float degs = random.nextFloat() * maxAngle2;
            f rotation = new f().a().a(degs);
            f position = nodes.get(i).position.b();
            f velocity = nodes.get(i).velocity.b();
            float size = nodes.get(i).size;
            Ribbon ribbon = new Ribbon(position, velocity, size, "all", 1.0F);
            ribbon.axis = ribbon.axis.b();
            // The ribbon's position is replaced by the rotation vector; the node position only
            // feeds the constructor.
            ribbon.position = rotation;
            liveNodes.add(ribbon);
            pendingNodes.add(ribbon);
        }
    }

    public FountainRibbons(){
        // This group type fixes its own group-count bounds at two to four.
        minGroups = 2;
        maxGroups = 4;
    }

    @Override
    public final void update(float delta){
        position.a += velocity.a * delta;
        position.b_3 += velocity.b_3 * delta;
        position.c += velocity.c * delta;
        // Two draws are discarded before the damping check; removing them would change every later
        // value from this generator.
        random.nextFloat();
        random.nextFloat();
        // About one update in ten, damping is nudged by a value in [-0.1, 0.1).
        if (random.nextFloat() < 0.1) {
            damping += -0.1 + random.nextFloat() * 0.2;
        }

        twistAngle += maxAngle * delta;
        for(int j = 0; j < liveNodes.size(); ++j){
            f position = liveNodes.get(j).position.b();
            f velocity = liveNodes.get(j).velocity.b();
            float size = liveNodes.get(j).size;
            Ribbon ribbon = new Ribbon(position, velocity, size, "all", 1.0F);
            ribbon.position = ribbon.position.b();
            ribbon.position.a(wobble, twistAngle);
            ribbon.position.a(scale);
            ribbon.position.b(this.position.b());
            // Written with set, so pendingNodes must already have an entry at each index j.
            pendingNodes.set(j, ribbon);
        }

        rotateRandomAxis(sway, spreadFactor * delta * timeStep);
        int direction = random.nextBoolean() ? 1 : -1;
        phase += spreadFactor * random.nextFloat() * direction * timeStep;
        velocity.a(sway, phase * delta);
        // allSettled latches: once every anchoredFlags entry has been true, it stays set.
        if(!allSettled){
            boolean allAnchored = true;
            int i = 0;
            while(true){
                if(i >= anchoredFlags.length){
                    break;
                }
                if(!anchoredFlags[i]){
                    allAnchored = false;
                    break;
                }
                ++i;
            }
            if(allAnchored){
                allSettled = true;
            }
        }
        if (position.a > maxX || position.a < minX || position.b_3 > maxY || position.b_3 < minY || position.c > ceilingZ || position.c < floorZ) {
            pullToFloor();
        }

        normalizeSpeed();

        for (int i = 0; i < nodes.size(); i++) {
            Ribbon node = nodes.get(i);
            Ribbon pendingNode = pendingNodes.get(i);
            f oldNodePos = node.position.b();
            f newPos = pendingNode.position.b();
            newPos.c(node.position);
            anchoredFlags[i] = true;
            if(anchoredFlags[i]){
                node.position.a = pendingNode.position.a;
                node.position.b_3 = pendingNode.position.b_3;
                node.position.c = pendingNode.position.c;
            }
            // Speed is the value of d() between the old and new position divided by delta, so
            // delta must be nonzero.
            node.speed = oldNodePos.b().d(node.position) / delta;
            node.velocity.d().a(node.speed);
            // radius grows by a factor of 1.000001 per node on each update, so groups with more
            // nodes grow faster.
            radius *= 1.000001F;
        }
    }

    private static float maxAngle2 = 180.0F;

}
