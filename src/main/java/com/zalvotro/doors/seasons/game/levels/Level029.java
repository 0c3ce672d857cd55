/*
 * Builds a code puzzle scene. Tapping the left area fades a full-screen figures overlay in or out,
 * and tapping the right area shows a CodeLock whose callback calls checkSolved. onSolved removes
 * both tap areas, fades the overlay and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level029 extends BaseLevel {

    public Frame door;

    public Sprite figures;
    public Button rightArea;
    public Button leftArea;

    public CodeLock codeLock;

    public Level029() {
        levelNumber = 29;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);

        door = new Frame(levelNumber);
        door.setDoorPositions(139, 129, 230, 129);

        figures = new Sprite(levelNumber,"figures.png");
        figures.setPosition(0,0);
        // The overlay starts hidden and fully transparent, so the first left tap fades it in.
        figures.hide();
        figures.setAlpha(0f);

        leftArea = new Button(5,245,100,150);
        leftArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps are ignored while a fade is running, so opposing fades cannot overlap; the
                // current visibility picks the direction.
                if(figures.getActions().size == 0) {
                    AudioManager.instance().playButtonClick();

                    if(figures.isVisible()) {
                        figures.fadeOut(0.3f);
                    } else {
                        figures.fadeIn(0.3f);
                    }
                }
            }
        });

        rightArea = new Button(355,240,100,150);
        rightArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The lock is shown only when it is not already visible and the level is not
                // completed.
                if(!codeLock.isVisible() && !isCompleted()) {
                    codeLock.show();
                }
            }
        });

        // This callback is the only path to checkSolved in this level.
        codeLock = new CodeLock("1811", new Runnable() {
            @Override
            public void run() {
                checkSolved();
            }
        });
        codeLock.setVisible(false);

        addActor(background);
        addActor(door);
        addActor(figures);
        addActor(leftArea);
        addActor(rightArea);
        addActor(codeLock);
    }

    @Override
    public void onSolved() {
        // Removing both areas stops any further toggles or lock openings after solving.
        leftArea.remove();
        rightArea.remove();

        figures.fadeOut(0.3f);

        door.open();
    }

    @Override
    public boolean isSolved() {
        return true;
    }

}
