package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;

/**
 * An item: a tap on it in the scene takes it into the level's inventory.
 */
public class DraggableImage extends Sprite {

    /** False: the item is not to be dragged; init() then makes it take no taps (the level hands it over). */
    public boolean draggable = true;

    public DraggableImage(int levelNumber, String levelFile) {
        super(levelNumber, levelFile);
        addPickUpListener();
    }

    /** The given listener replaces the tap that takes the item. */
    public DraggableImage(int levelNumber, String levelFile, EventListener listener) {
        super(levelNumber, levelFile);
        addListener(listener);
    }

    public DraggableImage(int levelNumber, String levelFile, float x, float y, Group parent) {
        this(levelNumber, levelFile);
        setPosition(x, y);
        parent.addActor(this);
    }

    public DraggableImage(String texturePath, float x, float y, Group parent) {
        super(texturePath, x, y, parent);
        addPickUpListener();
    }

    /** Puts a listener ahead of the item's own tap listener. */
    public void insertListener(int index, EventListener listener) {
        getListeners().insert(index, listener);
    }

    /** Called once the level has added the item: one that is not draggable takes no taps. */
    public void init() {
        setTouchable(draggable ? Touchable.enabled : Touchable.disabled);
    }

    private void addPickUpListener() {
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                BaseLevel level = BaseLevel.levelOf(DraggableImage.this);
                if (level != null && level.getInventory().pickUp(DraggableImage.this)) {
                    AudioManager.instance().playButtonClick();
                }
            }
        });
    }
}
