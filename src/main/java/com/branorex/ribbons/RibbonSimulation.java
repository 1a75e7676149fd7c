/*
 * Simulates one ribbon as a lead point that wanders through space, plus trailing segments that
 * each wander on their own while being pulled towards the lead. reset sets timeStep and speed.
 * update moves the lead, turns its axis and spin at random, steers it back when it leaves the box,
 * and nudges its velocity towards speed. It then advances every segment. Segments arrive through
 * setSegments and are held in points, and getSegments returns that same list, so renderers read
 * the objects update moves. Before reset is called, timeStep is zero and the segment pull is zero.
 */
package com.branorex.ribbons;

import java.util.ArrayList;
import java.util.Random;

public class RibbonSimulation implements Ribbon2 {
    /**
     * Sets the initial z velocity and speed. reset multiplies it by timeStep to get the per-update
     * speed.
     */
    public static float cameraDistance = 150F;
    /**
     * The box is centred on x and y but spans only 500 to 700 in z. Leaving it on any side
     * triggers the steer-back in update.
     */
    static float maxX = 451.0F;
    static float minX = -450.0F;
    static float maxY = 451.0F;
    static float minY = -450.0F;
    static float minZ = 500F;
    static float maxZ = 700F;
    private static int minGroups = 1;
    private static int maxGroups = 3;
    private static float spinSpeed = 7.0F;
    /**
     * The fraction of speed added towards the recentre target on each update spent outside the
     * box.
     */
    private static float followFactor = 0.066f;
    /**
     * The fraction of a segment's speed, times timeStep, added towards the lead on each update.
     */
    private static float ribbonSpread = 0.15f;
    private float timeStep;

    Random random;

    // position
  com.badlogic.gdx.math.f position;
  com.badlogic.gdx.math.f velocity;
  com.badlogic.gdx.math.f axis;
  float speed;
  boolean frozen;
  float spin ;
  ArrayList<Ribbon> points;
  /**
   * The cursor advanced by nextIndex.
   */
  private int currentIndex;

  public RibbonSimulation() {
    System.out.println("aaa OTLF");
    random = new Random();
    // x and y start somewhere in -300 to 300, and z starts at 1000, beyond maxZ, so the first
    // updates already steer the lead back.
    position = new com.badlogic.gdx.math.f(-300F + 600F * random.nextFloat(), -300F + 600F * random.nextFloat(), 1000);
    velocity = new com.badlogic.gdx.math.f(0, 0, cameraDistance);
    axis = new com.badlogic.gdx.math.f(0, 0, 1F);
    speed = cameraDistance;
    frozen = false;
    spin = 0;
    points = new ArrayList<Ribbon>();

    currentIndex = 0;
  }

  @Override
  public final void reset(float timeStep) {
      this.timeStep = timeStep;

      // With timeStep 1/60, speed becomes 150/60 = 2.5. That value is the target of update's
      // velocity check and scales its spin changes.
      velocity.a();
      // speed is set from cameraDistance, so calling reset again does not scale it twice.
      speed = cameraDistance * timeStep;
      velocity.d().a(speed);
  }

  @Override
  public final void setSegments(ArrayList<Ribbon> segments, float speedFactor) {
      // Existing points are kept and duplicates are not checked. Each incoming segment is
      // re-randomized at 0.75 of speedFactor.
      for(int i = 0; i < segments.size(); ++i) {
          segments.get(i).randomizeVelocity(0.75F * speedFactor);
      }
      this.points.addAll(segments);
  }

  @Override
  public final void clearSegments() {
      points.clear();
  }

