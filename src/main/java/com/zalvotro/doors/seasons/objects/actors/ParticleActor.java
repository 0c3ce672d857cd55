/*
 * Wraps a ParticleEffect loaded from a file under gfx/particles/, taking its images from
 * ResManager by path instead of loading textures from disk. Each act moves the effect to the
 * actor's position and advances it, and draw draws it. The actor never takes touches and stays
 * hidden until start().
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * A particle effect of gfx/particles/ at the actor's position: visible and emitting from start()
 * until stop().
 */
public class ParticleActor extends Actor {

    private static final String FOLDER = "gfx/particles/";

    private final ParticleEffect effect = new ParticleEffect() {
        @Override
        protected Texture loadTexture(FileHandle file) {
            return ResManager.instance().get(file.path(), Texture.class);
        }
    };

    public ParticleActor(String effectFile) {
        effect.load(Gdx.files.internal(FOLDER + effectFile), Gdx.files.internal(FOLDER));
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    public ParticleActor(String effectFile, Group parent) {
        this(effectFile);
        parent.addActor(this);
    }

    public void start() {
        setVisible(true);
        // Positioned before start, so the first particles are emitted at the actor.
        effect.setPosition(getX(), getY());
        effect.start();
    }

    public void stop() {
        setVisible(false);
        // reset drops the live particles; hiding the actor keeps the effect from being drawn.
        effect.reset();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.setPosition(getX(), getY());
        // The stage acts hidden actors too, so the effect is updated every frame; only drawing
        // depends on visibility.
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }
}
