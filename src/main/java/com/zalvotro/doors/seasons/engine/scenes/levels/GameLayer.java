/*
 * Holds a level's scene actors in one group the size of the level; placeActor moves an item into
 * it, first taking it out of the level's inventory when it is there.
 */
package com.zalvotro.doors.seasons.engine.scenes.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;

/**
 * The group that holds a level's scene actors, as large as the level.
 */
public class GameLayer extends Group {

    private final BaseLevel level;

    public GameLayer(BaseLevel level) {
        this.level = level;
        setSize(level.getWidth(), level.getHeight());
    }

    /** Puts an actor (an item taken back from the inventory) into the scene at x, y on top. */
    public void placeActor(Actor actor, float x, float y, boolean touchable) {
        placeActor(actor, x, y);
        actor.setTouchable(touchable ? Touchable.enabled : Touchable.disabled);
    }

    /** The same, with the actor's touchability as it was. */
    public void placeActor(Actor actor, float x, float y) {
        // Only a DraggableImage can be in the inventory; one found there is removed before it is
        // added here.
        if (actor instanceof DraggableImage && level.getInventory().contains((DraggableImage) actor)) {
            level.getInventory().remove((DraggableImage) actor);
        }
        // Group.addActor takes the actor from any previous parent and puts it last, so it draws on
        // top.
        addActor(actor);
        actor.setPosition(x, y);
        actor.setVisible(true);
    }
}
