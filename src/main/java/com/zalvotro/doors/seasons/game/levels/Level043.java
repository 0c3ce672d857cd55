/*
 * Builds a level in which a glowworm flies around the scene and the player catches it with the
 * empty bottle. The filled bottle can then light the left or right side of the room, and a tap on
 * the top zone opens a code lock whose callback solves the level. The listeners set up in create
 * pass the bottles back and forth through the inventory and switch the visibility of the lights,
 * the zones and the filled bottle. The catch has to come first, because it is the only step that
 * reveals the three zones; they start hidden and so receive no taps.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level043 extends BaseLevel
{

    /**
     * Three tap regions. The top one opens the code lock, and the left and right ones each light
     * or darken one side with a bottle.
     */
    public Button zoneTop;
    public Button zoneLeft;
    public Button zoneRight;

    public CodeLock codeLock;

    /**
     * The empty bottle. The glowworm listener and the lit zones expect it to be the selected
     * inventory item.
     */
    public DraggableImage bottle;

    public Sprite glowworm;
    /**
     * The filled bottle, hidden until the glowworm is caught. It and the empty bottle swap places
     * in the inventory at each use of a side zone.
     */
    public DraggableImage bottleGlowworm;

    public Sprite lightLeft;
    public Sprite lightRight;
    public Frame door;

    public Level043()
    {
        levelNumber = 43;
    }

    @Override
    public void create()
    {
        super.create();
        Background background = new Background(levelNumber);

        door = new Frame(levelNumber);
        door.setDoorPositions(109, 135, 245, 135);

        glowworm = new Sprite(levelNumber, "glowworm.png");
        glowworm.setPosition(8, 474);

        lightLeft = new Sprite(levelNumber, "light_left.png");
        lightLeft.setPosition(0, 0);
        lightRight = new Sprite(levelNumber, "light_right.png");
        lightRight.setPosition(110, 0);

        bottle = new DraggableImage(levelNumber, "bottle.png");
        bottle.setPosition(425, 19);
        // The bottle starts not draggable and is made draggable when the glowworm is caught.
        bottle.draggable = false;

        bottleGlowworm = new DraggableImage(levelNumber, "bottle_glowworm.png");
        // This start position is never seen, because the catch moves the bottle under the touch
        // point before showing it.
        bottleGlowworm.setPosition(0, 0);

        zoneTop = new Button(0, 245, 100, 150);
        zoneTop.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps do nothing while the lock is already showing or after the level is
                // completed, so the lock is never shown twice.
                if (!codeLock.isVisible() && !isCompleted())
                {
                    codeLock.show();
                }
            }
        });

        zoneLeft = new Button(0, 0, 100, 200);
        zoneRight = new Button(380, 0, 100, 200);

        // zoneTop's listener reads this field only at tap time, so assigning it after that
        // listener is registered works.
        codeLock = new CodeLock("158736", new Runnable()
        {
            @Override
            public void run()
            {
                checkSolved();
            }
        });
        codeLock.setVisible(false);

        addActor(background);
        addActor(door);

        addActor(glowworm);

        // The zones are added before the lights so the lights draw over them. The lights are made
        // untouchable below so taps still reach the zones beneath.
        addActor(zoneLeft);
        addActor(zoneRight);

        addActor(lightLeft);
        addActor(lightRight);

        addActor(bottle);
        addActor(bottleGlowworm);

        // zoneTop and the lock are added last, so they sit above the bottles and lights in both
        // drawing and hit order.
        addActor(zoneTop);

        addActor(codeLock);

        bottleGlowworm.hide();

        lightLeft.hide();
        // Zero alpha together with hide keeps the light unseen until a zone fades it in.
        lightLeft.setAlpha(0);
        lightLeft.setTouchable(Touchable.disabled);

        lightRight.hide();
        lightRight.setAlpha(0);
        lightRight.setTouchable(Touchable.disabled);

        // The zones start hidden, and scene2d gives hidden actors no hits, so no zone reacts
        // before the glowworm is caught.
        zoneTop.setVisible(false);
        zoneLeft.setVisible(false);
        zoneRight.setVisible(false);

        glowworm.addListener(new ClickListener()
        {
            // Acting on touch down rather than on click means the catch counts at the press. A
            // click would need the release to land over the glowworm, which keeps moving.
            // Returning true claims the touch whether or not the bottle is selected.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Without the empty bottle selected, the touch is swallowed and nothing happens.
                if (getInventory().isSelected(bottle))
                {
                    getInventory().removeSelected();
                    AudioManager.instance().playButtonClick();

                    glowworm.hide();

                    // This centres the full bottle on the touch point. The touch is local to the
                    // glowworm, so its position is added. With the glowworm at (8, 474), a touch
                    // at (10, 20), getWidth() = 60 and getHeight() = 80, the result is (8+10−30, 474+20−40) =
                    // (−12, 454).
                    bottleGlowworm.setPosition(glowworm.getX() + x - bottleGlowworm.getWidth() / 2, glowworm.getY() + y - bottleGlowworm.getHeight() / 2);
                    bottle.draggable = true;
                    bottleGlowworm.setVisible(true);

                    // The filled bottle takes the empty one's place in the inventory.
                    getInventory().pickUp(bottleGlowworm);

                    // All three zones become tappable only from this point on.
                    zoneTop.setVisible(true);

                    zoneLeft.setVisible(true);
                    zoneRight.setVisible(true);
                }

                return true;
            }
        });
        zoneLeft.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The filled bottle lights this side over one second, and the empty bottle returns
                // to the inventory, centred on the tap.
                if (getInventory().isSelected(bottleGlowworm))
                {
                    getInventory().removeSelected();
                    AudioManager.instance().playButtonClick();

                    lightLeft.fadeIn(1);
                    bottle.setPosition(zoneLeft.getX() + x - bottle.getWidth() / 2,
                            zoneLeft.getY() + y - bottle.getHeight() / 2);

                    // The empty bottle can now be used on this lit zone, which takes the else
                    // branch; that branch needs the light's action count below 2. The forever
                    // flicker action added at the end of create always counts as one, so any
                    // further action on the light blocks the refill.
                    getInventory().pickUp(bottle);
                } else if (lightLeft.isVisible() && lightLeft.getActions().size < 2 && getInventory().isSelected(bottle))
                {
                    // This is reached when lightLeft.isVisible() is true, lightLeft.getActions().size is below 2 and
                    // the empty bottle is selected. It puts the glowworm back in the bottle and
                    // dims the light.
                    getInventory().removeSelected();
                    AudioManager.instance().playButtonClick();

                    lightLeft.fadeOut(0.3f);
                    bottleGlowworm.setPosition(zoneLeft.getX() + x - bottle.getWidth() / 2,
                            zoneLeft.getY() + y - bottle.getHeight() / 2);
                    getInventory().pickUp(bottleGlowworm);
                }

            }
        });
        zoneRight.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Mirrors zoneLeft for the right light. A tap at (30, 120) in this zone, which
                // starts at (380, 0), centres the empty bottle on (410, 120).
                if (getInventory().isSelected(bottleGlowworm))
                {
                    getInventory().removeSelected();
                    AudioManager.instance().playButtonClick();

                    lightRight.fadeIn(1);

                    bottle.setPosition(zoneRight.getX() + x - bottle.getWidth() / 2,
                            zoneRight.getY() + y - bottle.getHeight() / 2);
                    getInventory().pickUp(bottle);
                } else if (lightRight.isVisible() && lightRight.getActions().size < 2 && getInventory().isSelected(bottle))
                {
                    getInventory().removeSelected();
                    AudioManager.instance().playButtonClick();

                    // The light fades out faster (0.3 s) than it fades in (1 s).
                    lightRight.fadeOut(0.3f);

                    bottleGlowworm.setPosition(zoneRight.getX() + x - bottle.getWidth() / 2,
                            zoneRight.getY() + y - bottle.getHeight() / 2);

                    // The filled bottle goes back into the inventory, so the player can light
                    // either side again.
                    getInventory().pickUp(bottleGlowworm);
                }

            }
        });

        // The glowworm keeps flying to random points of the level
        float duration = 0.4f;
        // The sixteen targets lie between 0 and the level's width and height. They are drawn once
        // while the sequence is built, so forever replays the same path, one loop every 6.4 s (16
        // × 0.4 s).
        glowworm.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),

                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),

                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),

                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), duration, Interpolation.sine)

        )));

        // The lights flicker by jittering around their place
        duration = 0.1f;
        // The four steps add up to (−2+1+0+1, −1−1+1+1) = (0, 0), so each 0.4 s loop ends where it
        // began and the light never drifts.
        lightLeft.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(
                        -2, -1, duration, Interpolation.sine),
                Actions.moveBy(
                        1, -1, duration, Interpolation.sine),
                Actions.moveBy(
                        0, 1, duration, Interpolation.sine),
                Actions.moveBy(
                        1, 1, duration, Interpolation.sine)
        )));

        // These steps also add up to zero: (2−1+0−1, −1+1−2+2) = (0, 0).
        lightRight.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(
                        2, -1, duration, Interpolation.sine),
                Actions.moveBy(
                        -1, 1, duration, Interpolation.sine),
                Actions.moveBy(
                        0, -2, duration, Interpolation.sine),
                Actions.moveBy(
                        -1, 2, duration, Interpolation.sine)
        )));
    }

    @Override
    public void onSolved()
    {
        door.open();
    }

    /**
     * This always returns true, so the level is solved as soon as the code lock's callback calls
     * checkSolved.
     */
    @Override
    public boolean isSolved()
    {
        return true;
    }

}
