/*
 * Keeps the generative art projects in one shared instance. The ordered list of project ids is
 * stored as JSON in generativeConfig.json under the config directory. The matching
 * GenerativeProject objects are read lazily from each id's own config file on first access.
 * setCurrentProject picks a project, and its blocks are resolved to ShaderItem objects through a
 * name map, so buildShaderMap must run before the current shaders can be filled. saveProjects
 * writes back only the id list.
 */
package com.dranonix.art.generator.manager;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import com.dranonix.art.generator.bean.generativeArt.ShaderItem;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.utils.AppDirectories;
import com.prilaren.common.AppContext;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GenerativeProjectManager {
    /**
     * Set by the caller, and cleared both by clearCurrentDir and by resetCurrentProject.
     */
    private String currentDir;
    /**
     * Loaded lazily. After loadProjects it stays in the same order and length as projects, because
     * ids whose file fails to read are removed.
     */
    private List<String> projectIds;
    private List<GenerativeProject> projects;

    /**
     * Starts empty, so indexOfShader returns -1 until a project has been resolved through the
     * shader map.
     */
    private List<ShaderItem> currentShaders = new ArrayList<>();
    private GenerativeProject currentProject;

    private Map<String, ShaderItem> shaderMap; //map用来存取指定脚本的名字和shaderItem的映射关系

    GenerativeProjectManager() {
    }

    private String getConfigFilePath() {
        return AppDirectories.getInstance().getConfigDir() + "generativeConfig.json";
    }

    /**
     * The holder class is initialized on the first call, so the JVM builds the single instance
     * lazily through class initialization.
     */
    public static GenerativeProjectManager getInstance() {
        return GenerativeProjectHolder.instance;
    }

    /**
     * Any existing projectID is replaced by a fresh UUID, so adding the same object twice gives
     * two ids. Only the id list reaches disk here, not the project's own file.
     */
    public void addProject(GenerativeProject project) {
        project.projectID = UUID.randomUUID().toString();
        getProjects().add(project);
        getProjectIds().add(project.projectID);
        saveProjects();
    }

    public void clearCurrentDir() {
        this.currentDir = null;
    }

    //创建工程 默认放到数据列表
    public GenerativeProject createProject() {
        return createProject(true);
    }

    /**
     * The project exists only in memory: nothing is saved, and with saveToList false neither list
     * changes.
     */
    public GenerativeProject createProject(boolean saveToList) {
        GenerativeProject project = new GenerativeProject();
        project.projectID = UUID.randomUUID().toString();
        if (saveToList) {
            getProjectIds().add(project.projectID);
            getProjects().add(project);
        }
        return project;
    }
    
    public String getCurrentDir() {
        return currentDir;
    }

    /**
     * A linear scan that skips null entries. A null or unknown id returns null.
     */
    public GenerativeProject findProject(String projectId) {
        List<GenerativeProject> projectList = getProjects();

        if (projectList == null || projectList.size() == 0) {
            return null;
        }
        for (GenerativeProject project : projectList) {
            if (project != null && project.projectID.equals(projectId)) {
                return project;
            }
        }
        return null;
    }

    /**
     * The first use triggers loadProjects, which leaves empty lists when the config cannot be
     * read.
     */
    public List<String> getProjectIds() {
        if (this.projectIds == null) {
            loadProjects();
        }
        return this.projectIds;
    }

    public List<GenerativeProject> getProjects() {
        if (this.projects == null) {
            loadProjects();
        }
        return this.projects;
    }

    public int indexOfShader(ShaderItem shaderItem) {
        return currentShaders.indexOf(shaderItem);
    }

    public List<ShaderItem> getCurrentShaders() {
        return currentShaders;
    }

    /**
     * For dir abc the result is the temp dir followed by Generative/abc.
     */
    public String getGenerativePath(String generativeDir) {
        return AppDirectories.getInstance().getTempDir() + "Generative" + File.separator + generativeDir;
    }

    //设置工程 并且设置当前DEMO
    public void setCurrentProject(GenerativeProject project) {
        if (project == null) {
            return;
        }
        currentProject = project;
        // The old list is cleared before updateCurrentShaders swaps in a new one. A caller still
        // holding the previous list from getCurrentShaders therefore sees it empty, and with no
        // shader map it stays empty.
        currentShaders.clear();
        updateCurrentShaders();
    }

    //生成map
    public void buildShaderMap(List<List<ShaderItem>> result) {

        // Only the first call builds the map, and later calls are ignored even with different
        // lists. Null items and empty names are skipped, and a repeated name keeps the last item.
        if (shaderMap == null) {
            shaderMap = new HashMap<>();
            for (List<ShaderItem> fragmentList : result) {
                for (ShaderItem shaderItem : fragmentList) {
                    if (shaderItem != null && !TextUtils.isEmpty(shaderItem.getArtBlockName())) {
                        shaderMap.put(shaderItem.getArtBlockName(), shaderItem);
                    }
                }
            }
        }
    }

    public void loadProjects() {
        // Runs only when either list is missing. Any exception while reading the id file resets
        // both lists to empty.
        if (this.projectIds == null || this.projects == null) {
            try {
                this.projectIds = (List) JsonUtil.fromJsonWithTypeRef(AppContext.readText(getConfigFilePath()), new TypeReference<List<String>>() {
                });
                this.projects = new ArrayList<>();
                if (this.projectIds != null && !this.projectIds.isEmpty()) {
                    List<String> failedIds = new ArrayList<>();
                    for (String id : this.projectIds) {
                        try {
                            this.projects.add((GenerativeProject) JsonUtil.fromJson(AppContext.readText(GenerativeProject.getProjectConfigPath(id)), GenerativeProject.class));
                        } catch (Exception e) {
                            failedIds.add(id);
                        }
                    }
                    // Failed ids are removed after the loop because removing inside the for-each
                    // would throw ConcurrentModificationException. The config file keeps them
                    // until the next saveProjects.
                    this.projectIds.removeAll(failedIds);
                }
            } catch (Exception e2) {
                this.projectIds = new ArrayList();
                this.projects = new ArrayList();
                e2.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until the shader map exists. An unknown block name adds a null entry, so
     * positions stay aligned with pelvaVel and indexOfShader.
     */
    public void updateCurrentShaders() {
        if (shaderMap == null) {
            return;
        }
        List<ShaderItem> tempShaders = new ArrayList<>();
        if (currentProject != null && currentProject.pelvaVel.size() != 0) {
            for (GenerativeArtBlock artBlock : currentProject.pelvaVel) {
                String blockName = artBlock.artBlockName;
                ShaderItem demo = shaderMap.get(blockName);
                tempShaders.add(demo);
            }
        }
        currentShaders = tempShaders;
    }

    /**
     * currentShaders is left as it was.
     */
    public void resetCurrentProject() {
        this.currentProject = null;
        this.currentDir = null;
    }

    public void saveProjects() {
        // A null or empty list writes nothing, so the file keeps its earlier contents.
        if (this.projectIds == null || this.projectIds.isEmpty()) {
            return;
        }
        String json = JsonUtil.toJsonSafe(this.projectIds);
        if (!TextUtils.isEmpty(json)) {
            AppContext.writeText(json, getConfigFilePath());
        }
    }
    public void setCurrentDir(String currentDir) {
        this.currentDir = currentDir;
    }

    static class GenerativeProjectHolder {
        static final GenerativeProjectManager instance = new GenerativeProjectManager();

        GenerativeProjectHolder() {
        }
    }
}
