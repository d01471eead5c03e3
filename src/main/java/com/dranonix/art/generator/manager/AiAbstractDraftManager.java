/*
 * Keeps the list of AI abstract drafts in memory, backed by a JSON config file, and stores each
 * draft's thumbnail image and serialized P5JS template as separate files named after the draft id.
 * The list is read lazily from the config on the first getDrafts or createDraft call. Adding a new
 * draft or deleting one rewrites the whole config through saveDrafts. Both createDraft and
 * deleteDraft post an IndexedItem event on the default EventBus.
 */
package com.dranonix.art.generator.manager;

import android.graphics.Bitmap;

import com.fasterxml.jackson.core.type.TypeReference;
import app.image.ImageUtils;

import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.model.IndexedItem;
import com.dranonix.art.generator.utils.AppDirectories;
import com.prilaren.common.AppContext;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class AiAbstractDraftManager {
    /**
     * Created eagerly; drafts stays null until the first load.
     */
    private static final AiAbstractDraftManager INSTANCE = new AiAbstractDraftManager();

    /**
     * Null means not loaded yet: createDraft and getDrafts load it on demand, while deleteDraft
     * and saveDrafts just return false.
     */
    private List<AiAbstractDraft> drafts;

    private String configPath() {
        return AppDirectories.getInstance().getConfigDir() + "aiAbstractConfig.json";
    }

    public static AiAbstractDraftManager getInstance() {
        return INSTANCE;
    }

    public AiAbstractDraft createDraft(Bitmap bitmap, P5JSTemplate p5JSTemplate, boolean isRandomProject) {
        AiAbstractDraft aiAbstractDraft = new AiAbstractDraft();
        // The id is the low 64 bits of a random UUID and names both files, for example id 42 gives
        // "42.png" and "42.json".
        aiAbstractDraft.id = UUID.randomUUID().getLeastSignificantBits();
        aiAbstractDraft.editTime = System.currentTimeMillis();
        aiAbstractDraft.thumbnail = aiAbstractDraft.id + ".png";
        aiAbstractDraft.projectJsonName = aiAbstractDraft.id + ".json";
        aiAbstractDraft.isRandomProject = isRandomProject;

        String p5JSJson = JsonUtil.toJsonSafe(p5JSTemplate);
        // Written at quality 80 to the draft's thumbnail path before the draft is added to the
        // list.
        ImageUtils.saveBitmap(bitmap, aiAbstractDraft.getUsedThumbPath(), 80, Bitmap.CompressFormat.JPEG);
        AppContext.writeText(p5JSJson, aiAbstractDraft.getUsedProjectPath());

        if (drafts == null) {
            loadDrafts();
        }

        // Membership uses AiAbstractDraft's equals; when it matches, nothing is added or saved,
        // but the event below is still posted.
        if (!drafts.contains(aiAbstractDraft)) {
            drafts.add(aiAbstractDraft);
            saveDrafts();
        }

        EventBus.getDefault().post(new IndexedItem(2));
        return aiAbstractDraft;
    }


    /**
     * Matches by id rather than by reference, so a copy with the same id removes the stored entry;
     * the config is rewritten before the two files are deleted.
     */
    public boolean deleteDraft(AiAbstractDraft aiAbstractDraft) {
        if (drafts == null || aiAbstractDraft == null) {
            return false;
        }
        // Look the draft up by id
        AiAbstractDraft deletedDraft = null;
        // The loop does not stop at the first match, so with duplicate ids the last entry is the
        // one removed.
        for (AiAbstractDraft item : drafts) {
            if (item.id == aiAbstractDraft.id) {
                deletedDraft = item;
            }
        }

        if (deletedDraft == null) {
            return false;
        }
        drafts.remove(deletedDraft);
        saveDrafts();
        File thumbFile = new File(deletedDraft.getUsedThumbPath());
        if (thumbFile.exists()) {
            thumbFile.delete();
        }

        File projectFile = new File(deletedDraft.getUsedProjectPath());
        if (projectFile.exists()) {
            projectFile.delete();
        }

        EventBus.getDefault().post(new IndexedItem(2));
        return true;
    }


    public String getDraftDir(){
        String path = AppDirectories.getInstance().getProjectDir() + "aiAbstract";
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return path;
    }


    public List<AiAbstractDraft> getDrafts() {
        if (this.drafts == null) {
            loadDrafts();
        }
        return this.drafts;
    }

    /**
     * A missing config gives an empty list, and a read or parse error is printed and also gives an
     * empty list, so drafts is non-null when this returns.
     */
    private synchronized void loadDrafts() {
        String path = configPath();

        if (!new File(path).exists()) {
            drafts = new ArrayList<>();
            return;
        }

        try {
            String json = AppContext.readText(path);
            this.drafts = JsonUtil.fromJsonWithTypeRef(json, new TypeReference<ArrayList<AiAbstractDraft>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            this.drafts = new ArrayList<>();
        }
    }

    /**
     * Serializes the whole list and returns the result of writeText.
     */
    public boolean saveDrafts() {
        if (drafts == null) {
            return false;
        }
        String draftsConfigJson = JsonUtil.toJsonSafe(drafts);
        return AppContext.writeText(draftsConfigJson, configPath());
    }
}
