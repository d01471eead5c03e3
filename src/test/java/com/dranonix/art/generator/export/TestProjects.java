package com.dranonix.art.generator.export;

import android.app.Application;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.prilaren.common.AppContext;
import com.prilaren.utils.EncryptShaderUtil;
import com.weltetec.pelvavel.param.ArtBlockConfig;
import com.weltetec.pelvavel.param.ArtBlockParamConfig;

import org.robolectric.RuntimeEnvironment;

import pelvavel.ArtBlockManager;

/**
 * The start-up steps the render code depends on, and a project built from the art block configs
 * the way the editor builds one (params copied from the config).
 */
final class TestProjects {

    static void initApp() {
        Application app = RuntimeEnvironment.getApplication();
        App.appContext = app;
        AppContext.init(app);
        EncryptShaderUtil.instance.init(app);
    }

    /**
     * Blocks named in order, each slider set to 0.25 + 0.5 * index / count so params differ from
     * the config defaults.
     */
    static GenerativeProject project(String... blockNames) {
        ArtBlockManager manager = ArtBlockManager.getInstance();
        manager.load(() -> { }, () -> { throw new AssertionError("art block configs not read"); });
        GenerativeProject project = new GenerativeProject();
        project.projectID = "test" + System.nanoTime();
        for (String name : blockNames) {
            ArtBlockConfig config = manager.getConfig(name);
            GenerativeArtBlock block = new GenerativeArtBlock();
            block.artBlockName = name;
            int index = 0;
            for (ArtBlockParamConfig param : config.getParamConfigs()) {
                ArtBlockParamConfig copy = param.clone();
                copy.setSliderValue(0.25f + 0.5f * index++ / config.getParamConfigs().size());
                block.paramConfigs.add(copy);
            }
            project.addArtBlock(project.pelvaVel.size(), block);
        }
        return project;
    }

    private TestProjects() {
    }
}
