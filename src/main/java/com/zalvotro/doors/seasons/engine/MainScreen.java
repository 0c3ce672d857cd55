/*
 * Owns the single scene2d stage of the game. Layers are added back to front, so the interface
 * draws over the scenes and the scenes over the background. Each frame, render runs pending tasks,
 * advances the actors and draws. The stage is the input processor and sends the back key to the
 * active scene.
 */
package com.zalvotro.doors.seasons.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.zalvotro.doors.seasons.engine.gui.BackgroundLayer;
import com.zalvotro.doors.seasons.engine.gui.GameInterface;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.managers.TaskManager;

/**
 * The one screen of the game: a 480x800 stage with the background layer, the scene holder and the
 * interface on top. The back key (Escape on the desktop) goes to the active scene.
 */
public class MainScreen extends ScreenAdapter {

    public static final float WIDTH = 480;
    public static final float HEIGHT = 800;

    private final Stage stage;
    private final BackgroundLayer backgroundLayer;
    private final Group sceneHolder;
    private final GameInterface gameInterface;

    public MainScreen() {
        // FitViewport keeps the 480 by 800 world and its aspect on any window, leaving black bars
        // where the shapes differ.
        stage = new Stage(new FitViewport(WIDTH, HEIGHT));
        backgroundLayer = new BackgroundLayer();
        sceneHolder = new Group();
        gameInterface = new GameInterface();
        // The order of adding is the drawing and hit order: later actors draw on top and get
        // touches first.
        stage.addActor(backgroundLayer);
        stage.addActor(sceneHolder);
        stage.addActor(gameInterface);
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Returning true marks the key as handled; with no active scene it is left to
                // other listeners.
                if ((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
                        && SceneManager.instance().getActiveScene() != null) {
                    SceneManager.instance().getActiveScene().back();
                    return true;
                }
                return false;
            }
        });
        // Without catching, Android passes the back key to the system, which closes the activity
        // instead of reaching the listener.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        setDefaultInputProcessor();
    }

    public Stage getStage() {
        return stage;
    }

    public BackgroundLayer getBackgroundLayer() {
        return backgroundLayer;
    }

    public Group getSceneHolder() {
        return sceneHolder;
    }

    public GameInterface getInterface() {
        return gameInterface;
    }

    /**
     * Other code may replace the input processor; calling this again gives input back to the
     * stage.
     */
    public void setDefaultInputProcessor() {
        Gdx.input.setInputProcessor(stage);
    }

    public boolean isCreated() {
        return gameInterface.isCreated();
    }

    @Override
    public void render(float delta) {
        // Tasks run before the actors act, so their changes show in this frame.
        TaskManager.getInstance().update();
        stage.act(delta);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // true recentres the camera on the world, so the 480 by 800 area stays in the middle of
        // the window after a resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
