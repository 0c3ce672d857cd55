package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * A particle effect of gfx/particles/ (its images from the basic atlas); visible while it emits.
 */
public class ParticleActor extends Actor {

    private final ParticleEffect effect = new ParticleEffect();

    public ParticleActor(String effectFile) {
        effect.load(Gdx.files.internal("gfx/particles/" + effectFile),
                ResManager.instance().get("gfx/atlas/game_elements_basic.atlas", TextureAtlas.class));
        setVisible(false);
    }

    public ParticleActor(String effectFile, Group parent) {
        this(effectFile);
        parent.addActor(this);
    }

    /** Shows the effect and starts emitting. */
    public void start() {
        setVisible(true);
        effect.reset();
    }

    /** Stops emitting and hides the effect. */
    public void stop() {
        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
            effect.update(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.setPosition(getX(), getY());
        effect.draw(batch);
    }
}
