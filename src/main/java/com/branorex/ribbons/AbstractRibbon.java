/*
 * Drives a formation of segments along a shared path. Each update moves position by velocity and
 * applies randomly drifting yaw, pitch and roll angles to a frame (right, up, forward), to
 * velocity and to a list of points; the turned points and the position then become one target per
 * segment. Segments are pulled toward their targets by a tension-scaled step until they are
 * flagged settled, and after that they are snapped onto their targets. When position leaves a
 * fixed box, the rotation state is zeroed and the shape is steered by whichever of four candidate
 * headings scores highest. Calls must come in the order constructor, reset (creates velocity and
 * timeStep), setSegments (sizes settled and runs initSegments), then update.
 */
package com.branorex.ribbons;

import com.badlogic.gdx.math.f;

import java.util.ArrayList;
import java.util.Random;

public abstract class AbstractRibbon implements Ribbon2 {

    /**
     * Static, so every instance shares one pair of values, and getTypeId and getVariant return
     * whatever was last assigned here.
     */
    protected static int minGroups, maxGroups;

    /**
     * Created lazily by the first constructor and shared by all instances; reset and update both
     * draw from it.
     */
    private static Random random;
    public static float baseSpeed = 200f;

    /**
     * Turn-around box: x from -500 to 501, y from -500 to 501, z from 400 to 1000. The constructor
     * picks a start z of 800 to 1300, so a shape can begin outside the box and turn on its first
     * update.
     */
    static float maxX = 400 + 101, minX = -400 -100, maxY = 400 + 101, minY = -400 - 100, minZ = 400 , maxZ = 400 + 600;

    private static float defaultTension = 400;
    /**
     * Starts at 400 and grows by a factor of 1.000001 for each segment processed in update, so
     * larger formations tighten faster.
     */
    private float tension = defaultTension;

    private f position;

    float speed;

    boolean active;

    /**
     * points and targets are matched by index. update overwrites targets at each point index and
     * reads it at each segment index, so targets must already hold that many entries.
     */
    protected java.util.ArrayList<f> points = new java.util.ArrayList<f>();
    protected java.util.ArrayList<f> targets = new java.util.ArrayList<f>();

    protected ArrayList<Ribbon> segments;
    private int cursor;

    /**
     * One flag per segment, reallocated by setSegments. Once a flag is set it is never cleared
     * here, and update snaps that segment to its target from then on.
     */
    private boolean settled[];
    private boolean settledAll;

    private f right = new f(1, 0 , 0);
    private f up = new f(0, 1 ,0);
    private f forward = new f(0, 0 ,1);

    /**
     * Angles accumulate their speeds and are clamped to ±90 in update; the boundary branch resets
     * all six to zero.
     */
    private float yawAngle = 0, pitchAngle = 0, rollAngle = 0, yawSpeed = 0, pitchSpeed = 0, rollSpeed = 0;

    private f velocity;

    public AbstractRibbon() {
        if (random == null) {
            random = new Random();
        }
        position = new f(-300 + random.nextFloat() * 600, -300 + random.nextFloat() * 600, 800 + random.nextFloat() * 500);
        speed = baseSpeed;
        active = false;
        segments = new java.util.ArrayList<Ribbon>();
        cursor = 0;
        settledAll = false;
    }

    /**
     * Passes the same forward axis and angle f*dt to every point and to up, right and velocity, so
     * the shape and its frame stay in step. forward is the axis and is left unchanged.
     */
    private void rotateAroundForward(float dt, float f) {
        for (int i = 0; i < points.size(); i++) {
            points.get(i).a(forward, f * dt);
        }
        up.a(forward, f * dt);
        right.a(forward, f * dt);
        velocity.a(forward, f * dt);
    }

    /**
     * Same pattern as rotateAroundForward, but the axis is right and the rate is fixed at 60 per
     * unit of dt.
     */
    private void rotateAroundRight(float dt) {
        for (int i = 0; i < points.size(); i++) {
            points.get(i).a(right, 60f * dt);
        }
        up.a(right, 60f * dt);
        forward.a(right, 60f * dt);
        velocity.a(right, 60f  * dt);
    }

    /**
     * Called at the end of setSegments, after segments holds the new entries and settled has been
     * sized to match.
     */
    protected abstract void initSegments();

