package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * A particle effect of gfx/particles/ at the actor's position; visible while it emits.
 */
public class ParticleActor extends Actor {

    private final ParticleEffect effect;

    public ParticleActor(String effectFile) {
        effect = new ParticleEffect(ResManager.instance().get("gfx/particles/" + effectFile, ParticleEffect.class));
        setVisible(false);
    }

    public ParticleActor(String effectFile, Group parent) {
        this(effectFile);
        parent.addActor(this);
    }

    /** Shows the effect and starts it over. */
    public void start() {
        effect.reset();
        setVisible(true);
    }

    public void stop() {
        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
            effect.setPosition(getX(), getY());
            effect.update(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }
}
