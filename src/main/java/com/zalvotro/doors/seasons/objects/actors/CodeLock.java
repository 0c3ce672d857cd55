/*
 * Runs a code-entry keypad covering the level: show clears the entry and raises it, each key tap
 * goes through press, and a full-length entry is either accepted, running the unlock action, or
 * rejected and cleared. The second constructor wires the lock to a level, so a right code asks the
 * level to check itself solved and the level can reopen the lock from its exit area. Closing by
 * the x key or by a tap on the dimmer only hides the lock and keeps its state.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.engine.gui.CustomDialog;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;

/**
 * A keypad over the level. The right code unlocks it: it closes and its action runs; a wrong code
 * of full length is cleared. A tap beside the keypad closes it.
 */
public class CodeLock extends Group {

    private static final String ATLAS = "gfx/atlas/game_elements_basic.atlas";
    /**
     * Laid out three per row: 1-2-3, 4-5-6, 7-8-9, then < as backspace, 0, and x to close.
     */
    private static final String KEYS = "123456789<0x";
    private static final float KEY_SIZE = 80;
    private static final float GAP = 10;

    private final String code;
    private final Runnable onUnlocked;
    private final Label display;
    /**
     * Digits typed since the lock was last shown or cleared.
     */
    private String entered = "";
    private boolean unlocked;

    public CodeLock(String code, Runnable onUnlocked) {
        this.code = code;
        this.onUnlocked = onUnlocked;
        setSize(BaseLevel.WIDTH, BaseLevel.HEIGHT);
        setVisible(false);

        Image dimmer = CustomDialog.dimmer(getWidth(), getHeight());
        // A tap on the dim area around the pad hides the lock without clearing the entry; show
        // clears it next time.
        dimmer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setVisible(false);
            }
        });
        addActor(dimmer);

        Group pad = new Group();
        Image panel = new Image(ResManager.instance().getTexture("panel", ATLAS));
        pad.setSize(panel.getWidth(), panel.getHeight());
        pad.setPosition((getWidth() - pad.getWidth()) / 2f, (getHeight() - pad.getHeight()) / 2f);
        // childrenOnly leaves the group itself out of hit tests, but the panel image still catches
        // taps between keys, so they don't fall through to the dimmer and close the lock.
        pad.setTouchable(Touchable.childrenOnly);
        pad.addActor(panel);
        display = CustomDialog.label(null, 2.5f);
        display.setBounds(0, pad.getHeight() - 70, pad.getWidth(), 60);
        display.setAlignment(Align.center);
        pad.addActor(display);
        // Centres the three-key block: its width is 3*80 + 2*10 = 260, so left is half of what the
        // panel has beyond 260.
        float left = (pad.getWidth() - 3 * KEY_SIZE - 2 * GAP) / 2f;
        for (int i = 0; i < KEYS.length(); i++) {
            final char key = KEYS.charAt(i);
            Group button = new Group();
            // Column is i % 3 and row i / 3, rows going down from 80 below the pad top. Key 5 (i =
            // 4) sits at left + 90, pad height - 260; the first row's top is 90 below the pad top,
            // clear of the display.
            button.setBounds(left + (i % 3) * (KEY_SIZE + GAP), pad.getHeight() - 80 - (i / 3 + 1) * (KEY_SIZE + GAP),
                    KEY_SIZE, KEY_SIZE);
            button.addActor(new Image(ResManager.instance().getTexture("key", ATLAS)));
            Label label = CustomDialog.label(null, 2.5f);
            label.setText(String.valueOf(key));
            label.setBounds(0, 0, KEY_SIZE, KEY_SIZE);
            // The label takes no touch, so a tap lands on the key image and bubbles up to the key
            // group's listener.
            label.setTouchable(Touchable.disabled);
            button.addActor(label);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    press(key);
                }
            });
            pad.addActor(button);
        }
        addActor(pad);
    }

    /** The right code solves the level, which keeps this lock to open it from its exit area. */
    public CodeLock(String code, final BaseLevel level) {
        // The level is captured for the action; a right code only asks it to check isSolved, so
        // the level still decides whether it is solved.
        this(code, new Runnable() {
            @Override
            public void run() {
                level.checkSolved();
            }
        });
        // Registering here lets BaseLevel.onAreaClicked show this lock while the level is not
        // completed.
        level.setCodeLock(this);
    }

    public void show() {
        entered = "";
        display.setText("");
        setVisible(true);
        // toFront keeps the keypad above actors added to the parent after the lock.
        toFront();
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    private void press(char key) {
        AudioManager.instance().playTap();
        if (key == 'x') {
            // x only hides; the entry is kept until show clears it.
            setVisible(false);
            return;
        }
        // < drops the last digit and leaves an empty entry empty; any other key is appended.
        entered = key == '<' ? entered.substring(0, Math.max(0, entered.length() - 1)) : entered + key;
        display.setText(entered);
        // Entries are judged only at full length, so a wrong prefix is not flagged early.
        if (entered.length() < code.length()) {
            return;
        }
        if (entered.equals(code)) {
            // unlocked is set and the lock hidden before the action runs, so CodeLockView no
            // longer reopens it.
            unlocked = true;
            setVisible(false);
            onUnlocked.run();
        } else {
            // A wrong full-length code is cleared so the next digit starts a fresh try.
            AudioManager.instance().playError();
            entered = "";
            display.setText("");
        }
    }
}