    @Override
    public final void reset(float dt) {
        // vel is uniform between Ribbon.minVelocity and Ribbon.maxVelocity. speed is read from
        // velocity only after both scalings, so it depends on dt as well as on vel, and update
        // steers velocity back toward it.
        float vel = Ribbon.minVelocity + random.nextFloat() * (Ribbon.maxVelocity - Ribbon.minVelocity);
        this.timeStep = dt;
        velocity = new f(0, 0, 1).a(vel);
        velocity.a(dt);
        speed = velocity.c();
    }

    @Override
    public final void setSegments(ArrayList<Ribbon> segs, float speedFactor) {
        // addAll appends, so a second call without clearSegments keeps the old segments. settled
        // is rebuilt for the whole list, which clears every earlier flag.
        segments.addAll(segs);
        settled = new boolean[segments.size()];
        initSegments();
    }

    private float timeStep;

    @Override
    public final void clearSegments() {
        segments.clear();
    }

    @Override
    public final void update(float dt) {
        //move the whole shape, yaw pitch and roll
        position.a += velocity.a * dt;
        position.b_3 += velocity.b_3 * dt;
        position.c += velocity.c * dt;


        // Yaw and pitch accelerations fall in [-150, 150) and roll in [-350, 350). Speeds
        // integrate these with dt, but the angles below add the speeds without dt.
        float yawAcceleration = -150 + random.nextFloat() * 300;
        yawSpeed += yawAcceleration * dt;
        float pitchAcceleration = -150 + random.nextFloat() * 300;
        pitchSpeed += pitchAcceleration * dt;
        float rollAcceleration = -350 + random.nextFloat() * 700;
        rollSpeed += rollAcceleration * dt;


        yawAngle += yawSpeed;
        pitchAngle += pitchSpeed;
        rollAngle += rollSpeed;

        //limit rotation
        if (yawAngle > 90)
            yawAngle = 90;
        else if (yawAngle < -90)
            yawAngle = -90;

        if (pitchAngle > 90)
            pitchAngle = 90;
        else if (pitchAngle < -90)
            pitchAngle = -90;

        if (rollAngle > 90)
            rollAngle = 90;
        else if (rollAngle < -90)
            rollAngle = -90;

        //rotate shape
        for (int i = 0; i < points.size(); i++ ) {
            // Each of the three blocks uses one frame vector as its axis and applies angle*dt to
            // the points, the other two frame vectors and velocity. The order is yaw about right,
            // then pitch about up, then roll about forward, and each block sees the frame already
            // changed by the blocks before it.
            points.get(i).a(right, yawAngle * dt);
        }
        up.a(right, yawAngle * dt);
        forward.a(right, yawAngle * dt);
        velocity.a(right, yawAngle * dt);

        for (int i = 0; i < points.size(); i++) {
            points.get(i).a(up, pitchAngle * dt);
        }
        right.a(up, pitchAngle * dt);
        forward.a(up, pitchAngle * dt);
        velocity.a(up, pitchAngle * dt);

        for (int i = 0; i < points.size(); i++) {
            points.get(i).a(forward, rollAngle * dt);
        }
        up.a(forward, rollAngle * dt);
        right.a(forward, rollAngle * dt);
        velocity.a(forward, rollAngle * dt);

        //set target points
        for (int i = 0; i < points.size(); i++) {
            // Targets are rebuilt every update from the freshly rotated points and the current
            // position.
            f t = points.get(i).b();
            t = t.b(position);
            targets.set(i, t);
        }

        // A latch. With an empty settled array the loop finds nothing unsettled, so the latch is
        // set on the first update.
        if (!settledAll) {
            boolean allSent = true;
            for (int i = 0; i < settled.length; i++) {
                if (!settled[i]) {
                    allSent = false;
                    break;
                }
            }
            if (allSent) {
                settledAll = true;
            }
        }

        // Zeroing every angle and speed restarts the random drift from rest, so the steering below
        // is not fighting the accumulated rotation.
        if (position.a > maxX || position.a < minX || position.b_3 > maxY || position.b_3 < minY|| position.c > maxZ || position.c < minZ) {
            //BOUNDARY REACHED, TURN AROUND
            rollSpeed = 0;
            rollAngle = 0;
            pitchSpeed = 0;
            pitchAngle = 0;
            yawSpeed = 0;
            yawAngle = 0;

            // centerVec is built from the offset to (0, 0, 500) and is used to score each
            // candidate heading through e.
            f centerVec = new f(0 - position.a, 0 - position.b_3, 500 - position.c).d();
            f left = forward.b();
            f left60 = right.b();
            f leftVec = velocity.b().d();
            left60.a(left, -60f);
            leftVec.a(left60, 60f);

            float left60Dot = centerVec.e(leftVec);

            f fwd = forward.b();
            f rightVec60 = right.b();
            // left60 is reused here to hold the right-hand candidate, which is turned by +60
            // instead of -60.
            left60 = velocity.b().d();
            rightVec60.a(fwd, 60f);
            left60.a(rightVec60, 60f);

            float right60Dot = centerVec.e(left60);

            float currentDot = centerVec.e(velocity.b().d());

            f pitchUp60 = right.b();
            f pitchUpVec60 = velocity.b().d();
            pitchUpVec60.a(pitchUp60, 60f);

            float pitchUpVec60Dot = centerVec.e(pitchUpVec60);

            boolean rightIsOut = false, leftIsOut = false, currentIsOut = false, upIsOut = false;

            // A flag is set only when its score is strictly the largest of the four. On a tie no
            // flag is set, the final else-if sees currentIsOut false and upIsOut false, and no
            // rotation happens.
            if (right60Dot > left60Dot && right60Dot > currentDot && right60Dot > pitchUpVec60Dot) {
                rightIsOut = true;
            }
            if (currentDot > left60Dot && currentDot > right60Dot && currentDot > pitchUpVec60Dot) {
                currentIsOut = true;
            }
            if (pitchUpVec60Dot > left60Dot && pitchUpVec60Dot > right60Dot && pitchUpVec60Dot > currentDot) {
                upIsOut = true;
            }
            if (left60Dot > right60Dot && left60Dot > currentDot && left60Dot > pitchUpVec60Dot) {
                leftIsOut = true;
            }

            if (leftIsOut) {
                rotateAroundForward(dt, -60);
                rotateAroundRight(dt);
            } else if (rightIsOut) {
                rotateAroundForward(dt, 60);
                rotateAroundRight(dt);
            } else if (!currentIsOut) {
                if (upIsOut) {
                    rotateAroundRight(dt);
                }
            }
        }

        // Nudges velocity by 1% per update, scaling by 0.99 or by 1/0.99 (about 1.0101) depending
        // on how velocity.c() compares with speed. When they are exactly equal, velocity is left
        // alone.
        if (velocity.c() > speed) {
            velocity.a(0.99f);
        } else if (velocity.c() < speed){
            velocity.a(1.0f / 0.99f);
        }

        //attract all the segments to the target points of the rotated shape
        for (int i = 0; i < segments.size(); i++) {
            Ribbon r = segments.get(i);
            f target = targets.get(i);
            f lastPos = r.position.b();
            f d = target.b();
            d.c(r.position);
            if (settled[i]) {
                r.position.a = target.a;
                r.position.b_3 = target.b_3;
                r.position.c = target.c;
            } else {
                f step = d.b();
                step = step.d();
                step = step.a(tension * timeStep);
                // dist scales step.c() by dt and is compared with d.c(). Once dist is larger, the
                // segment is flagged settled without moving this update, and from the next update
                // on it is snapped onto its target.
                float dist = step.c() * dt;
                float target2 = d.c();
                if (dist > target2) {
                    settled[i] = true;
                } else {
                    r.velocity.b(step);
                    r.velocity.d().a(tension * timeStep);
                    r.move(dt);
                }

            }
            // Speed is derived from the displacement over dt, so dt must be nonzero here.
            float newSpeed = lastPos.b().d(r.position) / dt;
            r.speed = newSpeed;
            r.velocity.d().a(r.speed);

            // This runs once per segment. With 100 segments, tension grows by about 1.0001 per
            // update.
            tension *= 1.000001f;
        }
    }

    @Override
    public final ArrayList<Ribbon> getSegments() {
        return segments;
    }

    @Override
    public final int nextIndex() {
        // Increments before wrapping, so with 3 segments and cursor at 0 it returns 1, 2, 0, 1 and
        // so on. With no segments it always returns 0.
        cursor++;
        if (cursor >= segments.size()) {
            cursor = 0;
        }
        return cursor;
    }

    @Override
    public final int getTypeId() {
        return minGroups;
    }

    @Override
    public final int getVariant() {
        return maxGroups;
    }
}
