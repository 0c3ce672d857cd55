package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.core.assets.AssetType;

/**
 * The game's files: textures, atlases and sounds through one AssetManager, and the font.
 */
public class ResManager {

    private static ResManager instance;

    private final AssetManager manager = new AssetManager();

    private BitmapFont font;

    public static ResManager instance() {
        if (instance == null) {
            instance = new ResManager();
        }
        return instance;
    }

    public TextureRegion getTexture(String region, String atlasPath) {
        return get(atlasPath, TextureAtlas.class).findRegion(region);
    }

    /** A loaded file; one that is not loaded yet is loaded at once. */
    public <T> T get(String path, Class<T> type) {
        if (!manager.isLoaded(path, type)) {
            manager.load(path, type);
            manager.finishLoadingAsset(path);
        }
        return manager.get(path, type);
    }

    /** The font of the texts, with the Latin and the Cyrillic letters. */
    public BitmapFont getFont() {
        if (font == null) {
            font = new BitmapFont(Gdx.files.internal("fonts/main.fnt"));
            font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return font;
    }

    public void load(ResourcesData data) {
        for (int i = 0; i < data.paths.size; i++) {
            manager.load(data.paths.get(i), classOf(data.types.get(i)));
        }
    }

    public void unload(ResourcesData data) {
        for (String path : data.paths) {
            if (manager.isLoaded(path)) {
                manager.unload(path);
            }
        }
    }

    /** Goes on loading what is queued; true when all is loaded. */
    public boolean update() {
        return manager.update();
    }

    private static Class<?> classOf(AssetType type) {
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

        private final Array<AssetType> types = new Array<>();
        private final Array<String> paths = new Array<>();

        public void add(AssetType type, String path) {
            types.add(type);
            paths.add(path);
        }
    }
}
