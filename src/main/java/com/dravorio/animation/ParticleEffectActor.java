package com.dravorio.animation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

/**
 * Actor that plays a particle effect at a fixed position, then hides it and removes itself from
 * the stage once its stop delay has elapsed.
 */
public class ParticleEffectActor extends Actor {
	private boolean runParticleEffect;
	private ParticleEffect effect;
	
	/**
	 * This is constructor method of ParticleEffectActor class
	 * Its initialize particle position  
	 * @param effect
	 * @param x
	 * @param y
	 * @param timeToStop
	 */
	public ParticleEffectActor(ParticleEffect effect, float x, float y,
			float timeToStop) {
		this.effect = effect;
		this.effect.setPosition(x, y);
		Array<ParticleEmitter> emitters = effect.getEmitters();
		for (ParticleEmitter emitter : emitters) {
			// The stop time is raised to the longest emitter life (highMax), so the actor is never
			// removed before the longest-living particle could finish.
			if (timeToStop < emitter.getLife().getHighMax())
				timeToStop = emitter.getLife().getHighMax();
		}
		// Both values are in milliseconds and Actions.delay takes seconds. For example, timeToStop
		// 500 with an emitter highMax of 1500 gives a delay of 1.5 s.
		setEffectStopDuration(timeToStop / 1000.f);
	}
	
	/**
	 * This is constructor method of ParticleEffectActor class
	 * Its initialize particle position
	 * @param effect
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param timeToStop
	 */
	public ParticleEffectActor(ParticleEffect effect, float x, float y,
			int width, int height, float timeToStop) {
		this.effect = effect;
		this.effect.setPosition(x, y);
		Array<ParticleEmitter> emitters = effect.getEmitters();
		for (ParticleEmitter emitter : emitters) {
			if (timeToStop < emitter.getLife().getHighMax())
				timeToStop = emitter.getLife().getHighMax();
		}
		setEffectStopDuration(timeToStop / 1000.f);
	}

	/**
	 * draw method call particle draw method. it checks boolean 
	 * 
	 * varible which is set in set effect stop time method.
	 * boolean varible decides will it draw or not.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (runParticleEffect)
			effect.draw(batch);
	}
	/**
	 * act method call particle effect update method. it checks boolean 
	 * 
	 * varible which is set in set effect stop time method.
	 * boolean varible decides will it update or not.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		// Actions run inside super.act, so the flag may turn false in this same frame, and then
		// this update is skipped.
		if (runParticleEffect)
			effect.update(delta);
	}
	
	public ParticleEffect getEffect() {
		return effect;
	}
	
	private void setEffectStopDuration(float timeToStop) {
		runParticleEffect = true;

		// The flag is cleared before removeActor in the sequence, so drawing and updating stop in
		// the same step in which the actor leaves the stage.
		addAction(Actions.sequence(Actions.delay(timeToStop), new Action() {
			@Override
			public boolean act(float delta) {
				runParticleEffect = false;
				return true;
			}
		}, Actions.removeActor()));

		effect.start();
	}
}
