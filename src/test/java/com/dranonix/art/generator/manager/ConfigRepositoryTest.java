/*
 * Checks that the ConfigRepository singleton parses the bundled JSON assets into beans. The main
 * config goes through the generic loadAssetConfig with a Jackson TypeReference, and the dream,
 * template and shader data come from typed getters. The expected counts, names and indexes are
 * tied to the current asset contents, so editing those files means updating these assertions. A
 * path with no asset is expected to give null rather than throw.
 */
package com.dranonix.art.generator.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranonix.art.generator.bean.config.Config;
import com.dranonix.art.generator.bean.config.dream.DreamGroup;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.config.template.TemplateGroup;
import com.dranonix.art.generator.bean.config.template.TemplateItem;
import com.dranonix.art.generator.bean.generativeArt.ShaderGroup;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config assets under assets/config are read into their beans.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigRepositoryTest {

    @Test
    public void configAssetsAreReadIntoTheirBeans() {
        ConfigRepository repo = ConfigRepository.getInstance();

        // The empty braces create an anonymous TypeReference subclass, which keeps the generic
        // type Config at runtime so Jackson knows what to bind.
        Config config = repo.loadAssetConfig("config/config.json", new TypeReference<Config>() {
        });
        assertEquals(30, config.getPopStarRate());

        DreamGroup dream = repo.getDreamGroup();
        assertEquals(4, dream.getNormalPrompts().size());
        assertEquals(3, dream.getSplashPrompts().size());
        // The first style must be the no-style entry, so a styles list that does not start with it
        // fails here.
        assertEquals(DreamStyleItem.NO_STYLE_ID, dream.getStyles().get(0).getId());
        assertEquals("oil painting", dream.getStyles().get(1).getPromptEnValue());

        List<TemplateItem> items = repo.getTemplateItems();
        assertEquals(6, items.size());
        // The flat list starts with a type 0 item, while the abstract group's first item below has
        // type 2, so groups are not just slices from the front of this list.
        assertEquals(0, items.get(0).getType());
        assertEquals("und_generative_art_template_config_1.json", items.get(0).getConfigName());
        assertTrue(items.get(4).isPro());

        List<TemplateGroup> groups = repo.getTemplateGroups();
        // Group 0 is expected to be the all group and group 1 the abstract group, in that order.
        assertEquals(TemplateGroup.GROUP_ALL, groups.get(0).getGroupName());
        assertEquals(TemplateGroup.GROUP_ABSTRACT, groups.get(1).getGroupName());
        assertEquals(2, groups.get(1).getTemplateItems().get(0).getType());

        List<ShaderGroup> shaders = repo.getShaderGroups();
        assertEquals(ShaderGroup.CATEGORY_POSITION, shaders.get(0).getCategory());
        assertEquals("cairo_tile", shaders.get(0).getPelvaVel().get(0).getArtBlockName());
        // isProArt takes an art block name, as in "cairo_tile" above: "moon" must be pro and
        // "water" must not.
        assertTrue(repo.isProArt("moon"));
        assertFalse(repo.isProArt("water"));
    }

    @Test
    public void missingAssetGivesNull() {
        assertNull(ConfigRepository.getInstance().loadAssetConfig("config/none.json", new TypeReference<Config>() {
        }));
    }
}
