package com.dranonix.art.generator.bean.aidream;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.effectmovepic.model.EffectMovePicParams;
import com.dranonix.art.generator.manager.AiDreamManager;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

/**
 * 项目草稿
 */
public class AiDreamDraft extends BaseProject implements Serializable {

    /**
     * 项目id
     */
    public long id;

    public int ct;
    /**
     * 草稿编辑时间
     */
    public long editTime;

    /**
     * 封面预览图
     */
    public String thumbnail;

    public boolean notify = false;

    /**
     * 提交给服务器的任务id
     */
    public String taskId;

    /**
     * 提交给服务器的任务提交时间
     */
    public long taskCommitTime;

    public DreamStyleItem style;

    /**
     * 状态码
     */
    public @AiDreamStateCode
    int stateCode = AiDreamStateCode.SUCCESS;

    /**
     * json工程文件名
     */
    public String projectJsonName;

    @JsonIgnore
    @Override
    public long getUpdateTime() {
        return editTime;
    }

    @JsonIgnore
    public String getUsedProjectPath() {
        // Each dream draft has its own folder chosen by id, while abstract drafts share one
        // folder.
        return AiDreamManager.getInstance().getDraftDir(id) + File.separator + projectJsonName;
    }

    public String getUsedThumbPath() {
        return AiDreamManager.getInstance().getDraftDir(id) + File.separator + thumbnail;
    }


    public String prompt;
    public String enPrompt;

    /**
     * url 地址
     */
    public String imageUrl;

    /**
     * The move-picture editor: the source picture's path and the saved edits (null before the
     * first edit).
     */
    public String orign;
    public EffectMovePicParams effectMovePicParams;

    /**
     * File name of this draft's move-picture video, e.g. "UniDream_move_pic_effect_42.mp4".
     */
    @JsonIgnore
    public String getMovePicEffectExportName() {
        return "UniDream_move_pic_effect_" + id + ".mp4";
    }

    /**
     * The image-to-image queue screen: whether the task may still ask for a reward ad, and whether
     * it went through the faster (pro) channel.
     */
    public boolean needWatchAd;
    public boolean useFasterChannel;


    /**
     * Dream drafts always count as random projects.
     */
    @Override
    public boolean isRandomProject() {
        return true;
    }

    @JsonIgnore
    @Override
    public void deleteProject() {
        super.deleteProject();
    }

    /**
     * Equality and hash use only id, so drafts with the same id are equal whatever else differs;
     * change both methods together.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class check, so a subclass instance is never equal to this class.
        if (null == obj || AiDreamDraft.class != obj.getClass()) {
            return false;
        }
        final AiDreamDraft that = (AiDreamDraft) obj;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
