/*
 * Builds the main menu scene once and refreshes parts of it on every create call. The first create
 * lays out three large navigation buttons, two collapsible icon menus built by createCombinedMenu
 * (social links and settings), two language buttons, game-services buttons, an exit dialog and,
 * after a version change, a what's-new dialog; it then stores the current version in preferences.
 * isCreated guards that one-time construction, while the play label and the game-services checked
 * states are refreshed on each call. back and showExitDialog share the dialog fields and open the
 * exit dialog only when no other dialog is showing.
 */
package com.zalvotro.doors.seasons.engine.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.gui.CustomDialog;
import com.zalvotro.doors.seasons.engine.gui.GUIType;
import com.zalvotro.doors.seasons.engine.gui.buttons.IconButton;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;
import com.zalvotro.doors.seasons.engine.managers.Lang;
import com.zalvotro.doors.seasons.engine.managers.LanguageManager;
import com.zalvotro.doors.seasons.engine.managers.LevelManager;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.PrefsManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.gameservices.GameService;
import com.zalvotro.doors.seasons.gameservices.LeaderboardName;

public class MainMenuScene extends Scene {
    /**
     * Built once in the first create and reused for every back press; back and showExitDialog
     * dereference it, so they depend on create having run.
     */
    private CustomDialog exitGameDialog;
    /**
     * Stays null unless the stored version differed from the current one during the first create;
     * isShowWhatsNewDialog allows for that null.
     */
    private CustomDialog whatsNewDialog;
    /**
     * The login, achievements and leaderboards buttons have checked states that mirror sign-in
     * status; they are assigned only in the first create.
     */
    private IconButton gameServicesLoginButton;
    private IconButton butAchievements;
    private IconButton butLeaderboards;
    /**
     * Set as the last step of construction. It stops a repeat create from adding a second set of
     * actors, and it turns updGameServicesButtons into a no-op until the button fields exist.
     */
    private boolean isCreated;
    /**
     * Kept as a field so that later create calls can change its label.
     */
    private TextButton play;

