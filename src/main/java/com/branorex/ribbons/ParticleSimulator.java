/*
 * Moves a pool of Ribbon particles through space. setSegments randomizes each segment's velocity
 * and then appends the segments. Each update moves every particle by velocity times elapsedTime
 * and nudges its axis and age with random steps. Particles that leave the Ribbon bounds are turned
 * back toward the point (0, 0, Ribbon.startY). getSegments returns the live list, so callers see
 * every change in place.
 */
package com.branorex.ribbons;

import java.util.ArrayList;
import java.util.Random;

public final class ParticleSimulator implements Ribbon2 
{	
	private float delta;
	private ArrayList<Ribbon> particles = new ArrayList<Ribbon>();
	private int index = 0;
	
	public ParticleSimulator() 
	{
		// Ribbon.maxSpeed is static, so each new simulator redraws it for all ribbons, somewhere
		// from 8 up to 16.
		Ribbon.maxSpeed = new Random().nextFloat() * 8.0f + 8.0f;
	}

	@Override
	public final void reset(float delta)
	{
		this.delta = delta;
	}
	
	@Override
	public final void setSegments(ArrayList<Ribbon> segments, float speedFactor) 
	{
		for (int i = 0; i < segments.size(); i++) {
			segments.get(i).randomizeVelocity(speedFactor);
		}
		particles.addAll(segments);
	}
	
	@Override
	public final void clearSegments() 
	{
		particles.clear();
	}

	@Override
	public final void update(float elapsedTime) 
	{
		for (int j = 0; j < particles.size(); j++) {

			Ribbon particle = particles.get(j);
			
			particle.position.a = particle.position.a + particle.velocity.a * elapsedTime;
			particle.position.b_3 = particle.position.b_3 + particle.velocity.b_3 * elapsedTime;
			particle.position.c = particle.position.c + particle.velocity.c * elapsedTime;

			// The first range argument is always zero, because elapsedTime is multiplied by 0.
			Ribbon.randomizeAxis(particle.axis, elapsedTime * 0.0f, 90.0f * elapsedTime);
	
			int factor = -1;
			if (Ribbon.random.nextBoolean()) {
				factor = 1;
			}
	
			// Takes a random signed step. With maxSpeed 12, elapsedTime 0.01, speed 450 and
			// nextFloat 0.5, age moves by 0.06 up or down.
			particle.age = particle.age + Ribbon.maxSpeed * elapsedTime * Ribbon.random.nextFloat() * factor * (particle.speed / 450f);
	
			if (!particle.finished) {
				particle.velocity.a(particle.axis, particle.age);
			}
			// Then decays toward zero: an elapsedTime of 0.01 keeps 99.9 percent of age.
			particle.age = particle.age * (1 - 0.1f * elapsedTime);
	
			// steer particles that left the bounds back towards the centre
			if (particle.position.a > Ribbon.xMax || particle.position.a < Ribbon.xMin || 
					particle.position.b_3 > Ribbon.zMax || particle.position.b_3 < Ribbon.zMin || 
					particle.position.c > Ribbon.sizeLimit || particle.position.c < Ribbon.startY) {
				
				// The vector is the target (0, 0, startY) minus the position, so it points from
				// the particle toward that point. Then speed times Ribbon.drag is applied as its
				// scale.
				com.badlogic.gdx.math.f vel = new com.badlogic.gdx.math.f(0 - particle.position.a, 0 - particle.position.b_3, Ribbon.startY - particle.position.c).d();
				 particle.velocity.b(vel.a(particle.speed * Ribbon.drag));
			}
			particle.breathe();
		}
	}

	@Override
	public final ArrayList<Ribbon> getSegments() 
	{
		return particles;
	}

	@Override
	public final int nextIndex() 
	{
		index++;
		// Wraps after the last index. With three particles, successive calls return 1, 2, 0, 1,
		// and an empty list always returns 0.
		if (index >= particles.size()) {
			index =0;
		}
		return index;
	}

	@Override
	public final int getTypeId() 
	{
		return 1;
	}

	@Override
	public final int getVariant()
	{
		return 1;
	}
}
