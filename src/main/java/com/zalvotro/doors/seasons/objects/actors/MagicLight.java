/*
 * A Lever drawn as a tinted point texture stretched over its bounds; it keeps the Lever's hidden
 * start and its leaving tap.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * A way out of light: hidden until the level shows it, then it glows and a tap leaves, as a Lever.
 */
public class MagicLight extends Lever {

    public MagicLight(int levelNumber) {
        super(levelNumber);
        setColor(1, 0.95f, 0.6f, 0.6f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(ResManager.instance().getTexture("point", "gfx/atlas/game_elements_basic.atlas"),
                getX(), getY(), getWidth(), getHeight());
        // Resets the batch tint, so drawing that follows is not tinted with this light's colour.
        batch.setColor(1, 1, 1, 1);
    }
}
