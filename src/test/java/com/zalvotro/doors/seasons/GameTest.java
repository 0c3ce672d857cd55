package com.zalvotro.doors.seasons;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.IntBuffer;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.mockito.stubbing.Answer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.desktop.DesktopLauncher;
import com.zalvotro.doors.seasons.desktop.DesktopPlatformResolver;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;

/**
 * Starts the game as the desktop launcher wires it, on a headless application with a mocked GL,
 * fresh preferences and fresh singletons; the test drives the frames.
 */
public abstract class GameTest {

    private static final String[] SINGLETONS = {
            "engine.managers.SceneManager", "engine.managers.StagesManager", "engine.managers.ProgressManager",
            "engine.managers.PrefsManager", "engine.managers.ResManager", "engine.managers.LevelManager",
            "engine.managers.TaskManager", "engine.managers.AudioManager", "engine.managers.VibrateManager",
            "engine.managers.LanguageManager", "engine.managers.ExtraManager", "engine.managers.MoneyManager",
            "engine.managers.LogManager", "gameservices.GameService", "gameservices.PurchaseService",
    };

    protected Game game;
    protected Net net;
    private String prefsDir;

    @BeforeEach
    void startApplication() throws Exception {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        prefsDir = ".doors-test-prefs/" + UUID.randomUUID() + "/";
        config.preferencesDirectory = prefsDir;
        new HeadlessApplication(new ApplicationAdapter() { }, config);
        Gdx.gl = Gdx.gl20 = mockGl();
        net = mock(Net.class);
        Gdx.net = net;
        for (String name : SINGLETONS) {
            java.lang.reflect.Field field = Class.forName("com.zalvotro.doors.seasons." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @AfterEach
    void deletePreferences() {
        deleteAll(new File(System.getProperty("user.home"), prefsDir));
    }

    /**
     * Starts the game in a 480x800 window (headless graphics are 0x0, which taps cannot reach) and
     * plays frames until the main menu is the active scene (the files load on a thread, in real
     * time) and has come in.
     */
    protected MainMenuScene startGame() {
        game = DesktopLauncher.createGame();
        game.create();
        game.resize(480, 800);
        long end = System.currentTimeMillis() + 10000;
        while (!(activeScene() instanceof MainMenuScene) && System.currentTimeMillis() < end) {
            step(0.1f);
        }
        step(3);
        return (MainMenuScene) SceneManager.instance().getActiveScene();
    }

    protected DesktopPlatformResolver resolver() {
        return (DesktopPlatformResolver) game.resolver();
    }

    protected Scene activeScene() {
        return SceneManager.instance().getActiveScene();
    }

    protected Stage stage() {
        return game.getScreen().getStage();
    }

    /** Plays frames of 1/30 s for the given time. */
    protected void step(float seconds) {
        for (float t = 0; t < seconds; t += 1 / 30f) {
            game.getScreen().render(1 / 30f);
        }
    }

    /** A tap in the middle of the actor through the stage's input. */
    protected void tap(Actor actor) {
        tap(actor, actor.getWidth() / 2f, actor.getHeight() / 2f);
    }

    /** A tap at x, y of the actor's own coordinates through the stage's input. */
    protected void tap(Actor actor, float x, float y) {
        Vector2 screen = stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        stage().touchDown((int) screen.x, (int) screen.y, 0, 0);
        stage().touchUp((int) screen.x, (int) screen.y, 0, 0);
        step(0.1f);
    }

    /** The actors of the given type under root, in drawing order. */
    protected static <T extends Actor> Array<T> find(Actor root, Class<T> type) {
        Array<T> found = new Array<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, Array<T> found) {
        if (type.isInstance(actor)) {
            found.add(type.cast(actor));
        }
        if (actor instanceof com.badlogic.gdx.scenes.scene2d.Group) {
            for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) actor).getChildren()) {
                collect(child, type, found);
            }
        }
    }

    private static GL20 mockGl() {
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        Answer<Void> ok = inv -> {
            int p = inv.getArgument(1);
            if (p == GL20.GL_COMPILE_STATUS || p == GL20.GL_LINK_STATUS) {
                ((IntBuffer) inv.getArgument(2)).put(0, 1);
            }
            return null;
        };
        doAnswer(ok).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(ok).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        return gl;
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
