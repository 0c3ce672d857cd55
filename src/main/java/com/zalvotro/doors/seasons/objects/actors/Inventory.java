/*
 * Keeps up to four held items in a row of slots on a bar group, and shows each one as a scaled
 * icon stored at the same index as its item in a parallel array. A tap on the bar toggles the
 * selected item. A drag from a draggable item selects it and moves a ghost copy across the stage;
 * on release, a touchDown and touchUp pair is fired at the actor under the drop point, so that
 * actor's click listeners see the selected item. Every change to the items or to the selection
 * ends in layout(), which places the icons and the highlight.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * The items the player holds in a level, shown as icons in slots on the bar under the level; a
 * picked item leaves the scene until the level puts it back. A tap on a slot selects its item
 * (again: deselects); a selected item is used on the scene by its listeners. A draggable item
 * dragged out of its slot is selected and used where it is dropped.
 */
public class Inventory {

    /**
     * pickUp refuses any further item once this many are held.
     */
    public static final int SLOTS = 4;
    /**
     * Width of one slot along the bar, and the edge of the square highlight; slot 0 starts at
     * FIRST_SLOT_X in bar coordinates.
     */
    public static final float SLOT_SIZE = 100;
    public static final float FIRST_SLOT_X = 20;
    /**
     * Largest icon edge: bigger drawables are scaled down to fit it, smaller ones keep scale 1.
     */
    private static final float ICON_SIZE = 90;

    private final Group bar;
    private final Image selection;
    /**
     * items and icons stay index-aligned, so an item's slot index is also its icon's index.
     */
    private final Array<DraggableImage> items = new Array<>();
    private final Array<Image> icons = new Array<>();
    /**
     * null when nothing is selected; when set, it is one of items, because select only receives
     * items from itemAt and remove clears it.
     */
    private DraggableImage selected;

    public Inventory(Group bar) {
        this.bar = bar;
        selection = new Image(ResManager.instance().getTexture("point", "gfx/atlas/game_elements_basic.atlas"));
        selection.setSize(SLOT_SIZE, SLOT_SIZE);
        selection.setColor(new Color(1, 0.9f, 0.4f, 0.5f));
        selection.setVisible(false);
        // Untouchable, so a tap on the highlight still hits the bar and reaches its click
        // listener.
        selection.setTouchable(Touchable.disabled);
        bar.addActor(selection);
        bar.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                DraggableImage item = itemAt(x);
                if (item != null) {
                    // A second tap on the selected item's slot deselects it; a tap on another slot
                    // moves the selection there.
                    select(item == selected ? null : item);
                    AudioManager.instance().playButtonClick();
                }
            }
        });
        bar.addListener(new DragListener() {
            private Image ghost;

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                // getTouchDownX is where the press began in bar coordinates, so the item comes
                // from the starting slot rather than from where the drag has reached.
                DraggableImage item = itemAt(getTouchDownX());
                if (item == null || !item.draggable) {
                    // cancel ends this drag, so drag and dragStop are not called for it and ghost
                    // stays null.
                    cancel();
                    return;
                }
                select(item);
                Image icon = icons.get(indexOf(item));
                ghost = new Image(item.getDrawable());
                // The ghost takes the icon's shown size, which is its size times its fit scale.
                ghost.setSize(icon.getWidth() * icon.getScaleX(), icon.getHeight() * icon.getScaleY());
                ghost.setTouchable(Touchable.disabled);
                bar.getStage().addActor(ghost);
                // Places the ghost under the pointer at once, without waiting for the next move.
                drag(event, x, y, pointer);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                if (ghost != null) {
                    // Centres the ghost on the pointer in stage coordinates.
                    ghost.setPosition(event.getStageX() - ghost.getWidth() / 2f, event.getStageY() - ghost.getHeight() / 2f);
                }
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                if (ghost != null) {
                    ghost.remove();
                    ghost = null;
                    // The selection made in dragStart is still in place here, so listeners on the
                    // drop target see the item as selected.
                    useAt(bar.getStage(), event.getStageX(), event.getStageY());
                }
            }
        });
    }

    private DraggableImage itemAt(float barX) {
        // Example: barX 245 gives (245 - 20) / 100 = 2.25, floored to 2, which is slot 2 if three
        // items are held; a barX below 20 gives a negative slot, which the check rejects.
        int slot = (int) Math.floor((barX - FIRST_SLOT_X) / SLOT_SIZE);
        return barX >= FIRST_SLOT_X && slot < items.size ? items.get(slot) : null;
    }

    /** The selected item is used where it was dropped: as a tap on the actor there. */
    private static void useAt(Stage stage, float stageX, float stageY) {
        // With touchable true, hit returns the deepest touchable actor at the point; over empty
        // space it returns null, and the drop does nothing.
        Actor target = stage.hit(stageX, stageY, true);
        if (target == null) {
            return;
        }
        // A touchDown and a touchUp at the same point, fired at the target, let a ClickListener on
        // it or on its parents treat them as a click.
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(stage);
            event.setStageX(stageX);
            event.setStageY(stageY);
            target.fire(event);
        }
    }

    /** Takes the item out of the scene into the first free slot; false when it is held or all are full. */
    public boolean pickUp(DraggableImage item) {
        // The check is by identity, so an item already held is never added twice.
        if (contains(item) || items.size == SLOTS) {
            return false;
        }
        // The item leaves its parent in the scene; the bar shows a new icon of the same drawable
        // in its place.
        item.remove();
        Image icon = new Image(item.getDrawable());
        icon.setTouchable(Touchable.disabled);
        // The longer side is fitted into ICON_SIZE without enlarging: a 180x90 drawable gets
        // min(1, 0.5, 1) = 0.5, while a 60x40 one keeps scale 1.
        icon.setScale(Math.min(1, Math.min(ICON_SIZE / icon.getPrefWidth(), ICON_SIZE / icon.getPrefHeight())));
        items.add(item);
        icons.add(icon);
        bar.addActor(icon);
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
        // true compares by identity, not by equals; indexOf does the same.
        return items.contains(item, true);
    }

    /** The slot of the item, or -1. */
    public int indexOf(DraggableImage item) {
        return items.indexOf(item, true);
    }

    /** Takes the item out of the inventory; the level may put it back into the scene. */
    public void remove(DraggableImage item) {
        int index = indexOf(item);
        if (index >= 0) {
            items.removeIndex(index);
            // removeIndex returns the icon, which is then taken off the bar.
            icons.removeIndex(index).remove();
            if (item == selected) {
                selected = null;
            }
            layout();
        }
    }

    private void select(DraggableImage item) {
        selected = item;
        layout();
    }

    private void layout() {
        for (int i = 0; i < icons.size; i++) {
            Image icon = icons.get(i);
            // Slot i's icon is centred at x = 20 + 100 * (i + 0.5) and y = 100; a 90-wide icon at
            // scale 1 in slot 1 starts at x = 125.
            icon.setPosition(FIRST_SLOT_X + SLOT_SIZE * (i + 0.5f) - icon.getWidth() * icon.getScaleX() / 2f,
                    SLOT_SIZE - icon.getHeight() * icon.getScaleY() / 2f);
        }
        selection.setVisible(selected != null);
        if (selected != null) {
            // The highlight covers slot index from x = 20 + 100 * index, and from y = 50 to 150,
            // so it is centred on the icon row at y = 100.
            selection.setPosition(FIRST_SLOT_X + SLOT_SIZE * indexOf(selected), SLOT_SIZE / 2f);
        }
    }
}
