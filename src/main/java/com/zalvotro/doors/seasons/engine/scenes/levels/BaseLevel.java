/*
 * Runs one puzzle room as a scene: the room's actors go into a GameLayer, and a bar with the
 * inventory and a back button hangs below it. Adding an actor to the level goes into that layer
 * instead, so subclasses place things in room coordinates. Subclasses build in create, calling
 * super first, begin play in start, which show runs after its own before step, and report
 * completion through isSolved. checkSolved turns that into a one-time solve that records the level
 * in ProgressManager and calls onSolved, and leave then moves on to the next level or the stage
 * list.
 */
package com.zalvotro.doors.seasons.engine.scenes.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.managers.LevelManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.Inventory;

/**
 * A level: a 480x600 room above the inventory bar. Its actors live in the game layer; solving it
 * (checkSolved while isSolved holds) records it as passed and runs onSolved once.
 */
public abstract class BaseLevel extends GameScene {

    public static final float WIDTH = 480;
    public static final float HEIGHT = 600;
    /**
     * The bar sits just below the room, from y = -BAR_HEIGHT to 0 in the level's own coordinates.
     */
    public static final float BAR_HEIGHT = 200;

    protected Inventory inventory;

    /** The steps the player has done in this level. */
    protected final Progress progress = new Progress();

    private GameLayer gameLayer;
    private CodeLock codeLock;
    /**
     * Set once by checkSolved; create clears it so a rebuilt level can be solved again.
     */
    private boolean completed;

    public BaseLevel() {
        // The level is lifted by BAR_HEIGHT so the bar below it, at negative y, lands at the
        // bottom: with 200, the room spans 200 to 800 and the bar 0 to 200.
        setBounds(0, BAR_HEIGHT, WIDTH, HEIGHT);
    }

    /** Builds the level; overrides call super first. */
    @Override
    public void create() {
        completed = false;
        codeLock = null;
        gameLayer = new GameLayer(this);
        // super.addActor is needed here because this class's addActor forwards into gameLayer. The
        // bar is added second so it draws over the layer.
        super.addActor(gameLayer);
        super.addActor(createBar());
    }

    /** Runs when play begins, after create. */
    public void start() {
    }

    @Override
    public void show(Runnable before, Runnable after) {
        // start runs inside the same callback after the caller's before step, so a subclass sees
        // whatever before set up.
        super.show(() -> {
            if (before != null) {
                before.run();
            }
            start();
        }, after);
    }

    /** The completion condition that checkSolved reads. */
    public boolean isSolved() {
        return true;
    }

    /** Runs once when the level is solved. */
    public void onSolved() {
    }

    /** Solves the level when isSolved holds and it is not solved yet. */
    public boolean checkSolved() {
        if (completed || !isSolved()) {
            return false;
        }
        // completed is set before onSolved, so a checkSolved reached again from inside onSolved
        // returns false instead of solving twice.
        completed = true;
        ProgressManager.instance().setLevelOpened(levelNumber);
        onSolved();
        return true;
    }

    public boolean isCompleted() {
        return completed;
    }

    /** While the level fades in or out it takes no new moves. */
    public boolean isBusy() {
        return getColor().a < 1;
    }

    /** Paused while the level takes no input, as while it fades out on leaving. */
    public boolean isPaused() {
        return getTouchable() != Touchable.enabled;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public GameLayer getGameLayer() {
        return gameLayer;
    }

    /** The level an actor is in, or null. */
    public static BaseLevel levelOf(Actor actor) {
        // The walk starts at the parent, so a BaseLevel passed in is not returned for itself; an
        // actor not yet added has no parent and gives null.
        for (Group parent = actor.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof BaseLevel) {
                return (BaseLevel) parent;
            }
        }
        return null;
    }

    public BaseLevel getLevel() {
        return this;
    }

    public void placeActor(Actor actor, float x, float y, boolean touchable) {
        gameLayer.placeActor(actor, x, y, touchable);
    }

    /** A picture of this level as a drawable. */
    public TextureRegionDrawable getDrawable(String levelFile) {
        return new TextureRegionDrawable(ResManager.instance().getTexture(levelNumber, levelFile));
    }

    /** The code lock made with this level; onAreaClicked opens it. */
    public void setCodeLock(CodeLock codeLock) {
        this.codeLock = codeLock;
    }

    public void onAreaClicked() {
        // Once the level is completed, a tap on the area no longer opens the lock.
        if (codeLock != null && !isCompleted()) {
            codeLock.show();
        }
    }

    /** Leaves the level through its opened door: on to the next level, or to the stages. */
    public void leave() {
        // A level number that is a multiple of LEVELS_IN_STAGE is the last of its stage and goes
        // to the stages scene; otherwise the next level's class is asked for, and a null answer
        // also falls back to the stages scene. With n levels per stage, level 2n leaves to the
        // stages and level 2n-1 to level 2n.
        Class next = levelNumber % ProgressManager.LEVELS_IN_STAGE == 0 ? null : LevelManager.getInstance().getLevelClass(levelNumber + 1);
        SceneManager.instance().changeScene(next != null ? next : StagesScene.class);
    }

    @Override
    public void back() {
        SceneManager.instance().changeScene(StagesScene.class);
    }

    @Override
    public void addActor(Actor actor) {
        // Every add on the level lands in the game layer, so actors added by subclasses use the
        // layer's coordinates and draw under the bar.
        gameLayer.addActor(actor);
    }

    @Override
    public void addActorAt(int index, Actor actor) {
        gameLayer.addActorAt(index, actor);
    }

    @Override
    public void addActorAfter(Actor actorAfter, Actor actor) {
        gameLayer.addActorAfter(actorAfter, actor);
    }

    /** A count of the steps done in a level. */
    public static class Progress {

        private int steps;

        public void advance() {
            steps++;
        }
    }

    private Group createBar() {
        Group bar = new Group();
        bar.setBounds(0, -BAR_HEIGHT, WIDTH, BAR_HEIGHT);
        Image background = new Image(ResManager.instance().getTexture("point", "gfx/atlas/game_elements_basic.atlas"));
        background.setSize(WIDTH, BAR_HEIGHT);
        // The point texture is stretched over the whole bar and tinted a dark brown.
        background.setColor(0.15f, 0.12f, 0.1f, 1);
        bar.addActor(background);
        Image back = new Image(ResManager.instance().getTexture("back", "gfx/atlas/game_elements_basic.atlas"));
        // Top-right corner of the bar, 5 units in from both edges.
        back.setPosition(WIDTH - back.getWidth() - 5, BAR_HEIGHT - back.getHeight() - 5);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                back();
            }
        });
        // The back image is added after the inventory is built on the bar, so it comes later among
        // the bar's children than anything the inventory added while being built.
        inventory = new Inventory(bar);
        bar.addActor(back);
        return bar;
    }
}
