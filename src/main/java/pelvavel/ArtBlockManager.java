/*
 * Keeps a process-wide registry of art block configs parsed from JSON assets and builds effect
 * objects by name. getInstance returns the single instance; load fills the config map from every
 * file in art_blocks/config and reports through one of two callbacks, after which getConfig looks
 * configs up by art block name. createEffect is static and does not depend on the loaded configs.
 */
package pelvavel;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.weltetec.pelvavel.param.ArtBlockConfig;
import com.prilaren.common.AppContext;
import com.prilaren.utils.JsonUtil;

import filters.ArtEffect;

import mixcolor.DitherEffect;
import mixcolor.FluffballsEffect;
import mixcolor.NoiseBlurEffect;
import mixcolor.SakuraEffect;
import mixcolor.Stripes2Effect;
import mixcolor.TonemapEffect;
import mixcolor.VignetteEffect;

import app.effect.overcolor.CmykShader;
import app.effect.overcolor.Fbm2Shader;
import app.effect.overcolor.GradientColorShader;
import app.effect.overcolor.MoonShader;
import app.effect.overcolor.PalettesShader;
import app.effect.overcolor.RotRectsShader;
import app.effect.overcolor.Stripes1Shader;
import app.effect.overcolor.WarpingShader;
import app.effect.overcolor.WaterShader;

import app.effect.position.CairoTileShader;
import app.effect.position.CrumpledWaveShader;
import app.effect.position.Fbm1Shader;
import app.effect.position.GlassRotShader;
import app.effect.position.HeartBeatShader;
import app.effect.position.MysticFlowerShader;
import app.effect.position.PosTransShader;
import app.effect.position.ShuffleMosaicShader;
import app.effect.position.StripesOneShader;
import app.effect.position.SubdivisionShader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ArtBlockManager {
    /**
     * Keyed by getArtBlockName; a later file with the same name replaces the earlier one.
     */
    private final Map<String, ArtBlockConfig> configs = new HashMap<>();
    /**
     * Set true after a pass over all files and false after an IOException; left untouched when the
     * asset listing is null.
     */
    private boolean loaded = false;

    private ArtBlockManager() {
    }

    public static ArtBlockManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns null for names not loaded.
     */
    public ArtBlockConfig getConfig(final String key) {
        return configs.get(key);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load(Runnable success, Runnable fail) {
        // A non-empty map counts as already loaded and success runs at once, even if an earlier
        // pass ended in an IOException after storing some configs.
        if (!configs.isEmpty()) {
            success.run();
            return;
        }
        Context context = AppContext.context;
        AssetManager am = context.getAssets();
        try {
            String[] configFiles = am.list("art_blocks/config");

            // A null listing returns without calling either callback.
            if (configFiles == null) {
                return;
            }

            for (String fileName : configFiles) {
                // An IOException while opening or reading any file jumps to the catch below,
                // ending the loop with the configs stored so far kept.
                String json = AppContext.readString(am.open("art_blocks/config/" + fileName));
                ArtBlockConfig config = null;
                // Empty content leaves config null, so the file is skipped.
                if (!TextUtils.isEmpty(json)) {
                    // Sets the shared mapper to skip JSON fields that ArtBlockConfig lacks, which
                    // changes JsonUtil.mapper for every other user too.
                    JsonUtil.mapper.configure(

                            DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    // A file that fails to parse is logged and skipped, so one bad config does not
                    // stop the rest.
                    try {
                        config = JsonUtil.mapper.readValue(json, ArtBlockConfig.class);
                    } catch (Exception e) {
                        Log.e(" json反序列化错误", e.toString());
                    }
                }
                if (config != null) {
                    configs.put(config.getArtBlockName(), config);
                }
            }
            loaded = true;
            success.run();
        } catch (IOException e) {
            loaded = false;
            e.printStackTrace();
            fail.run();
        }
    }

    /**
     * Matches case-sensitively and returns a new effect on each call; null, empty or unrecognised
     * names give null. stripes_1 and stripes1 map to different classes.
     */
    public static ArtEffect createEffect(String filterName) {
        if (TextUtils.isEmpty(filterName)) {
            return null;
        }
        switch (filterName) {
            case "moon":
                return new MoonShader();
            case "shuffle_mosaic":
                return new ShuffleMosaicShader();
            case "glass_rot":
                return new GlassRotShader();
            case "rot_rects":
                return new RotRectsShader();
            case "mystic_flower":
                return new MysticFlowerShader();
            case "cairo_tile":
                return new CairoTileShader();
            case "stripes_1":
                return new StripesOneShader();
            case "crumpled_wave":
                return new CrumpledWaveShader();
            case "heart_beat":
                return new HeartBeatShader();
            case "subdivision":
                return new SubdivisionShader();
            case "cmyk":
                return new CmykShader();
            case "fbm_1":
                return new Fbm1Shader();
            case "fbm_2":
                return new Fbm2Shader();
            case "gradient_color":
                return new GradientColorShader();
            case "palettes":
                return new PalettesShader();
            case "stripes_2":
                return new Stripes2Effect();
            case "stripes1":
                return new Stripes1Shader();
            case "warping":
                return new WarpingShader();
            case "water":
                return new WaterShader();
            case "pos_trans":
                return new PosTransShader();
            case "dither":
                return new DitherEffect();
            case "fluffballs":
                return new FluffballsEffect();
            case "noise_blur":
                return new NoiseBlurEffect();
            case "sakura":
                return new SakuraEffect();
            case "tonemap":
                return new TonemapEffect();
            case "vignette":
                return new VignetteEffect();
        }
        return null;
    }

    /**
     * The JVM initializes this class once, on the first getInstance call, under its own
     * class-initialization lock.
     */
    private static class InstanceHolder {
        static ArtBlockManager instance = new ArtBlockManager();
    }
}
