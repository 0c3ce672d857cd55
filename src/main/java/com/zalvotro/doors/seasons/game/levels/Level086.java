package com.zalvotro.doors.seasons.game.levels;

import app.doors.seasons.engine.core.assets.AssetType;
import app.doors.seasons.engine.core.game.levels.BaseLevel;
import app.doors.seasons.engine.core.managers.Analytics;
import app.doors.seasons.engine.core.managers.AudioManager;
import app.doors.seasons.engine.core.managers.Haptics;
import app.doors.seasons.engine.scene.actors.Background;
import app.doors.seasons.engine.scene.actors.DraggableImage;
import app.doors.seasons.engine.scene.actors.Frame;
import app.doors.seasons.engine.scene.actors.Layout;
import app.doors.seasons.engine.scene.actors.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import java.util.Stack;

/**
 * Level where hammers struck on the stone in the order given by code open the door; pulling the
 * rope down to its stop afterwards ends the scene.
 */
public class Level086 extends BaseLevel {

    public Frame door;
    public Stone stone;
    public Sprite hint, rope, tools;

    public DraggableImage hammer0, hammer1, hammer2;

    // hammer sequence (0, 1, 2 = hammer index) that solves the level
    public String code = "010121022012102";

    public Level086() {
        C = 86;
        E.a(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        E.a(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        E.a(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
        E.a(AssetType.SOUND, "sfx/levels/hammer_wall.mp3");
        E.a(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
    }

    @Override
    public boolean Y() {
        return true;
    }

    @Override
    public void a0() {
        super.a0();
        b(new Background("gfx/game/stages/09/bg.jpg"));
        this.door = new Frame(C, "gfx/game/stages/09/", true);
        this.door.d(109, 120, 238, 120);
        this.door.a(Layout.Orientation.VERTICAL);
        b(this.door);

        this.hint = new Sprite(C, "hint.png", 2, p(), this);
        this.rope = new Sprite(C, "rope.png", 231, 557, this);
        this.hammer0 = new DraggableImage(C, "hummer-0.png", 330, 0, this);
        this.hammer1 = new DraggableImage(C, "hummer-1.png", 330, 0, this);
        this.hammer2 = new DraggableImage(C, "hummer-2.png", 330, 0, this);
        this.stone = new Stone();
        this.stone.d(48, 0);
        b(this.stone);
        this.tools = new Sprite(C, "tools.png", 331, -11, this);
        setupDoor();
    }

    /**
     * Stone input is disabled before strike() so no late hit can add a crack; the door call runs
     * one second later.
     */
    @Override
    public void h0() {
        AudioManager.m().h();
        this.hint.a(Actions.a(0, 100, 1f, Interpolation.l));
        this.stone.setTouchable(Touchable.disabled);
        this.stone.strike();
        a(Actions.a(1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                Level086.this.door.Z();
            }
        })));
    }

    public final void setupDoor() {
        rope.h(100, rope.p() * 2);
        this.hint.W();
        this.hammer0.T();
        this.hammer1.T();
        this.hammer2.T();
        this.hint.a(Actions.a(Actions.b(Actions.a(2, 2, 0.8f, Interpolation.l), Actions.a(-2, -2, 0.8f, Interpolation.l), Actions.a(3, 1, 0.8f, Interpolation.l), Actions.a(-3, -1, 0.8f, Interpolation.l))));

        // Each click hands out the first hammer F.a reports false for, in index order 0, 1, 2;
        // tools.W() is called only together with the third.
        this.tools.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!Level086.this.F.a(Level086.this.hammer0)) {
                    Level086.this.F.d(Level086.this.hammer0);
                } else if (!Level086.this.F.a(Level086.this.hammer1)) {
                    Level086.this.F.d(Level086.this.hammer1);
                } else if (!Level086.this.F.a(Level086.this.hammer2)) {
                    Level086.this.F.d(Level086.this.hammer2);
                    Level086.this.tools.W();
                }
            }
        });

        DragListener drag = new DragListener() {
            public float distance = 70;
            // startY is read once, when the listener is built, so the rope's y at that moment is
            // its rest position; minY sits 70 below it.
            public float startY = rope.F();
            public float minY = startY - this.distance;
            public boolean atBottom;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (Level086.this.rope.m().b > 0) return false;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                // The rope follows the pointer only while above minY, clamped to [minY, startY];
                // once at minY it stops following and atBottom keeps the sound to one play per
                // gesture.
                if (Level086.this.rope.F() > this.minY) {
                    float sheetY = Level086.this.rope.F() + (y - this.f());
                    sheetY = MathUtils.a(sheetY, this.minY, this.startY);
                    Level086.this.rope.k(sheetY);
                } else {
                    if (!this.atBottom) {
                        AudioManager.m().f();
                        this.atBottom = true;
                    }
                }
            }

            @Override
            public void d(InputEvent event, float x, float y, int pointer) {
                // Clearing atBottom lets the next gesture that reaches minY play the sound again.
                this.atBottom = false;
            }

            @Override
            public void e(InputEvent event, float x, float y, int pointer) {
                // Released at minY: the hint slides away and the rope moves to j0().p() over 0.7;
                // released anywhere else, the rope returns to startY over 0.3.
                if (this.atBottom) {
                    AudioManager.m().f();
                    AudioManager.m().h();
                    hint.a(Actions.b(2, 405, 1f, Interpolation.n));
                    rope.W();
                    rope.a(Actions.b(Actions.b(rope.E(), Level086.this.j0().p(), 0.7f, Interpolation.h), Actions.a()));
                } else {
                    rope.a(Actions.b(rope.E(), this.startY, 0.3f, Interpolation.q));
                }
            }
        };
        drag.a(1f);
        this.rope.b(drag);
    }

    // region stone class
    public class Stone extends Group {

        public Sprite stoneImage, smallStones;
        public Stack<Sprite> usedCracks, freeCracks;
        public String typed = "";

        private Stone() {
            this.stoneImage = new Sprite(Level086.this.C, "stone.png");
            b(this.stoneImage);
            this.smallStones = new Sprite(Level086.this.C, "stones_small.png", -10, 0);
            this.smallStones.T();
            b(this.smallStones);
            f(this.stoneImage.D(), this.stoneImage.p());

            this.usedCracks = new Stack<Sprite>();
            this.freeCracks = new Stack<Sprite>();
            c.e.a.a0.a.l.n tileReg = Level086.this.b("crack.png");
            // The pool is sized to code.length(), 15 here; typed is at most 15 characters after
            // type() returns and cracks only grow with it, so freeCracks.pop() always has an
            // entry.
            for (int i = 0; i < Level086.this.code.length(); i++) {
                Sprite s = new Sprite(tileReg);
                s.W();
                s.U();
                this.freeCracks.add(s);
            }

            // A hit counts only while F.c is true for a hammer, checked in index order 0, 1, 2;
            // otherwise the click does nothing.
            b(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (Level086.this.F.c(hammer0)) {
                        type("0");
                    } else if (Level086.this.F.c(hammer1)) {
                        type("1");
                    } else if (Level086.this.F.c(hammer2)) {
                        type("2");
                    }
                }
            });
        }

        /**
         * A wrong hit restarts the attempt from that hit alone: typed "010" plus "0" gives "0100",
         * which fails, so typed becomes "0" with one crack. A restart that is itself no prefix,
         * such as "2", is dropped on the next hit.
         */
        public final void type(String text) {
            typed += text;

            if (code.startsWith(typed)) {
                if (typed.equals(code)) {
                    Level086.this.Z();
                }
            } else {
                typed = "" + text;
                resetCracks();
            }

            if (!Level086.this.f0()) {
                pushCrack();
            }

            // typed is reported after the update, so a restart reports only the new hit.
            Analytics.a().a(typed);
        }

        public final void resetCracks() {
            while (this.usedCracks.size() > 0) {
                Sprite s = usedCracks.pop();
                s.L();
                this.freeCracks.add(s);
            }
        }

        public final void pushCrack() {
            AudioManager.m().a("sfx/levels/hammer_wall.mp3");
            Sprite s = freeCracks.pop();
            s.d(MathUtils.b(30, D() - 150), MathUtils.b(30, p() - 110));
            s.e(MathUtils.c(360));
            s.f(MathUtils.b(0.5f, 1f));
            b(s);
            usedCracks.add(s);
        }

        public void strike() {
            for (Sprite s : usedCracks) {
                s.L();
            }
            for (Sprite s : freeCracks) {
                s.L();
            }

            Haptics.b().a();
            AudioManager.m().a("sfx/levels/boom_kick.mp3");
            AudioManager.m().d();
            this.stoneImage.a(this.smallStones, 0.3f);

        }

    }
    // endregion

}
