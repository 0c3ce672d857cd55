package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * The items the player holds in a level, shown in slots on the bar under the level. A tap on a slot
 * selects its item (again: deselects); a selected item is used on the scene by its listeners.
 */
public class Inventory {

    public static final int SLOTS = 4;
    public static final float SLOT_SIZE = 100;
    public static final float FIRST_SLOT_X = 20;
    private static final float ICON_SIZE = 90;

    private final Group bar;
    private final Image selection;
    private final Array<DraggableImage> items = new Array<>();
    private DraggableImage selected;

    public Inventory(Group bar) {
        this.bar = bar;
        selection = new Image(ResManager.instance().getTexture("point", "gfx/atlas/game_elements_basic.atlas"));
        selection.setSize(SLOT_SIZE, SLOT_SIZE);
        selection.setColor(new Color(1, 0.9f, 0.4f, 0.5f));
        selection.setVisible(false);
        selection.setTouchable(Touchable.disabled);
        bar.addActor(selection);
        bar.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int slot = (int) Math.floor((x - FIRST_SLOT_X) / SLOT_SIZE);
                if (x >= FIRST_SLOT_X && slot < items.size) {
                    select(items.get(slot) == selected ? null : items.get(slot));
                    AudioManager.instance().playButtonClick();
                }
            }
        });
    }

    /** Puts the item into the first free slot; false when it is held already or all slots are full. */
    public boolean pickUp(DraggableImage item) {
        if (items.contains(item, true) || items.size == SLOTS) {
            return false;
        }
        items.add(item);
        item.clearActions();
        item.setVisible(true);
        item.getColor().a = 1;
        item.setRotation(0);
        bar.addActor(item);
        item.setTouchable(Touchable.disabled);
        float scale = Math.min(1, Math.min(ICON_SIZE / item.getWidth(), ICON_SIZE / item.getHeight()));
        item.setScale(scale);
        layout();
        return true;
    }

    public boolean isSelected(DraggableImage item) {
        return item != null && item == selected;
    }

    public DraggableImage getSelected() {
        return selected;
    }

    /** Uses up the selected item. */
    public void removeSelected() {
        if (selected != null) {
            remove(selected);
        }
    }

    public void deselect() {
        select(null);
    }

    public boolean contains(DraggableImage item) {
        return items.contains(item, true);
    }

    /** The slot of the item, or -1. */
    public int indexOf(DraggableImage item) {
        return items.indexOf(item, true);
    }

    /** Takes the item out of the inventory; the level may put it back into the scene. */
    public void remove(DraggableImage item) {
        if (items.removeValue(item, true)) {
            if (item == selected) {
                select(null);
            }
            item.remove();
            item.setScale(1);
            item.setTouchable(Touchable.enabled);
            layout();
        }
    }

    private void select(DraggableImage item) {
        selected = item;
        layout();
    }

    private void layout() {
        for (int i = 0; i < items.size; i++) {
            DraggableImage item = items.get(i);
            float centerX = FIRST_SLOT_X + SLOT_SIZE * (i + 0.5f);
            // A scaled actor is drawn about its origin: shift by what the scale moves the origin.
            item.setPosition(centerX - item.getWidth() * item.getScaleX() / 2f - item.getOriginX() * (1 - item.getScaleX()),
                    SLOT_SIZE - item.getHeight() * item.getScaleY() / 2f - item.getOriginY() * (1 - item.getScaleY()));
        }
        selection.setVisible(selected != null);
        if (selected != null) {
            selection.setPosition(FIRST_SLOT_X + SLOT_SIZE * indexOf(selected), SLOT_SIZE / 2f);
        }
    }
}
