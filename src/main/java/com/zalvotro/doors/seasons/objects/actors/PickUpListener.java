/*
 * Tries to put its item into the inventory of the tapped actor's level. On success it plays the
 * click sound, hides the tapped actor if hideSource is set, and calls onPickUp. Unless repeatable,
 * it stops after its first successful pick-up, even if the item later leaves the inventory.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;

/**
 * A tap on the listener's actor puts the item into the inventory.
 */
public class PickUpListener extends ClickListener {

    private final DraggableImage item;
    private final boolean hideSource;
    private final boolean repeatable;
    /**
     * Set on the first successful pick-up; it is only read when the listener is not repeatable.
     */
    private boolean done;

    public PickUpListener(DraggableImage item) {
        this(item, true);
    }

    /** hideSource: the tapped actor is hidden once the item is taken. */
    public PickUpListener(DraggableImage item, boolean hideSource) {
        this(item, hideSource, false);
    }

    /** repeatable: the actor hands the item out again whenever it is not held. */
    public PickUpListener(DraggableImage item, boolean hideSource, boolean repeatable) {
        this.item = item;
        this.hideSource = hideSource;
        this.repeatable = repeatable;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        BaseLevel level = BaseLevel.levelOf(event.getListenerActor());
        // A failed pickUp, because the item is already held or every slot is full, changes
        // nothing, so a later tap can try again.
        if ((done && !repeatable) || level == null || !level.getInventory().pickUp(item)) {
            return;
        }
        done = true;
        AudioManager.instance().playButtonClick();
        if (hideSource) {
            event.getListenerActor().setVisible(false);
        }
        onPickUp();
    }

    /** Runs after the item is taken. */
    public void onPickUp() {
    }
}
