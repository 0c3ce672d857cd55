/*
 * Base for the game's tests. Before each test it opens a headless application with a mocked GL
 * that reports shaders compiled and linked, a mocked Net and a preference folder of its own. It
 * also clears the static instance field of each listed singleton, so each test builds them anew.
 * Tests then start the game or a level and drive it through screen renders with fixed 1/30 s
 * frames, and through touches sent to the stage, so taps take the same path as real input. The
 * preference folder is deleted after each test.
 */
package com.zalvotro.doors.seasons;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.IntBuffer;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.mockito.stubbing.Answer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.desktop.DesktopLauncher;
import com.zalvotro.doors.seasons.desktop.DesktopPlatformResolver;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.MainScreen;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.gui.CustomDialog;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.LevelManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Inventory;

/**
 * Starts the game as the desktop launcher wires it, on a headless application with a mocked GL,
 * fresh preferences and fresh singletons; the test drives the frames.
 */
public abstract class GameTest {

    /**
     * Class names under com.zalvotro.doors.seasons whose static field instance is set to null at
     * every open. Each one must declare that field, or Class.forName or getDeclaredField throws
     * and the test fails before it runs.
     */
    private static final String[] SINGLETONS = {
            "engine.managers.SceneManager", "engine.managers.StagesManager", "engine.managers.ProgressManager",
            "engine.managers.PrefsManager", "engine.managers.ResManager", "engine.managers.LevelManager",
            "engine.managers.TaskManager", "engine.managers.AudioManager", "engine.managers.VibrateManager",
            "engine.managers.LanguageManager", "engine.managers.ExtraManager", "engine.managers.MoneyManager",
            "engine.managers.LogManager", "engine.managers.ActorManager", "gameservices.GameService",
            "gameservices.PurchaseService",
    };

    protected Game game;
    protected Net net;
    /**
     * A relative path, resolved under user.home both by the headless preferences and by
     * deletePreferences.
     */
    private String prefsDir;

    @BeforeEach
    void startApplication() throws Exception {
        // A random folder per test, so tests never see each other's progress; restartGame keeps
        // the folder to model a new launch.
        prefsDir = ".doors-test-prefs/" + UUID.randomUUID() + "/";
        openApplication();
    }

    /** A new launch: a new application on the stored preferences, fresh singletons, the game started. */
    protected MainMenuScene restartGame() throws Exception {
        openApplication();
        return startGame();
    }