    @Override
    public void create() {
        if (!isCreated) {
            ExtraManager.instance().logTime("MainMenuScene.create");

            play = new TextButton("", GUIType.LARGE){
                @Override
                public void click() {
                    Game.instance().resolver().logEvent("clkContinue");
                    // The continue target must pass both checks: its stage is opened, and its
                    // level state is at least AVAILABLE by int value, so any state ranked above
                    // AVAILABLE also passes.
                    int continueLevelId = ProgressManager.instance().getContinueLevelId();
                    int stageId = StagesManager.instance().getStageId(continueLevelId);
                    boolean isStageOpened = StagesManager.instance().isStageOpened(stageId);
                    boolean isLevelAvailable = ProgressManager.instance().getLevelState(continueLevelId).getInt() >= State.AVAILABLE.getInt();
                    if (isStageOpened && isLevelAvailable) {
                        SceneManager.instance().getScene(StagesScene.class);
                        SceneManager.instance().changeScene(LevelManager.getInstance().getLevelClass(continueLevelId));
                    } else {
                        // если этаж закрыт или текущий уровень не доступен - переходим на сцену с этажами
                        SceneManager.instance().changeScene(StagesScene.class);
                    }
                }
            };
            // The text starts empty and is filled from the translation id; the block after
            // construction may later switch it to the continue label.
            play.setTranslateId("main_menu_button_new_game");

            TextButton levels = new TextButton("", GUIType.LARGE){
                @Override
                public void click() {
                    Game.instance().resolver().logEvent("clkLevels");
                    SceneManager.instance().changeScene(StagesScene.class);
                }
            };
            levels.setTranslateId("main_menu_button_stages");

            TextButton rateUs = new TextButton("", GUIType.LARGE){
                @Override
                public void click() {
                    Game.instance().resolver().logEvent("clkRateUs");
                    Game.instance().getScreen().getInterface().showRateUsDialog();
                }
            };
            rateUs.setTranslateId("main_menu_button_rate_us");

            // This centres the large buttons on x = 240, half of the 480-wide layout. For example, a
            // min width of 300 gives leftPad = 240 - 150 = 90.
            float leftPad = 240f - play.getMinWidth()/2f;
            // These are the resting heights. The slide-in code below reads them as animation
            // targets before it moves the buttons off screen.
            play.setPosition(leftPad, 390);
            levels.setPosition(leftPad, 240);
            rateUs.setPosition(leftPad, 90);

            addActor(play);
            addActor(levels);
            addActor(rateUs);


            IconButton butShare = new IconButton(ResManager.instance().getTexture("part2/icon_share", "gfx/atlas/main_menu_scene.atlas"), null);
            // Each icon's origin sits at 45% of its width and half its height, so scaling and
            // rotation pivot near its centre; the other icon buttons repeat this.
            butShare.setOrigin(butShare.getWidth() * 0.45f, butShare.getHeight() * 0.5f);
            butShare.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Game.instance().resolver().logEvent("clkShare");
                    AudioManager.instance().play("sfx/main/button_click.mp3");
                    Game.instance().resolver().share();
                }
            });

            IconButton butFacebook = new IconButton(ResManager.instance().getTexture("part2/icon_facebook", "gfx/atlas/main_menu_scene.atlas"), null);
            butFacebook.setOrigin(butFacebook.getWidth() * 0.45f, butFacebook.getHeight() * 0.5f);
            butFacebook.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The app scheme is checked once, and that single result picks both the logged
                    // event name and the address that opens, so the analytics entry always matches
                    // where the user was sent.
                    boolean isFacebookApp = Game.instance().resolver().isUrlCanOpen("fb://profile/1000000000000001");
                    Game.instance().resolver().logEvent(isFacebookApp ? "clkFacebookApp" : "clkFacebookWeb");
                    Gdx.net.openURI(isFacebookApp ? "fb://profile/1000000000000001" : "http://facebook.com/1000000000000001");
                }
            });

            IconButton butTwitter = new IconButton(ResManager.instance().getTexture("part2/icon_twitter", "gfx/atlas/main_menu_scene.atlas"), null);
            butTwitter.setOrigin(butTwitter.getWidth() * 0.45f, butTwitter.getHeight() * 0.5f);
            butTwitter.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Game.instance().resolver().logEvent("clkTwitter");
                    Gdx.net.openURI("https://twitter.com/intent/user?user_id=1000000001");
                }
            });

            IconButton butVK = new IconButton(ResManager.instance().getTexture("part2/icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
            butVK.setOrigin(butVK.getWidth() * 0.45f, butVK.getHeight() * 0.5f);
            butVK.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Game.instance().resolver().logEvent("clkVK");
                    Gdx.net.openURI("http://vk.com/public10000001");
                }
            });

            final IconButton butSocial = new IconButton(ResManager.instance().getTexture("part2/icon_social", "gfx/atlas/main_menu_scene.atlas"), null);
            butSocial.setOrigin(butSocial.getWidth() * 0.45f, butSocial.getHeight() * 0.5f);
            // butSocial is the toggle; the four items stack above it when the menu opens.
            Actor socialMenu = createCombinedMenu(butSocial, butFacebook, butTwitter, butVK, butShare);
            // x = -5 places the social menu at the left edge; the settings menu uses x = 370 on
            // the right.
            socialMenu.setPosition(-5, 145);
            addActor(socialMenu);

            //настройки
            IconButton butSound = new IconButton(ResManager.instance().getTexture("part2/icon_sound_off", "gfx/atlas/main_menu_scene.atlas"), null);
            butSound.setCheckedTexture(ResManager.instance().getTexture("part2/icon_sound", "gfx/atlas/main_menu_scene.atlas"));
            butSound.setOrigin(butSound.getWidth() * 0.45f, butSound.getHeight() * 0.5f);
            butSound.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The checked state as read inside the listener decides the result: checked
                    // turns sound on at full volume and enables vibration, unchecked mutes sound
                    // and disables vibration. Vibration has no control of its own and follows this
                    // toggle.
                    if (butSound.isChecked()) {
                        Game.instance().resolver().logEvent("clkSound", "value", "ON");
                        AudioManager.instance().setSoundVolume(1f);
                        VibrateManager.instance().setVibrate(true);
                    } else {
                        Game.instance().resolver().logEvent("clkSound", "value", "OFF");
                        AudioManager.instance().setSoundVolume(0f);
                        VibrateManager.instance().setVibrate(false);
                    }
                    AudioManager.instance().playButtonClick();
                    super.clicked(event, x, y);
                }
            });
            // The button starts checked only when the stored volume is exactly 1f; any other
            // value, such as 0.5, shows the off icon. The music button below follows the same
            // rule.
            butSound.setChecked(AudioManager.instance().getSoundVolume() == 1f);

            IconButton butMusic = new IconButton(ResManager.instance().getTexture("part2/icon_music_off", "gfx/atlas/main_menu_scene.atlas"), null);
            butMusic.setCheckedTexture(ResManager.instance().getTexture("part2/icon_music", "gfx/atlas/main_menu_scene.atlas"));
            butMusic.setOrigin(butMusic.getWidth() * 0.45f, butMusic.getHeight() * 0.5f);
            butMusic.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (butMusic.isChecked()) {
                        Game.instance().resolver().logEvent("clkMusic", "value", "ON");
                        AudioManager.instance().setMusicVolume(1f);
                    } else {
                        Game.instance().resolver().logEvent("clkMusic", "value", "OFF");
                        AudioManager.instance().setMusicVolume(0f);
                    }
                    AudioManager.instance().playButtonClick();
                    super.clicked(event, x, y);
                }
            });
            butMusic.setChecked(AudioManager.instance().getMusicVolume() == 1f);

            // The login button must exist before the settings menu below takes it as an item and
            // before updGameServicesButtons reads it.
            gameServicesLoginButton = createGameServicesLoginButton();
            // These two buttons go straight onto the scene near the top corners, unlike the login
            // button, which becomes an item of the settings menu.
            addGameServicesButtons();

            //language
            IconButton langEngButton = new IconButton(ResManager.instance().getTexture("lang_icon_eng", "gfx/atlas/main_menu_scene.atlas"));
            langEngButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Game.instance().resolver().logEvent("clkLanguageChange", "lang", LanguageManager.Language.en.name());
                    // The change takes effect at once; both language buttons stay on screen, so
                    // the user can switch back and forth.
                    LanguageManager.instance().changeLanguage(LanguageManager.Language.en);
                    AudioManager.instance().playButtonClick();
                }
            });

            IconButton langRusButton = new IconButton(ResManager.instance().getTexture("lang_icon_rus", "gfx/atlas/main_menu_scene.atlas"));
            langRusButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Game.instance().resolver().logEvent("clkLanguageChange", "lang", LanguageManager.Language.ru.name());
                    LanguageManager.instance().changeLanguage(LanguageManager.Language.ru);
                    AudioManager.instance().playButtonClick();
                }
            });

            // Both flags are 80 by 80 and sit in a column on the right at x = 397, with their
            // bottoms 110 units apart.
            float langButSize = 80;
            langEngButton.setSize(langButSize, langButSize);
            langRusButton.setSize(langButSize, langButSize);
            langEngButton.setPosition(397, 390);
            langRusButton.setPosition(397, 280);
            addActor(langEngButton);
            addActor(langRusButton);


            IconButton butSettings = new IconButton(ResManager.instance().getTexture("part2/icon_settings", "gfx/atlas/main_menu_scene.atlas"), null);
            butSettings.setOrigin(butSettings.getWidth() * 0.45f, butSettings.getHeight() * 0.5f);
            // The settings menu has three items, so their targets are y = 65, 165 and 265, and its
            // background is 300 tall.
            Actor settingsMenu = createCombinedMenu(butSettings, butSound, butMusic, gameServicesLoginButton);
            settingsMenu.setPosition(370f, 145);
            addActor(settingsMenu);

            // buttons slide in from below one after another
            float deltaDelay = 0;
            play.addAction(Actions.delay(deltaDelay+=1f, Actions.moveTo(play.getX(), play.getY(), 0.5f, Interpolation.sineOut)));
            levels.addAction(Actions.delay(deltaDelay+=0.3f, Actions.moveTo(levels.getX(), levels.getY(), 0.5f, Interpolation.sineOut)));
            rateUs.addAction(Actions.delay(deltaDelay+=0.3f, Actions.moveTo(rateUs.getX(), rateUs.getY(), 0.5f, Interpolation.sineOut)));

            // The buttons drop to y = -100, below the visible area, and wait there until their
            // delayed move begins.
            play.setPosition(play.getX(), -100);
            levels.setPosition(levels.getX(), -100);
            rateUs.setPosition(rateUs.getX(), -100);

            // This banner is shown only inside the exit dialog. A tap opens a store page and then
            // exits the app right away, without going through the dialog's result handling.
            IconButton bannerButton = new IconButton(ResManager.instance().getTexture("banner_locked_doors2", "gfx/atlas/main.atlas"));
            bannerButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Game.instance().resolver().logEvent("clkBanner_DoorsHistory", "src", "exitDialog");
                    Gdx.net.openURI("market://details?id=com.example.lockeddoors2");
                    Gdx.app.exit();
                }
            });

            // The exit button is registered with result true, which maps to the Runnable that
            // exits the app. No action is registered here for cancel's false result.
            exitGameDialog =  new CustomDialog.Builder()
                    .setTitle("recommended")
                    .addActor(bannerButton)
                    .addButton("dialog_button_exit", GUIType.MIDDLE, true)
                    .addButton("dialog_button_cancel", GUIType.MIDDLE, false)
                    .putResult(true, new Runnable() {@Override public void run() {
                        Gdx.app.exit();
                    }}).build();


            //versions
            //устанавливаем версию игры
            boolean isGameNewInstalled = !PrefsManager.instance().contains("version");
            // A new install gets -1, which can never equal 28, so a first launch also counts as a
            // version update: the what's-new dialog shows and the version is saved.
            int oldVersion = !isGameNewInstalled ? PrefsManager.instance().getInteger("version", 0) : -1;
            // This constant must equal the version saved below. Otherwise the dialog and the
            // purchase migration would run on every launch.
            boolean isVersionUpdated = (oldVersion != 28);
            // Setting this flag to true shows the dialog whatever version is stored, but the
            // purchase handling and the version save still depend only on isVersionUpdated.
            boolean forceShowDialog = false;
            if (isVersionUpdated || forceShowDialog) {
                whatsNewDialog = new CustomDialog.Builder()
                        .setTitle("dialog_whats_new_part_2_title")
                        .space(20)
                        .addLabel("dialog_whats_new_part_2_desc")
                        .space(20)
                        .addButton("dialog_button_play", null)
                        .putResult(true, new Runnable() { @Override public void run() {
                            Game.instance().resolver().logEvent("clkLinkToOtherPart", "src", "DlgWatsNew");
                            Gdx.net.openURI("market://details?id=com.example.seasonspart1");
                        }}).build();
                // The dialog is shown on this scene's stage right away; back and showExitDialog
                // check it so that the exit dialog never opens on top of it.
                whatsNewDialog.show(getStage());
            }

            //обработка покупок
            if (isGameNewInstalled) {
                //новая установка
                MoneyManager.instance().checkForInitCoins();
            }
            else if (isVersionUpdated) {
                // A new install only gets the initial coins. An upgrade passes the previous
                // version to the purchase migration. An unchanged version does neither.
                MoneyManager.instance().checkForNewPurchasingModel(oldVersion);
            }

            // save new version
            if (isVersionUpdated) {
                // flush writes the value at once, so the next launch reads 28 and skips both the
                // dialog and the migration.
                PrefsManager.instance().putInteger("version", 28);
                PrefsManager.instance().flush();
            }

            isCreated = true;
        }


        // This runs on every create. The label switches to continue when more than 50 levels are
        // open or the continue id is anything other than 51. For example, 10 opened levels with
        // continue id 51 keeps the new-game label. Nothing here switches it back.
        if (ProgressManager.instance().getOpenedLevelsCount() > 50 || ProgressManager.instance().getContinueLevelId() != 51) {
            Lang.upd(play, "main_menu_button_continue");
        }

        // Sign-in status may have changed while another scene was active, so the three buttons are
        // resynced on each entry.
        updGameServicesButtons();
    }

    /**
     * Makes a toggle button with a column of items that grows out of it. Item i has target y = 65
     * + i*100, so four items rest at 65, 165, 265 and 365. The returned group holds the content
     * group and then the toggle.
     */
    private Actor createCombinedMenu(final IconButton menuButton, Actor... menuItems) {
        final float startPosY = 65;
        final float deltaPosY = 100;
        final int itemsCount = menuItems.length;
        final Vector2[] targetPositions = new Vector2[menuItems.length];
        for (int i = 0; i < itemsCount; i++) {
            targetPositions[i] = new Vector2(0, startPosY + i*deltaPosY);
        }

        final Image groupBg = new Image(ResManager.instance().getTexture("part2/group_bg", "gfx/atlas/main_menu_scene.atlas"));
        // The background is 100 units tall per item and starts at Y scale 0, so the show action
        // grows it from nothing to full height.
        groupBg.setHeight(itemsCount * deltaPosY);
        groupBg.setScale(1, 0);

        final Group contentGroup = new Group();
        contentGroup.setSize(groupBg.getWidth(), groupBg.getHeight());
        // Align.bottom puts the group's bottom centre at the button's horizontal centre, 65 units
        // up. The group starts fully transparent and invisible.
        contentGroup.setPosition(menuButton.getWidth() / 2f, startPosY, Align.bottom);
        contentGroup.setColor(1,1,1,0);
        contentGroup.setVisible(false);
        contentGroup.addActor(groupBg);


        for (int i = 0; i < itemsCount; i++) {
            final Actor actor = menuItems[i];
            // Items start at scale 0.6 and at whatever position they had before this call. The
            // first show moves them to their targets, and each hide returns them to y = 0.
            actor.setScale(0.6f);
            contentGroup.addActor(actor);
        }

        // Captured after positioning, so every show moves the group back to this resting point,
        // after a hide has pulled it down to y = 0.
        final Vector2 contentGroupPos = new Vector2(contentGroup.getX(), contentGroup.getY());

        menuButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The menu follows the toggle's checked state as this listener sees it: checked
                // opens, unchecked closes.
                boolean isShow = menuButton.isChecked();
                if (isShow) {
                    //show
                    float duration = 0.3f;
                    groupBg.addAction(Actions.scaleTo(1, 1, duration, Interpolation.pow3));
                    for (int i = 0; i < itemsCount; i++) {
                        menuItems[i].addAction(Actions.parallel(
                                Actions.moveTo(targetPositions[i].x, targetPositions[i].y, duration, Interpolation.pow3),
                                Actions.scaleTo(1, 1, duration*0.9f, Interpolation.pow3In)
                        ));
                    }
                    // Clearing drops any delayed visible(false) left by a hide started less than
                    // 0.3 s earlier. Without this, the group would disappear partway through
                    // opening.
                    contentGroup.clearActions();
                    contentGroup.addAction(Actions.parallel(
                            Actions.moveTo(contentGroupPos.x, contentGroupPos.y, duration, Interpolation.pow3),
                            Actions.alpha(1f, duration, Interpolation.pow3)
                    ));
                    // The group is made visible at once so the fade-in can be seen. Hiding happens
                    // only after the fade-out finishes, in the branch below.
                    contentGroup.setVisible(true);
                } else {
                    //hide
                    float duration = 0.3f;
                    groupBg.addAction(Actions.scaleTo(1, 0, duration, Interpolation.pow3));
                    for (int i = 0; i < itemsCount; i++) {
                        menuItems[i].addAction(Actions.parallel(
                                Actions.moveTo(targetPositions[i].x, 0, duration, Interpolation.pow3),
                                Actions.scaleTo(0.6f, 0.6f, duration*0.9f, Interpolation.pow3Out)
                        ));
                    }
                    contentGroup.clearActions();
                    contentGroup.addAction(Actions.parallel(
                            Actions.moveTo(contentGroupPos.x, 0, duration, Interpolation.pow3),
                            Actions.alpha(0f, duration, Interpolation.pow3)
                    ));
                    // The group becomes invisible only after the 0.3 s fade ends. Once hidden,
                    // scene2d skips it in hit tests, so the collapsed items take no touches.
                    contentGroup.addAction(Actions.delay(duration, Actions.visible(false)));
                }
                AudioManager.instance().playButtonClick();
            }
        });

        // The content is added before the toggle, so the toggle draws on top and gets touches
        // first wherever the two overlap.
        Group menuGroup = new Group();
        menuGroup.addActor(contentGroup);
        menuGroup.addActor(menuButton);
        return menuGroup;
    }

    /**
     * A tap on either button opens its screen when the player is signed in and otherwise starts a
     * sign-in. The buttons stay visible either way, and only their checked texture shows the
     * status.
     */
    private void addGameServicesButtons() {
        float scale = 1f;
        butAchievements = new IconButton(ResManager.instance().getTexture("games_achievements", "gfx/atlas/game_services_google.atlas"), null);
        butAchievements.setCheckedTexture(ResManager.instance().getTexture("games_achievements_white", "gfx/atlas/game_services_google.atlas"));
        butAchievements.setManuallyChecked(true);
        butAchievements.setSize(butAchievements.getWidth() * scale, butAchievements.getHeight() * scale);
        butAchievements.set(0f, 690f, 0.5f, 0.5f);
        butAchievements.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (Game.instance().resolver().gameService().isSignedInGS()) {
                    Game.instance().resolver().logEvent("GameServices_ClkShowAchievements");
                    Game.instance().resolver().gameService().getAchievementsGS();
                } else {
                    Game.instance().resolver().logEvent("GameServices_ClkSignIn");
                    Game.instance().resolver().gameService().loginGS();
                }
                AudioManager.instance().playButtonClick();
            }
        });
        addActor(butAchievements);


        butLeaderboards = new IconButton(ResManager.instance().getTexture("games_leaderboards", "gfx/atlas/game_services_google.atlas"), null);
        butLeaderboards.setCheckedTexture(ResManager.instance().getTexture("games_leaderboards_white", "gfx/atlas/game_services_google.atlas"));
        butLeaderboards.setManuallyChecked(true);
        butLeaderboards.setSize(butLeaderboards.getWidth() * scale, butLeaderboards.getHeight() * scale);
        // This keeps a 10-unit margin from the right edge of the 480-wide layout; for example, a
        // width of 80 gives x = 390.
        butLeaderboards.set(480 - butLeaderboards.getWidth() - 10f, 690f, 0.5f, 0.5f);
        butLeaderboards.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (Game.instance().resolver().gameService().isSignedInGS()) {
                    Game.instance().resolver().logEvent("GameServices_ClkShowLeaderboard", "name", LeaderboardName.Opened_Doors.name());
                    Game.instance().resolver().gameService().getLeaderboardGS(LeaderboardName.Opened_Doors);
                } else {
                    Game.instance().resolver().logEvent("GameServices_ClkSignIn");
                    Game.instance().resolver().gameService().loginGS();
                }
                AudioManager.instance().playButtonClick();
            }
        });
        addActor(butLeaderboards);

        // The two buttons sway between -3 and 3 degrees in opposite phase, taking one second per
        // full cycle, for as long as they exist.
        butAchievements.addAction(Actions.forever(Actions.sequence(
                Actions.rotateTo(-3, 0.5f, Interpolation.sine),
                Actions.rotateTo(3, 0.5f, Interpolation.sine)
        )));
        butLeaderboards.addAction(Actions.forever(Actions.sequence(
                Actions.rotateTo(3, 0.5f, Interpolation.sine),
                Actions.rotateTo(-3, 0.5f, Interpolation.sine)
        )));
    }

    /**
     * Builds the sign-in toggle for the settings menu. Its placement comes from
     * createCombinedMenu, which animates it to its slot.
     */
    private IconButton createGameServicesLoginButton() {
        float scale = 1f;
        final IconButton targetButton = new IconButton(ResManager.instance().getTexture("games_controller_grey", "gfx/atlas/game_services_google.atlas"), null);
        targetButton.setCheckedTexture(ResManager.instance().getTexture("games_controller", "gfx/atlas/game_services_google.atlas"));
        targetButton.setManuallyChecked(true);
        targetButton.setSize(targetButton.getWidth()*scale, targetButton.getHeight()*scale);
        targetButton.set(0f, 0f, 0.5f, 0.5f);
        targetButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // There are four cases. Unchecked and signed out starts a sign-in. Checked and
                // signed in offers the sign-out dialog. In the two mismatched cases the button is
                // out of step with the service, so it is only resynced.
                if (!targetButton.isChecked()) {
                    if (!Game.instance().resolver().gameService().isSignedInGS()) {
                        Game.instance().resolver().logEvent("GameServices_ClkSignIn");
                        Game.instance().resolver().gameService().loginGS();
                    } else {
                        updGameServicesButtons();
                    }
                } else {
                    if (Game.instance().resolver().gameService().isSignedInGS()) {
                        Game.instance().getScreen().getInterface().showExitFromGameServicesDialog();
                    } else {
                        updGameServicesButtons();
                    }
                }
                AudioManager.instance().playButtonClick();
            }
        });

        return targetButton;
    }

    /**
     * Public so that code reacting to sign-in changes can refresh the buttons. All three take the
     * same value from a single status query.
     */
    public void updGameServicesButtons() {
        if (isCreated) {
            boolean isSigned = Game.instance().resolver().gameService().isSignedInGS();
            gameServicesLoginButton.setChecked(isSigned);
            butAchievements.setChecked(isSigned);
            butLeaderboards.setChecked(isSigned);
        }
    }

    /**
     * Adds six buttons that all use the same icon, in rows at y = 600 and y = 700. They call the
     * game service directly, with no logging and no sign-in checks.
     */
    private void addGameServicesDebugButtons() {
        IconButton signInButton = new IconButton(ResManager.instance().getTexture("part2/icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
        signInButton.set(10f, 600f, 0.45f, 0.5f);
        signInButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.instance().resolver().gameService().loginGS();
            }
        });
        addActor(signInButton);

        IconButton signOutButton = new IconButton(ResManager.instance().getTexture("part2/icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
        signOutButton.set(130f, 600f, 0.45f, 0.5f);
        signOutButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.instance().resolver().gameService().logoutGS();
            }
        });
        addActor(signOutButton);

        IconButton achievementsButton = new IconButton(ResManager.instance().getTexture("part2/icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
        achievementsButton.set(250f, 600f, 0.45f, 0.5f);
        achievementsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.instance().resolver().gameService().getAchievementsGS();
            }
        });
        addActor(achievementsButton);

        IconButton leaderboardButton = new IconButton(ResManager.instance().getTexture("part2/icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
        leaderboardButton.set(370f, 600f, 0.45f, 0.5f);
        leaderboardButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.instance().resolver().gameService().getLeaderboardGS(LeaderboardName.Opened_Doors);
            }
        });
        addActor(leaderboardButton);


        IconButton resetAchievementsButton = new IconButton(ResManager.instance().getTexture("part2/icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
        resetAchievementsButton.set(350f, 700f, 0.45f, 0.5f);
        resetAchievementsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.instance().resolver().gameService().resetAllAchievements();
            }
        });
        addActor(resetAchievementsButton);

        IconButton checkAchievementsButton = new IconButton(ResManager.instance().getTexture("part2/icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
        checkAchievementsButton.set(220f, 700f, 0.45f, 0.5f);
        checkAchievementsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameService.instance().checkAchievements();
            }
        });
        addActor(checkAchievementsButton);
    }

    @Override
    public void back() {
        // The base handling runs first. The exit dialog is then considered only when the rate-us
        // dialog is not open.
        super.back();
        //экран рейтинга
        if (!Game.instance().getScreen().getInterface().isShowedRateUsDialog()) {
            // A back press while the what's-new or exit dialog is already showing does nothing
            // more here.
            if (!isShowWhatsNewDialog() && !exitGameDialog.isShowed()) {
               showExitDialog();
            }
        }
    }

    public void showExitDialog() {
        if (!Game.instance().getScreen().getInterface().isShowedRateUsDialog()) {
            // The stage check matters because the dialog is shown on this scene's stage, which is
            // null while the scene is not attached.
            if (!isShowWhatsNewDialog() && !exitGameDialog.isShowed() && getStage() != null) {
                Game.instance().resolver().logEvent("DialogExitGameShow");
                exitGameDialog.show(getStage());
            }
        }
    }

    public boolean isShowWhatsNewDialog() {
        // Returns false when no what's-new dialog was built, which is the case whenever the stored
        // version was already current.
        return whatsNewDialog != null && whatsNewDialog.isShowed();
    }
}
