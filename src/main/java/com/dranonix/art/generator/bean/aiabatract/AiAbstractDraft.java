/*
 * Draft record for the abstract-art feature, built on BaseProject: it reports editTime as its
 * update time and resolves its project JSON and thumbnail file names against the single draft
 * folder held by AiAbstractDraftManager.
 */
package com.dranonix.art.generator.bean.aiabatract;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.manager.AiAbstractDraftManager;

import java.io.File;
import java.io.Serializable;

/**
 * ai草稿箱记录中的草稿对象
 */
public class AiAbstractDraft extends BaseProject implements Serializable {
    public long id;
    /**
     * 最后编辑时间
     */
    public long editTime;

    public String thumbnail;//缩略图
    /**
     * 工程文件名称（位于草稿箱文件夹下）
     */
    public String projectJsonName;
    /**
     * 是否为随机工程
     */
    public boolean isRandomProject;

    @Override
    public boolean isRandomProject() {
        return isRandomProject;
    }

    @JsonIgnore
    @Override
    public long getUpdateTime() {
        return editTime;
    }

    @JsonIgnore
    public String getUsedProjectPath() {
        // Joins the draft folder, the platform separator and projectJsonName; a null name gives a
        // path ending in "null" rather than an error.
        return AiAbstractDraftManager.getInstance().getDraftDir() + File.separator + projectJsonName;
    }

    public String getUsedThumbPath() {
        return AiAbstractDraftManager.getInstance().getDraftDir() + File.separator + thumbnail;
    }

    @JsonIgnore
    @Override
    public void deleteProject() {
        super.deleteProject();
    }
}
