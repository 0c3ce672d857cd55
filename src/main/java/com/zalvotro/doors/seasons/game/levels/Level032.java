/*
 * Sets up a level with 14 tappable regions around a door, where a tap shows or hides a region's
 * highlight image. After every tap the level's checkSolved() is called. isSolved() holds only when
 * every region's highlight visibility equals its expected flag. onSolved() fixes the flickering
 * symbol at full opacity, locks the regions and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ActorManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level032 extends BaseLevel {
    public Sprite symbol;
    public Frame door;
    public Array<RegionButton> buttons;

    public Level032() {
        super();
        levelNumber = 32;
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background(levelNumber);

        door = new Frame(levelNumber);
        door.setDoorPositions(132, 128, 235, 128);
        symbol = new Sprite(levelNumber, "symbol.png");
        symbol.setPosition(172, 464);
        symbol.setAlpha(0.5F);
        // Endless flicker of five 0.2 s steps, 1 s per cycle, moving between alpha 0.2 and 0.5;
        // onSolved() clears it.
        symbol.addAction(Actions.forever(
                Actions.sequence(
                        Actions.alpha(0.3F, 0.2F, Interpolation.sine),
                        Actions.alpha(0.5F, 0.2F, Interpolation.sine),
                        Actions.alpha(0.4F, 0.2F, Interpolation.sine),
                        Actions.alpha(0.2F, 0.2F, Interpolation.sine),
                        Actions.alpha(0.5F, 0.2F, Interpolation.sine))));
        TextureRegionDrawable region = getDrawable("hover.png");
        buttons = new Array<>();
        // The boolean is the expected highlight state: 7 regions expect it shown and 7 expect it
        // hidden, so 7 regions are wrong at the start.
        buttons.add(new RegionButton(true, 300, 510, region));
        buttons.add(new RegionButton(false, 385, 450, region));
        buttons.add(new RegionButton(true, 385, 350, region));
        buttons.add(new RegionButton(false, 385, 250, region));
        buttons.add(new RegionButton(true, 385, 150, region));
        buttons.add(new RegionButton(true, 330, 20, region));
        buttons.add(new RegionButton(false, 235, 20, region));
        buttons.add(new RegionButton(true, 140, 20, region));
        buttons.add(new RegionButton(false, 45, 20, region));
        buttons.add(new RegionButton(false, 0, 150, region));
        buttons.add(new RegionButton(true, 0, 250, region));
        buttons.add(new RegionButton(true, 0, 350, region));
        buttons.add(new RegionButton(false, 0, 450, region));
        buttons.add(new RegionButton(false, 85, 510, region));

        addActor(background);
        // Regions are added after the background and before the door and symbol, so those two draw
        // over them.
        for (RegionButton button: buttons) addActor(button);
        addActor(door);
        addActor(symbol);
    }

    @Override
    public boolean isSolved() {
        // Returns false at the first region whose highlight doesn't match.
        for (RegionButton button: buttons)
            if (!button.isCorrect()) return false;
        return true;
    }

    @Override
    public void onSolved() {
        // The flicker is cleared before the alpha is set, or its next step would overwrite the
        // 1.0.
        symbol.clearActions();
        symbol.setAlpha(1.0F);
        for (RegionButton button: buttons) {
            // After onSolved no region can be toggled, so the matched state stays as it is.
            button.setTouchable(Touchable.disabled);
        }
        door.open();
    }

    public class RegionButton extends Group {
        public Button area;
        public Sprite image;
        /**
         * Fixed at construction; it says whether the highlight should end up visible.
         */
        public final boolean expected;

        public RegionButton(boolean expected, float x, float y, TextureRegionDrawable highlight) {
            super();
            this.expected = expected;
            setPosition(x,y);

            area = new Button(0,0,90,90);

            image = new Sprite(highlight);
            // Highlights start hidden, so regions whose expected flag is false match from the
            // start.
            image.hide();

            addActor(area);
            addActor(image);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.instance().playButtonClick();
                    // The image's visibility is the region's only state, and isCorrect() reads it
                    // directly.
                    if (!image.isVisible()) image.show();
                    else image.hide();
                    // checkSolved() runs after every toggle, whether or not the region now matches.
                    Level032.this.checkSolved();
                }
            });

            ActorManager.instance().register(this);
        }

        // the region is right when its highlight visibility matches the expected state
        public boolean isCorrect() {
            return expected == image.isVisible();
        }
    }
}
