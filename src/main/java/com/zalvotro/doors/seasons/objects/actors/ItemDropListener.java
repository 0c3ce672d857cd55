/*
 * Acts only when the level holding the tapped actor has this listener's item selected. It then
 * takes the item out of the inventory, unless consume is false, and calls onItemUsed; taps made
 * without that item selected are ignored.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;

/**
 * Fires when its item, selected in the inventory, is used on the listener's actor.
 */
public abstract class ItemDropListener extends ClickListener {

    private final DraggableImage item;
    private final boolean consume;

    public ItemDropListener(DraggableImage item) {
        this(item, true);
    }

    /** consume false: the item stays in the inventory and onItemUsed manages it. */
    public ItemDropListener(DraggableImage item, boolean consume) {
        this.item = item;
        this.consume = consume;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        BaseLevel level = BaseLevel.levelOf(event.getListenerActor());
        // An actor outside any level gives a null level, and nothing runs.
        if (level != null && level.getInventory().isSelected(item)) {
            if (consume) {
                // Removed before onItemUsed, so the hook sees the item no longer held.
                level.getInventory().removeSelected();
            }
            onItemUsed();
        }
    }

    public abstract void onItemUsed();
}