  @Override
  public final void update(float delta) {
          // Plain Euler step: each coordinate moves by velocity times delta.
          position.a += velocity.a * delta;
          position.b_3 += velocity.b_3 * delta;
          position.c += velocity.c * delta;

          // rotate axis by one step of evolution
          float angleMin = 0 * delta; // degrees
          // angleMin is always 0, so each turn lies within plus or minus 90*delta degrees, which
          // is at most 1.5 degrees when delta is 1/60.
          float angleMax = 90.0F * delta; // degrees
          // One of the three unit axes is picked at random, and a new vector is built on every
          // call.
          int randomAxisIndex = random.nextInt(3);
          com.badlogic.gdx.math.f randomAxis;
          if (randomAxisIndex == 0){
              randomAxis = new com.badlogic.gdx.math.f(1, 0, 0);
          }
          else if (randomAxisIndex == 1){
              randomAxis = new com.badlogic.gdx.math.f(0, 1, 0);
          }
          else {
              randomAxis = new com.badlogic.gdx.math.f(0, 0, 1);
          }


          int directionFactor = random.nextBoolean() ? 1 : -1;
          float turnAngle = angleMin + (angleMax - angleMin) * random.nextFloat() * directionFactor;
          axis.a(randomAxis, turnAngle);

          // spin speed up or down (can be negative)
          directionFactor = random.nextBoolean() ? 1 : -1;
          // The spin change is scaled by speed/450. With speed 2.5 and delta 1/60, one step
          // changes spin by at most about 0.00065.
          spin += spinSpeed * delta * random.nextFloat() * directionFactor * (speed / 450.0F);

          // change velocity vector if not frozen
          if (!frozen)
              velocity.a(axis, spin);

          // decelerate spin
          spin *= (1F - 0.1F * delta);

          // steer back towards the centre when outside the bounding box
          if (position.a > maxX || position.a < minX || position.b_3 > maxY || position.b_3 < minY|| position.c > maxZ || position.c < minZ){
              // The target is (0, 0, minZ), so the lead is pulled towards the near z face of the
              // box rather than its middle.
              com.badlogic.gdx.math.f toRecentre = new com.badlogic.gdx.math.f(0 - position.a, 0 - position.b_3, minZ - position.c).d();
              velocity.b(toRecentre.a(speed * followFactor));
          }

          // The factors 0.9 and 10/9 are reciprocals, so one step down followed by one step up
          // cancels out. An exact match with speed leaves velocity as it is.
          if(velocity.c() > speed)
              velocity.a(0.9F);
          else if(velocity.c() < speed)
              velocity.a(10F/9F);
        // move each segment and pull it towards the lead position
        for(int i = 0; i < points.size(); ++i) {
            // Segments use Ribbon's static random and maxSpeed, not this instance's, and reuse the
            // angle limits computed above.
            Ribbon currentSegment = points.get(i);
            currentSegment.position.a += currentSegment.velocity.a * delta;
            currentSegment.position.b_3 += currentSegment.velocity.b_3 * delta;
            currentSegment.position.c += currentSegment.velocity.c * delta;

            Ribbon.randomizeAxis(currentSegment.axis, angleMin, angleMax);

            directionFactor = Ribbon.random.nextBoolean() ? 1 : -1;
            // A segment's age plays the part spin plays for the lead: it changes at random, serves
            // as the turn amount, and then decays.
            currentSegment.age += Ribbon.maxSpeed*delta * Ribbon.random.nextFloat() * directionFactor * (currentSegment.speed / 450.0F);
            if (!currentSegment.finished)
                currentSegment.velocity.a(currentSegment.axis, currentSegment.age);
            currentSegment.age *= (1F - 0.1F * delta);
            com.badlogic.gdx.math.f toLead = new com.badlogic.gdx.math.f(this.position.a - currentSegment.position.a, this.position.b_3 - currentSegment.position.b_3, this.position.c - currentSegment.position.c).d();
            // The pull uses the timeStep stored by reset, not delta, so its strength does not
            // follow the substep size.
            currentSegment.velocity.b(toLead.a(currentSegment.speed * ribbonSpread * timeStep));
            currentSegment.breathe();
        }
  }

    @Override
    public final ArrayList<Ribbon> getSegments() {
        // The live list is returned, so callers see and can change the same segments update moves.
        return points;
    }

    @Override
  public final int nextIndex() {
      // The index moves forward before it is returned and wraps at the list size. With 3 points,
      // successive calls give 1, 2, 0, 1.
      currentIndex++;
        if (currentIndex >= points.size())
            currentIndex = 0;
      return currentIndex;
  }

  @Override
  public final int getTypeId() {
    // Returns minGroups, which is 1.
    return minGroups;
  }

  @Override
  public final int getVariant() {
    // Returns maxGroups, which is 3.
    return maxGroups;
  }
}