    private void openApplication() throws Exception {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Negative: the application's own loop makes no render calls, so only step and playUntil
        // advance the game.
        config.updatesPerSecond = -1;
        config.preferencesDirectory = prefsDir;
        // The listener is empty; the application only sets up Gdx.app, files and preferences,
        // while the test creates and renders the game itself.
        new HeadlessApplication(new ApplicationAdapter() { }, config);
        // Set after the application is made, so these mocks are the ones in place.
        Gdx.gl = Gdx.gl20 = mockGl();
        net = mock(Net.class);
        Gdx.net = net;
        for (String name : SINGLETONS) {
            // Setting instance to null drops the object left behind by the previous test or
            // launch.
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
     * Starts the game and plays frames until the main menu is the active scene (the files load on
     * another thread, for at most 10 s), then 3 s more for the menu to come in.
     */
    protected MainMenuScene startGame() {
        // Built as the desktop launcher builds it, then created and resized by hand, since no
        // backend drives this game.
        game = DesktopLauncher.createGame();
        game.create();
        // Sized to MainScreen's design size, as a window of that size would be.
        game.resize((int) MainScreen.WIDTH, (int) MainScreen.HEIGHT);
        stepUntil(MainMenuScene.class);
        step(3);
        return (MainMenuScene) SceneManager.instance().getActiveScene();
    }

    /** Starts the game, then the level of that number as the program starts one. */
    protected BaseLevel startLevel(int number) {
        return startLevel((Class<? extends BaseLevel>) LevelManager.getInstance().getLevelClass(number));
    }

    /** Starts the game, then the level of that class as SceneManager starts a scene class. */
    protected <T extends BaseLevel> T startLevel(Class<T> level) {
        startGame();
        closeDialogs();
        SceneManager.instance().changeScene(level);
        stepUntil(level);
        // cast throws if the active scene is not of that class, for example when the level did not
        // come up within 10 s.
        return level.cast(activeScene());
    }

    /** Closes the dialogs on the stage (the what's-new dialog of a first start) with their first button. */
    protected void closeDialogs() {
        // The list is collected before any tap, so closing one dialog does not change which
        // dialogs are visited.
        for (CustomDialog dialog : find(stage().getRoot(), CustomDialog.class)) {
            tap(find(dialog, TextButton.class).first());
        }
    }

    /** Types the keys on an opened code lock (its display, empty before typing, is no key). */
    protected void enterCode(CodeLock lock, String keys) {
        Array<Label> labels = new Array<>();
        // Collected once before typing: after the first key the display also holds one character,
        // but by then the list no longer changes.
        for (Label label : find(lock, Label.class)) {
            if (label.getText().length() == 1) {
                labels.add(label);
            }
        }
        for (char key : keys.toCharArray()) {
            for (Label label : labels) {
                // Each character in keys is one round of taps: a repeated key is tapped again, and
                // every label showing that character is tapped through its parent.
                if (label.getText().toString().equals(String.valueOf(key))) {
                    tap(label.getParent());
                }
            }
        }
    }

    /** Puts a mocked Gdx.input in place, e.g. to give accelerometer values. */
    protected Input mockInput() {
        Input input = mock(Input.class);
        Gdx.input = input;
        return input;
    }

    /** The phone's x acceleration takes the values one frame each, then rests. */
    protected void shakeX(float... values) {
        Input input = mockInput();
        // rest holds values 1 to n-1 and then 0, so successive getAccelerometerX calls return
        // values[0], values[1] and so on, then 0 for every later call; for shakeX(3, -3) the calls
        // return 3, then -3, then 0 from then on.
        Float[] rest = new Float[values.length];
        for (int i = 1; i < values.length; i++) {
            rest[i - 1] = values[i];
        }
        rest[values.length - 1] = 0f;
        when(input.getAccelerometerX()).thenReturn(values[0], rest);
        // n frames of 1/30 s plus 0.1 s more, so an actor that reads the axis once a frame sees
        // each value in turn; 4 values give about 0.233 s of frames.
        step(values.length / 30f + 0.1f);
    }

    protected DesktopPlatformResolver resolver() {
        // The game built by DesktopLauncher must carry a DesktopPlatformResolver, or the cast
        // throws.
        return (DesktopPlatformResolver) game.resolver();
    }

    protected Scene activeScene() {
        return SceneManager.instance().getActiveScene();
    }

    protected Stage stage() {
        return game.getScreen().getStage();
    }

    /** Plays frames until a scene of the class is active and shown (files load on another thread). */
    protected void stepUntil(Class sceneClass) {
        // Shown means fully opaque with no actions left, so the scene's entrance actions are done.
        playUntil(() -> sceneClass.isInstance(activeScene()) && activeScene().getColor().a == 1 && !activeScene().hasActions());
        step(0.1f);
    }

    /** The actor drawn last on the stage: the open dialog, if there is one. */
    protected Actor top() {
        return stage().getRoot().getChildren().peek();
    }

    /** Plays frames of 1/30 s for the given time. */
    protected void step(float seconds) {
        // Frames of a fixed 1/30 s, whatever the wall time, counted up to the given time; 1 s is
        // about 30 frames.
        for (float t = 0; t < seconds; t += 1 / 30f) {
            // Calls the screen's render directly with a fixed delta, so runs repeat the same way
            // on any machine.
            game.getScreen().render(1 / 30f);
        }
    }

    /** Plays frames until the condition holds (the files load on a thread of their own), at most 10 s. */
    protected void playUntil(BooleanSupplier condition) {
        // A wall-clock limit, because loading runs on another thread; when time runs out it
        // returns without failing and leaves the failure to the caller's checks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            step(1 / 30f);
        }
    }

    /** The level is passed and the way out behind its opened doors is there. */
    protected void assertPassed(BaseLevel level, Frame frame) {
        // Plays 1.5 s first, so the level's closing steps have time to happen before the checks.
        step(1.5f);
        assertTrue(level.isCompleted());
        assertTrue(frame.getLever().isVisible());
    }

    /** A tap in the middle of the actor through the stage's input. */
    protected void tap(Actor actor) {
        tap(actor, actor.getWidth() / 2f, actor.getHeight() / 2f);
    }

    /** A tap at x, y of the actor's own coordinates through the stage's input. */
    protected void tap(Actor actor, float x, float y) {
        // Local point to stage point, then to screen pixels, since Stage.touchDown takes screen
        // coordinates and converts them back.
        Vector2 screen = stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        // Pointer 0, button 0, pressed and released at the same point, which a ClickListener takes
        // as a click.
        stage().touchDown((int) screen.x, (int) screen.y, 0, 0);
        stage().touchUp((int) screen.x, (int) screen.y, 0, 0);
        // 0.1 s after each tap gives the results a few frames to show.
        step(0.1f);
    }

    /** A press on the middle of the actor, held for the given time, through the stage's input. */
    protected void hold(Actor actor, float seconds) {
        Vector2 screen = stage().stageToScreenCoordinates(actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f)));
        stage().touchDown((int) screen.x, (int) screen.y, 0, 0);
        // Frames play while the press is held, so listeners that time a press see its full length.
        step(seconds);
        stage().touchUp((int) screen.x, (int) screen.y, 0, 0);
        step(0.1f);
    }

    /** A drag from the middle of the actor by dx, dy in steps, through the stage's input. */
    protected void drag(Actor actor, float dx, float dy) {
        Vector2 from = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f));
        Vector2 screen = stage().stageToScreenCoordinates(from.cpy());
        stage().touchDown((int) screen.x, (int) screen.y, 0, 0);
        // Ten moves, each a tenth of the way and one frame apart, so a drag listener gets past its
        // start threshold and sees dragStart and several drag calls; the release comes at the last
        // point.
        for (int i = 1; i <= 10; i++) {
            screen = stage().stageToScreenCoordinates(new Vector2(from.x + dx * i / 10f, from.y + dy * i / 10f));
            stage().touchDragged((int) screen.x, (int) screen.y, 0);
            step(1 / 30f);
        }
        stage().touchUp((int) screen.x, (int) screen.y, 0, 0);
        step(0.1f);
    }

    /** Selects the item in the level's inventory bar with a tap on its slot. */
    protected void select(DraggableImage item) {
        BaseLevel level = (BaseLevel) activeScene();
        // Slot centre in the level's coordinates: for index 2, x = 20 + 100 * 2.5 = 270, and y =
        // SLOT_SIZE - BAR_HEIGHT, the icon row's height in bar coordinates shifted by BAR_HEIGHT.
        tap(level, Inventory.FIRST_SLOT_X + Inventory.SLOT_SIZE * (level.getInventory().indexOf(item) + 0.5f),
                Inventory.SLOT_SIZE - BaseLevel.BAR_HEIGHT);
    }

    /** Selects the item and taps the target with it. */
    protected void use(DraggableImage item, Actor target) {
        select(item);
        tap(target);
    }

    /** The actors of the given type under root, in drawing order. */
    protected static <T extends Actor> Array<T> find(Actor root, Class<T> type) {
        // Depth-first: a parent comes before its children, and children come in their order, which
        // is the order they are drawn.
        Array<T> found = new Array<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, Array<T> found) {
        if (type.isInstance(actor)) {
            found.add(type.cast(actor));
        }
        // Recurses into every group, hidden ones included, since visibility is not checked.
        if (actor instanceof com.badlogic.gdx.scenes.scene2d.Group) {
            for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) actor).getChildren()) {
                collect(child, type, found);
            }
        }
    }

    private static GL20 mockGl() {
        GL20 gl = mock(GL20.class);
        // Nonzero ids, so shader and program creation look successful.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        Answer<Void> ok = inv -> {
            // Argument 1 is the queried parameter and argument 2 the result buffer; compile and
            // link status report 1 so shader setup succeeds, and other queries leave the buffer
            // untouched.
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
        // listFiles gives null for a plain file or a missing path, which ends the recursion; a
        // folder's content is deleted before the folder itself.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
