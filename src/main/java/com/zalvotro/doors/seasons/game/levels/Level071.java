/*
 * Runs a two-step puzzle: first load a slider with two kettlebells and lift it high enough, then
 * use the key that appears to unlock the door. A click on the slider while a kettlebell is the
 * selected inventory item puts that kettlebell on the slider. The slider can only be dragged once
 * both are on it. If it is released above y 400, it drops back, fades away, and the cover and key
 * are revealed. Dropping the key on the lock animates the lock away and calls checkSolved.
 * isSolved returns true, so onSolved raises the nameplate and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level071 extends BaseLevel {
    public Frame door;
    public Sprite cover;
    public Sprite lock;
    public Sprite nameplate;
    /**
     * Holds the placed kettlebells. Its child count is what allows dragging in touchDown.
     */
    public Group slider;
    public DraggableImage key;
    public DraggableImage kettlebell0;
    public DraggableImage kettlebell1;

    public Level071() {
        this.levelNumber = 71;
        this.assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        this.assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        this.assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
    }

    @Override
    public boolean isSolved() {
        // Returns true with no condition. In this class, checkSolved is called only once the lock
        // animation ends, so that call is what finishes the level.
        return true;
    }

    @Override
    public void create() {
        super.create();
        addActor(new Background("gfx/game/stages/08/bg.jpg"));

        this.door = new Frame(this.levelNumber, "gfx/game/stages/08/");
        this.door.setDoorPositions(115.0f, 130.0f, 237.0f, 130.0f);
        addActor(this.door);

        this.cover = new Sprite(this.levelNumber, "cover.png", 58.0f, 0.0f, this);
        this.lock = new Sprite(this.levelNumber, "lock.png", 211.0f, 227.0f, this);
        this.nameplate = new Sprite(this.levelNumber, "nameplate.png", 153.0f, 324.0f, this);
        this.key = new DraggableImage(this.levelNumber, "key.png", 180.0f, 30.0f, this);
        this.kettlebell0 = new DraggableImage(this.levelNumber, "kettlebell-0.png", 199.0f, 402.0f, this);
        this.kettlebell1 = new DraggableImage(this.levelNumber, "kettlebell-1.png", 411.0f, 93.0f, this);
        this.slider = new Group();
        this.slider.setPosition(100.0f, 40.0f);
        // A Group's own hit test uses its size, so giving it 280x150 lets the slider take clicks
        // while it still has no children.
        this.slider.setSize(280.0f, 150.0f);
        addActor(this.slider);
        setupListeners();
    }

    @Override
    public void onSolved() {
        // The nameplate moves up 100 over 0.5 s while the door opens.
        this.nameplate.addAction(Actions.moveBy(0.0f, 100.0f, 0.5f, Interpolation.sine));
        this.door.open();
    }

    public final void setupListeners() {
        this.cover.hide();
        this.key.hide();
        this.nameplate.disableTouch();
        this.cover.disableTouch();
        this.key.setTouchSize(80.0f, 80.0f);
        this.lock.setTouchSize(100.0f, 100.0f);
        this.slider.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the selected kettlebell is taken, and each is placed at its own fixed spot
                // on the slider. It is made untouchable so that clicks on it fall through to the
                // slider.
                if (Level071.this.inventory.isSelected(Level071.this.kettlebell0)) {
                    AudioManager.instance().playButtonClick();
                    Level071.this.inventory.removeSelected();
                    Level071.this.kettlebell0.setTouchable(Touchable.disabled);
                    Level071.this.kettlebell0.setPosition(109.0f, 29.0f);
                    Level071.this.kettlebell0.show();
                    Level071.this.slider.addActor(Level071.this.kettlebell0);
                    // kettlebell0 is put at index 1 and kettlebell1 at index 0, so kettlebell1 is
                    // drawn behind whichever order they were placed in.
                    Level071.this.kettlebell0.setZIndex(1);
                } else if (Level071.this.inventory.isSelected(Level071.this.kettlebell1)) {
                    AudioManager.instance().playButtonClick();
                    Level071.this.inventory.removeSelected();
                    Level071.this.kettlebell1.setTouchable(Touchable.disabled);
                    Level071.this.kettlebell1.setPosition(82.0f, 31.0f);
                    Level071.this.kettlebell1.show();
                    Level071.this.slider.addActor(Level071.this.kettlebell1);
                    Level071.this.kettlebell1.setZIndex(0);
                }
            }
        });
        DragListener sliderDrag = new DragListener() {
            public float max = 500.0f;
            // The drag keeps the slider's y between 40 and 500. The release animation also drops
            // it back to 40.
            public float min = 40.0f;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The slider only moves once both kettlebells are on it.
                if (Level071.this.slider.getChildren().size != 2) {
                    return false;
                }
                AudioManager.instance().playButtonClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // y is local to the slider, which moves with the finger. From y 40, touched at
                // local 20 and dragged to local 120, the new y is 40 + 100 = 140, then clamped to
                // 40..500.
                Level071.this.slider.setY(MathUtils.clamp((y - getTouchDownY()) + Level071.this.slider.getY(), this.min, this.max));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playButtonClick();
                // Released high enough, the slider reveals the key once it has dropped back.
                final boolean unlocked = Level071.this.slider.getY() > 400.0f;
                // Taps are blocked until the fall finishes, and they are turned back on only when
                // the lift fell short.
                Level071.this.slider.setTouchable(Touchable.disabled);
                // The slider falls back to (100, 40), its start position. The success effects run
                // after it lands, so the key appears only after the drop sound.
                Level071.this.slider.addAction(Actions.sequence(Actions.moveTo(100.0f, this.min, 0.3f, Interpolation.pow3In), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.instance().playDrop();
                        if (unlocked) {
                            AudioManager.instance().playSuccess();
                            VibrateManager.instance().vibrate();
                            // The slider fades out and is hidden, so it can no longer be touched.
                            // The key appears at 0.6 alpha.
                            Level071.this.slider.addAction(Actions.sequence(Actions.alpha(0.0f, 0.2f), Actions.hide()));
                            Level071.this.cover.fadeIn(0.3f);
                            Level071.this.key.show();
                            Level071.this.key.setAlpha(0.0f);
                            Level071.this.key.addAction(Actions.alpha(0.6f, 0.3f));
                            return;
                        }
                        Level071.this.slider.setTouchable(Touchable.enabled);
                    }
                })));
                // Called last so the base listener ends the drag only after the return animation
                // has been queued.
                super.touchUp(event, x, y, pointer, button);
            }
        };
        // A 1-pixel tap square makes the drag begin on almost any movement, so small vertical
        // moves already shift the slider.
        sliderDrag.setTapSquareSize(1.0f);
        this.slider.addListener(sliderDrag);
        // Inserted at index 0 so it runs before the key's other listeners. A click brings the key
        // from 0.6 to full opacity.
        this.key.insertListener(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Level071.this.key.setAlpha(1.0f);
            }
        });
        this.lock.addListener(new ItemDropListener(this.key) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playUnlock();
                Level071.this.lock.setTouchable(Touchable.disabled);
                // The lock slides 50 to the right and down to y -20, turning to 60 degrees, with
                // its alpha going to 0.4 over 0.6 s. checkSolved waits until the sequence ends, so
                // the door opens after the lock has fallen.
                Level071.this.lock.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(Level071.this.lock.getX() + 50.0f, -20.0f, 0.5f, Interpolation.swingIn), Actions.rotateTo(60.0f, 0.5f, Interpolation.swingIn), Actions.alpha(0.4f, 0.6f, Interpolation.sineIn)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.instance().playDrop();
                        VibrateManager.instance().vibrate();
                        Level071.this.checkSolved();
                    }
                })));
            }
        });
    }
}
