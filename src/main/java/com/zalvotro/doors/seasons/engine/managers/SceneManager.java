/*
 * Switches the single visible scene of the game. Scenes are created once per class and cached; the
 * current scene is hidden and the next one is shown. Ad, rate-dialog, logo, background and music
 * effects depend on the kinds of the two scenes. changeScene hides the old scene, runs its
 * callback steps, then hands off to finishLoading, either directly or after a game scene's level
 * resources have loaded. activeScene changes only inside the before-show callback, so until then
 * it still holds the outgoing scene.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.utils.OrderedMap;
import com.zalvotro.doors.seasons.engine.AdType;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;
import com.zalvotro.doors.seasons.engine.scenes.IGameScene;
import com.zalvotro.doors.seasons.engine.scenes.LoadingScene;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;

public class SceneManager {

	private static SceneManager instance;

	/**
	 * Scene instances keyed by class: each class is instantiated at most once and the same object
	 * is reused, even after it has been removed and cleared.
	 */
	private OrderedMap<Class, Scene> scenes = new OrderedMap<>();

	private Scene activeScene = null;

	private SceneManager() {
	}

	public static SceneManager instance() {
		if (instance == null) {
			instance = new SceneManager();
		}

		return instance;
	}

	/**
	 * Returns the cached scene for cls, or builds one through its no-argument constructor, caches
	 * it and hides it until shown. If construction or the cast fails, the stack trace is printed
	 * and the active scene, which may be null, is returned instead.
	 */
	public Scene getScene(Class cls) {
		Scene result;
		try {
			if (scenes.containsKey(cls)) {
				result = scenes.get(cls);
			} else {

				result = (Scene) cls.newInstance();
				scenes.put(cls, result);
				result.setVisible(false);

			}

		} catch (Exception e) {
			e.printStackTrace();
			result = getActiveScene();
		}
		return result;
	}

	public Scene getActiveScene() {
		return activeScene;
	}

	public void changeScene(Class targetScene) {
		if (activeScene != null) {
			if (activeScene.equals(targetScene)) {
				return;
			}
		}

		// Game and loading scenes leave the background layer as it is; finishLoading hides it once
		// a game scene has been shown.
		if (targetScene != GameScene.class && targetScene != LoadingScene.class) {
			Game.instance().getScreen().getBackgroundLayer().setVisible(true);
		}

		// if res group interface is visible -> close it
		if (activeScene != null && targetScene != StagesScene.class
				&& Game.instance().getScreen() != null
				&& Game.instance().getScreen().getInterface().isCreated()) {
			Game.instance().getScreen().getInterface().hideResGroup();
		}

		// Runs after the outgoing scene has finished hiding, or at once when nothing is active
		// yet, so the ad and rate checks below still find the old scene in activeScene.
		Runnable callbackAfterClose = new Runnable() {

			@Override
			public void run() {
				final Scene scene = SceneManager.this.getScene(targetScene);

				if (activeScene != null && activeScene instanceof GameScene) {
					GameScene activeGameScene = (GameScene) activeScene;

					if (scene instanceof GameScene) {
						// A video ad shown during the level skips the interstitial once and clears
						// the flag. Otherwise leaving level 57 shows one (57 >= 56 and 57 % 3 ==
						// 0), while leaving 58 or 54 does not.
						if (ProgressManager.instance().isVideoAdHasBeenShowed()) { // reset state
							ProgressManager.instance().setIsVideoAdHasBeenShowed(false);
						} else {
							int levelId = activeGameScene.getLevelNumber();

							// Check level count:
							// show ads on level number after passed 56 ON every 3 level after.
							if (levelId >= 56 && levelId % 3 == 0) {
								Game.instance().resolver().ads().showAds(AdType.INTERSTITIAL);
							}
						}
					}

					int levelId = activeGameScene.getLevelNumber();
					// Leaving a game scene for a non-game scene, after an opened level whose
					// number is divisible by LEVELS_IN_STAGE, may ask for a rating: always after
					// LAST_LEVEL, otherwise only when the next stage is still closed and the
					// preferences allow it, and that showing is then recorded.
					if (!(scene instanceof GameScene)
							&& levelId % ProgressManager.LEVELS_IN_STAGE == 0
							&& ProgressManager.instance().isLevelOpened(levelId)) {

						if (levelId == ProgressManager.LAST_LEVEL) { // if level number == 100
							// showing rate dialog.
							Game.instance().getScreen().getInterface().showRateUsDialog();
						} else {
							int nextLevelId = levelId + 1;
							int nextStageId = StagesManager.instance().getStageId(nextLevelId);

							// showing rate dialog if next stage is not opened.
							if (!StagesManager.instance().isStageOpened(nextStageId)
									&& PrefsManager.instance().isRatingDialogShowAfterLevelPossible()) {
								Game.instance().getScreen().getInterface().showRateUsDialog();
								PrefsManager.instance().onRateDialogShowedAfterLevel();
							}
						}
					}
				}

				if (!(scene instanceof LoadingScene)) {
					boolean upLogo = scene instanceof StagesScene; // Up logo in StagesScene
					Game.instance().getScreen().getBackgroundLayer().setLogoPos(upLogo);
				}

				// A game scene is shown only after its level resources load; the queued
				// TaskManager command calls finishLoading at that point.
				if (scene instanceof GameScene) {
					ResManager.ResourcesData data = LevelManager.getInstance().getLevelResources(scene);

					ResManager.instance().load(data);

					TaskManager.getInstance()
							.addCommand(new TaskManager.RunOnLoadResources(new Runnable() {

								@Override
								public void run() {
									finishLoading(scene);
								}
							}));

				} else {
					finishLoading(scene);
				}
			}
		};

		if (activeScene != null) {
			activeScene.hide(callbackAfterClose);
		} else {
			callbackAfterClose.run();
		}

	}

	public void finishLoading(final Scene scene) {

		try {

			Runnable callBackBeforeShow = new Runnable() {

				@Override
				public void run() {
					// Runs at the start of show: the new scene is attached and created before the
					// old one is removed, and an old game scene also has its level resources
					// unloaded and its actors cleared.
					Game.instance().getScreen().getSceneHolder().addActor(scene);
					scene.create();

					if (activeScene != null) {
						activeScene.remove();
						if (activeScene instanceof IGameScene) {
							ResManager.instance().unload(
									LevelManager.getInstance().getLevelResources(activeScene));
							activeScene.clear();
						}
					}

					if (scene instanceof IGameScene) {
						AudioManager.instance().playBackground("mfx/background_2_2.mp3");
					} else if (!(scene instanceof LoadingScene)) {
						AudioManager.instance().playBackground("mfx/background_2_1.mp3");
					}
					activeScene = scene;

				}
			};

			Runnable callbackAfterShow = new Runnable() {

				@Override
				public void run() {
					if (scene instanceof LoadingScene) {
						Game.instance().resolver().gameService().loginGS();
					} else if (scene instanceof GameScene) {
						Game.instance().getScreen().getBackgroundLayer().setVisible(false);
					}
				}
			};
			scene.show(callBackBeforeShow, callbackAfterShow);

		} catch (Exception e) {
			e.printStackTrace();
			// When starting the show fails, the previous scene is shown again and default input
			// handling is restored.
			activeScene.show(null, null);
			Game.instance().getScreen().setDefaultInputProcessor();
		}

	}

}
