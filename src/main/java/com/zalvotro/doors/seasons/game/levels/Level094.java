/*
 * Sets up a code puzzle in which four hit areas along the bottom each write a symbol into the next
 * of five slots, going back to the first slot after the fifth. Item holds the four symbol images
 * of one slot and fades between them. The inner Button hands its own index to the current slot,
 * then calls advanceSelection to move on and then checkSolved. isSolved compares each slot's
 * chosen symbol with correctOrder, so the presses 2, 0, 2, 1, 0 made from the start open the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.Config;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Level094 extends BaseLevel {

    public Frame door;
    public Sprite buttonPanel, hint;

    public Group itemGroup;
    public Item[] items;
    public int index;
    public Button[] buttons;

    /**
     * The symbol index wanted in each of the five slots; the loop in isSolved reads it with the
     * indices of items.
     */
    public final int[] correctOrder = new int[]{2, 0, 2, 1, 0};

    // Initiate level id and textures
    public Level094() {
        super();
        levelNumber = 94;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
    }

    @Override
    public boolean isSolved() {
        // Slots that have not been set hold -1, which never matches, so the level cannot be solved
        // until every slot has a symbol.
        for (int i = 0; i < items.length; i++) {
            if (items[i].selected != correctOrder[i]) return false;
        }
        return true;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background("gfx/game/stages/10/bg.jpg"));

        addActor(door = new Frame(levelNumber, "gfx/game/stages/10/"));
        door.setDoorPositions(122, 125, 244, 125);

        buttonPanel = new Sprite(levelNumber, "buttons.png", 0, 0, this);
        hint = new Sprite(levelNumber, "hint.png", 1, 300, this);

        buttons = new Button[4];
        // Four hit areas, each 120 units wide, placed side by side from x 0 to 480; each one
        // carries its symbol number.
        for (int i = 0; i < buttons.length; i++) buttons[i] = new Button(i, i * 120, 0, this);

        itemGroup = new Group();
        itemGroup.setPosition(55, 435);
        addActor(itemGroup);

        TextureRegionDrawable[] frames = new TextureRegionDrawable[4];
        for (int i = 0; i < frames.length; i++) frames[i] = getDrawable("symbol-" + i + ".png");

        items = new Item[5];
        for (int i = 0; i < items.length; i++) items[i] = new Item(i * 80, 0, itemGroup, frames);

        hint.disableTouch();
        buttonPanel.disableTouch();
        // The slots only display symbols, so taps reach only the buttons.
        itemGroup.setTouchable(Touchable.disabled);

        // The slot that the next button press writes to.
        index = 0;
    }

    /**
     * Slides the hint and the slots up by 120 and switches off all four buttons before opening the
     * door.
     */
    @Override
    public void onSolved() {
        hint.addAction(Actions.moveBy(0, 120, 1, Interpolation.swingIn));
        itemGroup.addAction(Actions.moveBy(0, 120, 1, Interpolation.swingIn));
        for (Button b : buttons) b.setTouchable(Touchable.disabled);

        door.open();
    }

    public class Item extends Group {
        public Sprite[] frames;
        public int selected;

        private Item(float x, float y, Group group, TextureRegionDrawable[] drawables) {
            setPosition(x, y);
            group.addActor(this);

            frames = new Sprite[4];

            for (int i = 0; i < frames.length; i++) {
                Sprite sprite = new Sprite(drawables[i]);
                sprite.hide();
                addActor(sprite);
                frames[i] = sprite;
            }

            // The origin is centred on the first frame, so the pop and the pulse scale around the
            // middle of the slot.
            setOrigin(frames[0].getWidth() / 2f, frames[0].getHeight() / 2f);

            selected = -1;
        }

        public void select(int i) {
            // Clearing the actions stops the pulse that advanceSelection put on this slot before
            // the pop plays.
            clearActions();
            addAction(Actions.sequence(Actions.scaleTo(1.4f, 1.4f, 0.1f, Interpolation.sineOut), Actions.scaleTo(1, 1, 0.1f, Interpolation.sineIn)));

            // Pressing the symbol that is already shown still pops the slot but skips the fade.
            if (i == selected) return;
            if (selected != -1) frames[selected].fadeOut(0.3f);
            frames[i].fadeIn(0.3f);
            selected = i;
        }
    }

    public class Button extends Group {
        public final int index;

        private Button(int i, float x, float y, Group group) {
            index = i;
            setPosition(x, y);
            group.addActor(this);
            setSize(120, 120);
            // The fully qualified name is needed because this inner Button shadows the actor class
            // of the same name; the visible box is added only when Config.debug is set.
            if (Config.debug)
                addActor(new com.zalvotro.doors.seasons.objects.actors.Button(0, 0, getWidth(), getHeight()));
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.instance().playButtonClick();
                    // Level094.this.index is the current slot and Button.this.index is the symbol;
                    // selecting before checkSolved means the check already sees the new symbol.
                    items[Level094.this.index].select(Button.this.index);
                    advanceSelection();
                    checkSolved();
                }
            });
        }
    }

    public final void advanceSelection() {
        index++;
        // Wraps after the fifth slot, so a sixth press overwrites slot 0; the new current slot
        // then pulses between scales 1.3 and 1.1 until select clears it.
        if (index == 5) index = 0;
        items[index].addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.2f, Interpolation.sine), Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.sine))));
    }
}
