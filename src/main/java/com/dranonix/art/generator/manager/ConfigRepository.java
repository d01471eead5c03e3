/*
 * Caches app configuration groups as a lazy singleton. Each getter parses a bundled asset JSON
 * file through loadAssetConfig on first use and keeps the result. The banner group also requests
 * the CDN copy, replaces the asset copy when the download parses, and posts AnnouncementModel on
 * EventBus. getShaderGroups also fills the pro flag map that isProArt reads, and template items
 * pass through a HarmonyOS filter. ConfigManager uses loadAssetConfig too.
 */
package com.dranonix.art.generator.manager;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import app.image.ImageUtils;

import com.dranonix.art.generator.bean.config.banner.BannerGroup;
import com.dranonix.art.generator.bean.config.dream.DreamGroup;
import com.dranonix.art.generator.bean.config.template.TemplateGroup;
import com.dranonix.art.generator.bean.config.template.TemplateItem;
import com.dranonix.art.generator.bean.generativeArt.ShaderGroup;
import com.dranonix.art.generator.bean.generativeArt.ShaderItem;
import com.dranonix.art.generator.callback.ResultCallback;
import com.dranonix.art.generator.http.HttpRequests;
import com.dranonix.art.generator.model.AnnouncementModel;
import com.prilaren.cdn.CdnManager;
import com.prilaren.common.AppContext;
import com.prilaren.utils.JsonUtil;
import com.prilaren.vavcomposition.export.AssetDescriptorProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ConfigRepository {

    public static ConfigRepository getInstance() {
        return AppConfigHolder.instance;
    }

    static class AppConfigHolder {
        static final ConfigRepository instance = new ConfigRepository();
    }

    /**
     * Filled only by the first getShaderGroups call. isProArt reads it, making that call first if
     * needed.
     */
    private Map<String, Boolean> proFlags;
    /**
     * Each cache field stays null until its getter first runs.
     */
    private List<TemplateItem> templateItems;
    private List<ShaderGroup> shaderGroups;
    private List<TemplateGroup> templateGroups;
    private BannerGroup bannerGroup;
    private DreamGroup dreamGroup;

    private void loadBannerGroup() {

        // 获取内置的配置文件
        bannerGroup = loadAssetConfig(
                "config/banner_config.json",
                new TypeReference<BannerGroup>() {
                }
        );

        // 从服务器更新配置
        String url = CdnManager.getInstance().getResourceUrl(
                true,
                "config/banner_config.json"
        );

        HttpRequests.get(
                url,
                new ConfigResponseHandler(
                        url,
                        new ResultCallback<BannerGroup>() {
                            @Override
                            public void onResult(BannerGroup newBanner) {

                                // A failed or empty download keeps the current group.
                                if (newBanner == null) {
                                    return;
                                }

                                bannerGroup = newBanner;
                                // Posted only after the new group is in place, so listeners that
                                // re-read getBannerGroup see it.
                                EventBus.getDefault().post(new AnnouncementModel());
                            }
                        },
                        new TypeReference<BannerGroup>() {

                        }
                )
        );
    }

    public BannerGroup getBannerGroup() {
        if(bannerGroup == null) {
            loadBannerGroup();
        }
        return bannerGroup;
    }

    public DreamGroup getDreamGroup() {
        if (dreamGroup == null) {
            // Unlike the list getters, there is no empty fallback here: a load failure leaves
            // null, and each call retries.
            dreamGroup = loadAssetConfig(
                    "config/ai_dream_config.json",
                    new DreamGroupTypeToken()
            );
        }
        return dreamGroup;
    }

    public List<TemplateItem> getTemplateItems() {
        if (templateItems == null) {
            templateItems = loadAssetConfig(
                    "config/feature_styles.json",
                    new TemplateListTypeToken()
            );
            // The empty fallback stops further load attempts after a failure.
            if (templateItems == null) {
                templateItems = new ArrayList<>();
            }
        }
        // Runs on every call and removes items from the cached list in place; later calls find
        // nothing more to remove.
        filterTemplates(templateItems);
        return templateItems;
    }

    public List<ShaderGroup> getShaderGroups() {
        if (shaderGroups == null) {
            shaderGroups = loadAssetConfig(
                    "config/generative_shader.json",
                    new ShaderGroupListTypeToken()
            );
            if (shaderGroups == null) {
                shaderGroups = new ArrayList<>();
            }
            // Built only alongside the first shader load; a name repeated across items keeps the
            // last item's flag.
            proFlags = new HashMap<>();
            for (ShaderGroup shaderGroup : shaderGroups) {
                List<ShaderItem> items = shaderGroup.getPelvaVel();
                for (ShaderItem item : items) {
                    proFlags.put(item.getArtBlockName(), item.isPro());
                }
            }
        }
        return shaderGroups;
    }

    public List<TemplateGroup> getTemplateGroups() {
        if (templateGroups == null) {
            templateGroups = loadAssetConfig(
                    "config/unidream_templates.json",
                    new TemplateGroupListTypeToken()
            );
            if (templateGroups == null) {
                templateGroups = new ArrayList<>();
            }
        }
        return templateGroups;
    }

    public boolean isProArt(String name) {
        if (proFlags == null) {
            getShaderGroups();
        }
        Boolean flag = proFlags.get(name);
        // Names not in the map, or mapped to null, count as not pro.
        return flag != null && flag;
    }

    /**
     * 在assets中加载配置文件
     */
    public <T> T loadAssetConfig(String configName, TypeReference<T> typeToken) {
        // Any exception, from a missing asset or bad JSON, is logged and gives null; each caller
        // picks its own fallback.
        try {
            String json = AppContext.readStream(
                    AssetDescriptorProvider.instance
                            .open(configName)
            );
            return JsonUtil.parseJson(json, typeToken);
        } catch (Exception e) {
            Log.e("ConfigManager", "loadAssetConfig: ", e);
            return null;
        }
    }

    public void refreshBannerGroup() {
        loadBannerGroup();
    }

    /**
     * 在鸿蒙系统中移除指定模版
     */
    public void filterTemplates(List<TemplateItem> items) {

        if (items == null || items.size() == 0) {
            return;
        }

        List<TemplateItem> removes = new ArrayList<>();
        // Outside HarmonyOS the removal list stays empty and removeAll changes nothing.
        if (ImageUtils.isHarmonyOs()) {
            for (TemplateItem item : items) {
                // Matched by config name, so every item using that config file is dropped.
                if ("und_abstract_art_template_config_2.json".equals(item.getConfigName())) {
                    removes.add(item);
                }
            }
        }

        items.removeAll(removes);
    }
}
