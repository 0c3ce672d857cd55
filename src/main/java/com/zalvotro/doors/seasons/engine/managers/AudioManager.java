/*
 * Lazily made singleton for game audio. Effects load through ResManager by path and play at the
 * stored sound volume; each one played is remembered so stopSounds can cut them all. One looping
 * music track is kept at a time, and both volumes are floats in PrefsManager that default to 1.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectSet;

/**
 * Sounds and the background music, with the volumes kept in the preferences.
 */
public class AudioManager {

    private static final String SOUND_VOLUME = "sound_volume";
    private static final String MUSIC_VOLUME = "music_volume";
    private static final String BUTTON_CLICK = "sfx/main/button_click.mp3";

    private static AudioManager instance;

    private Music music;
    private String musicPath;
    /**
     * A set, so a sound played many times is stored and stopped once.
     */
    private final ObjectSet<Sound> playedSounds = new ObjectSet<>();

    public static AudioManager instance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    public void play(String path) {
        play(ResManager.instance().get(path, Sound.class));
    }

    public void play(Sound sound) {
        // At volume 0 the sound is neither played nor recorded.
        if (getSoundVolume() > 0) {
            sound.play(getSoundVolume());
            playedSounds.add(sound);
        }
    }

    /** Stops every sound played so far; the music goes on. */
    public void stopSounds() {
        for (Sound sound : playedSounds) {
            sound.stop();
        }
        // Cleared so the next stopSounds only stops sounds played after this call.
        playedSounds.clear();
    }

    public void playButtonClick() {
        play(BUTTON_CLICK);
    }

    public void playSuccess() {
        play("sfx/main/magical_thing.mp3");
    }

    public void playComplete() {
        play("sfx/main/complete.mp3");
    }

    public void playTap() {
        play("sfx/main/button_beep.mp3");
    }

    public void playError() {
        play("sfx/main/error.mp3");
    }

    public void playReveal() {
        play("sfx/main/reveal.mp3");
    }

    public void playDrop() {
        play("sfx/main/drop.mp3");
    }

    public void playHit() {
        play("sfx/main/hit.mp3");
    }

    public void playFall() {
        play("sfx/main/fall.mp3");
    }

    public void playUnlock() {
        play("sfx/main/unlock.mp3");
    }

    public void playItemUse() {
        play("sfx/main/item_use.mp3");
    }

    public void playItem() {
        play("sfx/main/item.mp3");
    }

    public void playItemPlaced() {
        play("sfx/main/item_placed.mp3");
    }

    public void playOpen() {
        play("sfx/main/door_open.mp3");
    }

    public void playMove() {
        play("sfx/main/move.mp3");
    }

    public void playShake() {
        play("sfx/main/shake.mp3");
    }

    public void playImpact() {
        play("sfx/main/impact.mp3");
    }

    public void playKnock() {
        play("sfx/main/knock.mp3");
    }

    public void playSolved() {
        play("sfx/main/solved.mp3");
    }

    /** Loops the music of path; the same music goes on playing. */
    public void playBackground(String path) {
        // Calling twice with the same path keeps the first track going instead of restarting it.
        if (path.equals(musicPath)) {
            return;
        }
        if (music != null) {
            // The old track is stopped and disposed before its reference is replaced, so only one
            // track exists.
            music.stop();
            music.dispose();
        }
        musicPath = path;
        // Music streams from the internal file rather than coming from ResManager.
        music = Gdx.audio.newMusic(Gdx.files.internal(path));
        music.setLooping(true);
        // Starts at the stored volume; setMusicVolume changes it while playing.
        music.setVolume(getMusicVolume());
        music.play();
    }

    public float getSoundVolume() {
        // 1 when nothing is stored yet.
        return PrefsManager.instance().getFloat(SOUND_VOLUME, 1f);
    }

    public void setSoundVolume(float volume) {
        // Sounds already playing keep their volume; the next play uses the new one.
        PrefsManager.instance().putFloat(SOUND_VOLUME, volume);
    }

    public float getMusicVolume() {
        return PrefsManager.instance().getFloat(MUSIC_VOLUME, 1f);
    }

    public void setMusicVolume(float volume) {
        PrefsManager.instance().putFloat(MUSIC_VOLUME, volume);
        // The new volume applies to the current track at once.
        if (music != null) {
            music.setVolume(volume);
        }
    }
}
