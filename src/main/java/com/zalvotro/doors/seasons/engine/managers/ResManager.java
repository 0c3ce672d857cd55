/*
 * Hands out textures, atlas regions and sounds from one libGDX AssetManager, and loads anything
 * not yet loaded on the spot with a blocking finishLoadingAsset. Bulk loading goes through
 * load(ResourcesData), which only queues, and through update(), which the caller repeats until it
 * returns true. For each level number it records every level picture asked for through
 * getTexture(levelNumber, file), so LevelManager can queue them before the level's next visit.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.zalvotro.doors.seasons.core.assets.AssetType;

/**
 * The game's files: textures, atlases and sounds through one AssetManager, and the font.
 */
public class ResManager {

    private static ResManager instance;

    /**
     * Owns every asset loaded here. Textures and sounds taken from it stay valid only until their
     * path is unloaded.
     */
    private final AssetManager manager = new AssetManager();

    /**
     * Maps a level number to the level pictures requested so far. Entries are only ever added here
     * and are kept for the whole run.
     */
    private final IntMap<ResourcesData> levelFiles = new IntMap<>();

    /**
     * Built lazily by getFont and reused afterwards.
     */
    private BitmapFont font;

    public static ResManager instance() {
        if (instance == null) {
            instance = new ResManager();
        }
        return instance;
    }

    public TextureRegion getTexture(String region, String atlasPath) {
        // Loads the whole atlas if needed. findRegion returns null when the atlas has no region of
        // that name.
        return get(atlasPath, TextureAtlas.class).findRegion(region);
    }

    /** A whole texture as a region. */
    public TextureRegion getTexture(String path) {
        // Builds a new region object on every call, over the shared texture.
        return new TextureRegion(get(path, Texture.class));
    }

    /** A picture of a level; the level's list of files keeps it for the next visit. */
    public TextureRegion getTexture(int levelNumber, String levelFile) {
        String path = getPath(levelNumber, levelFile);
        ResourcesData files = levelFiles.get(levelNumber);
        if (files == null) {
            files = new ResourcesData();
            levelFiles.put(levelNumber, files);
        }
        // contains with identity false compares by equals, so a path is recorded once however
        // often it is asked for.
        if (!files.paths.contains(path, false)) {
            files.add(AssetType.TEXTURE, path);
        }
        return getTexture(path);
    }

    /** The files of a level used so far, loaded with the level's own list. */
    public ResourcesData getLevelFiles(int levelNumber) {
        ResourcesData files = levelFiles.get(levelNumber);
        return files != null ? files : new ResourcesData();
    }

    /** Where a level's own file lies: gfx/game/stages/SS/NNN/file. */
    public String getPath(int levelNumber, String levelFile) {
        // Example: if StagesManager gives stage 6 for level 57, the file door.png lies at
        // gfx/game/stages/06/057/door.png.
        return String.format("gfx/game/stages/%02d/%03d/%s", StagesManager.instance().getStageId(levelNumber),
                levelNumber, levelFile);
    }

    /** A loaded file; a picture or sound that is not loaded yet is loaded at once. */
    public <T> T get(String path) {
        // The type is guessed from the extension: .mp3 loads as Sound and anything else as
        // Texture. An atlas therefore has to go through get(path, type).
        if (!manager.isLoaded(path)) {
            return (T) get(path, (Class<?>) (path.endsWith(".mp3") ? Sound.class : Texture.class));
        }
        return manager.get(path);
    }

    /** A label style of the game's font by name: "large", "digit" or "default". */
    public Label.LabelStyle getLabelStyle(String name) {
        return getLabelStyle(name, Color.WHITE);
    }

    /** The same with a font colour; each style gets a font of its own, so a level may scale it. */
    public Label.LabelStyle getLabelStyle(String name, Color fontColor) {
        // Each call builds a new default BitmapFont rather than using getFont(). Example: "large"
        // scales by 3, "digit" by 2.5, and any other name, null included, by 1.5.
        BitmapFont font = new BitmapFont();
        font.getData().setScale("large".equals(name) ? 3f : "digit".equals(name) ? 2.5f : 1.5f);
        return new Label.LabelStyle(font, fontColor);
    }

    /** A loaded file; one that is not loaded yet is loaded at once. */
    public <T> T get(String path, Class<T> type) {
        if (!manager.isLoaded(path, type)) {
            manager.load(path, type);
            // This blocks until this single file is ready, so the current frame waits for it.
            manager.finishLoadingAsset(path);
        }
        return manager.get(path, type);
    }

    /** The font of the texts, with the Latin and the Cyrillic letters. */
    public BitmapFont getFont() {
        if (font == null) {
            // The font is loaded outside the AssetManager, so unload never frees it.
            font = new BitmapFont(Gdx.files.internal("fonts/main.fnt"));
            // Linear filtering keeps the glyphs smooth when labels scale the font.
            font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return font;
    }

    public void load(ResourcesData data) {
        // This only queues; nothing is ready until update() returns true. types and paths are read
        // by the same index i.
        for (int i = 0; i < data.paths.size; i++) {
            manager.load(data.paths.get(i), classOf(data.types.get(i)));
        }
    }

    public void unload(ResourcesData data) {
        for (String path : data.paths) {
            // Paths that are not loaded are left alone.
            if (manager.isLoaded(path)) {
                manager.unload(path);
            }
        }
    }

    /** Goes on loading what is queued; true when all is loaded. */
    public boolean update() {
        // Each call loads a step of the queue. RunOnLoadResources calls it on every TaskManager
        // update.
        return manager.update();
    }

    private static Class<?> classOf(AssetType type) {
        // Any type other than SOUND and ATLAS, TEXTURE included, loads as Texture.
        switch (type) {
            case SOUND:
                return Sound.class;
            case ATLAS:
                return TextureAtlas.class;
            default:
                return Texture.class;
        }
    }

    /** A list of files to load together. */
    public static class ResourcesData {

        /**
         * Runs parallel to paths: add and addAll keep both the same length, which load relies on.
         */
        private final Array<AssetType> types = new Array<>();
        private final Array<String> paths = new Array<>();

        public void add(AssetType type, String path) {
            types.add(type);
            paths.add(path);
        }

        public void addAll(ResourcesData data) {
            // Appends without checking for repeated paths.
            types.addAll(data.types);
            paths.addAll(data.paths);
        }
    }
}
