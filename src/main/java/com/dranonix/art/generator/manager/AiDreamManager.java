/*
 * Keeps the dream drafts as a singleton. The draft list is read lazily from aiDreamConfig.json in
 * the config directory and written back whole by saveDrafts after each change. Each draft also has
 * a project JSON file and a folder under the project directory. List changes post IndexedItem(1)
 * on EventBus so screens can refresh. Prompts and preset thumbnails are drawn at random from
 * ConfigRepository's DreamGroup, drafts are handed to a DreamPollingQueue for upload, and a temp
 * folder holds editor working files.
 */
package com.dranonix.art.generator.manager;

import android.graphics.Bitmap;

import com.fasterxml.jackson.core.type.TypeReference;

import app.image.ImageUtils;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.config.dream.DreamGroup;
import com.dranonix.art.generator.bean.config.dream.DreamPromptItem;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.http.ParamEncoder;
import com.dranonix.art.generator.http.dream.DreamPollingQueue;
import com.dranonix.art.generator.model.IndexedItem;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.RandomUtils;
import com.prilaren.common.AppContext;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AiDreamManager {

    private static final AiDreamManager instance = new AiDreamManager();

    public static AiDreamManager getInstance() {
        return instance;
    }

    /**
     * Joined with no separator, so the file lands inside the config directory only if getConfigDir
     * ends with one.
     */
    private String getDraftConfigPath() {
        return AppDirectories.getInstance().getConfigDir() + "aiDreamConfig.json";
    }

    /**
     * null means not loaded yet; getDrafts, findDraft, addDraft and deleteDraftByTaskId load it on
     * demand, but removeDraft does not.
     */
    private List<AiDreamDraft> drafts;
    /**
     * Up to three prompts picked by loadPrompts; the same list object is kept and refilled on each
     * reload.
     */
    private List<DreamPromptItem> promptItems;

    /**
     * Replaced by restartPolling, so a reference to it must not be held across that call.
     */
    private DreamPollingQueue pollingQueue = new DreamPollingQueue();

    /**
     * A missing file gives an empty list, and so does a read or parse failure, so a corrupt file
     * is overwritten by the next saveDrafts.
     */
    private synchronized void loadDrafts() {

        String configPath = getDraftConfigPath();
        File file = new File(configPath);
        if (!file.exists()) {
            drafts = new ArrayList<>();
            return;
        }

        try {
            String json = AppContext.readText(configPath);
            // The anonymous subclass keeps the generic element type at runtime for Jackson.
            TypeReference<ArrayList<AiDreamDraft>> typeToken = new TypeReference<ArrayList<AiDreamDraft>>() {
            };
            drafts = JsonUtil.parseJson(json, typeToken);
        } catch (Exception e) {
            e.printStackTrace();
            drafts = new ArrayList<>();
        }
    }

    /**
     * Hands the draft to pollingQueue and does not touch the local list or file.
     */
    public synchronized void persistDraft(AiDreamDraft draft) {
        pollingQueue.submit(draft);
    }

    /**
     * 增加草稿
     */
    public synchronized void addDraft(AiDreamDraft draft) {

        if (draft == null) {
            return;
        }

        // The project file copies the draft's id and takes its prompt as key; for id 42, srcName
        // is "ai_dream_pic42.png".
        AiDreamProject project = new AiDreamProject();
        project.id = draft.id;
        project.key = draft.prompt;

        project.srcName = "ai_dream_pic" + project.id + ".png";
        // Without a style, the project's prompt field is left unset.
        if (draft.style != null) {
            project.prompt = draft.style.getPromptEnValue();
        }

        // Written before the list check, so calling addDraft again for the same draft rewrites its
        // project file.
        AppContext.writeText(JsonUtil.toJsonSafe(project), draft.getUsedProjectPath());

        if (drafts == null) {
            loadDrafts();
        }

        // A draft that contains reports as present is not added twice, and the list file is only
        // rewritten when one is added.
        if (!drafts.contains(draft)) {
            drafts.add(draft);
            saveDrafts();
        }

        // Posted even when the draft was already listed.
        EventBus.getDefault().post(new IndexedItem(1));
    }

    /**
     * 移除草稿
     */
    public boolean removeDraft(AiDreamDraft draft) {

        // Returns false when the list was never loaded; this method does not load it.
        if (drafts == null || draft == null) {
            return false;
        }

        AiDreamDraft found = null;
        // Matches by id, and since the loop does not stop early, the last match wins.
        for (AiDreamDraft item : drafts) {
            if (item.id == draft.id) {
                found = item;
            }
        }

        if (found == null) {
            return false;
        }

        drafts.remove(found);
        saveDrafts();

        // getDraftDir creates the folder if needed, so this check finds it before the folder is
        // deleted.
        File projectFile = new File(getDraftDir(draft.id));
        if (projectFile.exists() && projectFile.isDirectory()) {
            AppContext.deleteFile(projectFile.getPath());
        }

        EventBus.getDefault().post(new IndexedItem(1));

        return true;
    }

    /**
     * 设计作品路径
     */
    public String getDraftDir(long personalProjId) {

        // The same joining as the config path: the project directory needs a trailing separator
        // for "aiDream" to be a folder inside it.
        String dir = AppDirectories.getInstance().getProjectDir() + "aiDream";
        File file = new File(dir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        // For id 7 this is the folder "7" inside aiDream; both levels are created if missing.
        File draftDir = new File(dir, String.valueOf(personalProjId));
        if (!draftDir.exists() || !draftDir.isDirectory()) {
            draftDir.mkdirs();
        }

        return draftDir.getAbsolutePath();
    }

    /**
     * 获取草稿
     */
    public AiDreamDraft findDraft(long id) {

        if (drafts == null) {
            loadDrafts();
        }

        // null entries in the stored list are skipped.
        for (AiDreamDraft draft : drafts) {
            if (draft == null) {
                continue;
            }
            if (draft.id == id) {
                return draft;
            }
        }

        return null;
    }

    /**
     * 加载工程文件
     */
    public AiDreamProject loadProject(AiDreamDraft draft) {

        if (draft == null) {
            return null;
        }

        // A missing or unparsable project file gives null, so callers must handle null as well as
        // a null draft.
        try {
            String json = AppContext.readText(draft.getUsedProjectPath());
            TypeReference<AiDreamProject> typeToken = new TypeReference<AiDreamProject>() {
            };
            return JsonUtil.parseJson(json, typeToken);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the manager's own list, not a copy, so changes made by the caller change the
     * manager's state.
     */
    public List<AiDreamDraft> getDrafts() {
        if (drafts == null) {
            loadDrafts();
        }
        return drafts;
    }

    /**
     * 预置项缩略图随机
     */
    public String getRandomPresetThumbnail() {

        String thumb = "";

        // When the config, its prompts or its styles are missing or empty, an empty path comes
        // back unencoded.
        DreamGroup dreamGroup = ConfigRepository.getInstance().getDreamGroup();
        if (dreamGroup == null) {
            return thumb;
        }

        List<DreamPromptItem> promptItems = dreamGroup.getNormalPrompts();
        List<DreamStyleItem> styleItems = dreamGroup.getStyles();
        if (promptItems == null || promptItems.size() == 0) {
            return thumb;
        }

        if (styleItems == null || styleItems.size() == 0) {
            return thumb;
        }

        // p picks only a prompt position: the path uses the index itself, while the style
        // contributes its English prompt value.
        int p = RandomUtils.randomInt(0, promptItems.size() - 1);
        int s = RandomUtils.randomInt(0, styleItems.size() - 1);

        DreamStyleItem styleItem = styleItems.get(s);
        // With p 2 and a style value "x", this gives "thumbnail/dream_preset/2/x/1.jpg" before
        // encoding.
        thumb = "thumbnail/dream_preset/" + p + File.separator + styleItem.getPromptEnValue() + File.separator + "1.jpg";
        return ParamEncoder.encode(thumb);
    }

    /**
     * 获取随机引导词
     */
    public DreamPromptItem getRandomPrompt(boolean splash) {

        // Loads only while the list is null, so splash matters only on the first call; later calls
        // reuse the earlier picks.
        if (promptItems == null) {
            loadPrompts(splash);
        }

        // An empty list, from a missing group or empty prompts, gives null.
        if (promptItems == null || promptItems.size() == 0) {
            return null;
        }

        int randomPos = RandomUtils.randomInt(0, promptItems.size() - 1);
        return promptItems.get(randomPos);
    }

    /**
     * The same lazy rule as getRandomPrompt: splash is ignored once the list exists.
     */
    public List<DreamPromptItem> getPrompts(boolean splash) {
        if (promptItems == null) {
            loadPrompts(splash);
        }
        return promptItems;
    }

    /**
     * Clears and refills the same list object, so a list returned earlier by getPrompts sees the
     * new picks.
     */
    public void loadPrompts(boolean splash) {

        if (promptItems == null) {
            promptItems = new ArrayList<>();
        }
        promptItems.clear();

        DreamGroup dreamGroup = ConfigRepository.getInstance().getDreamGroup();
        if (dreamGroup == null) {
            return;
        }

        // This local hides the field; the source list is read here, while this.promptItems is the
        // list being filled.
        List<DreamPromptItem> promptItems;
        if (splash) {
            promptItems = dreamGroup.getSplashPrompts();
        } else {
            promptItems = dreamGroup.getNormalPrompts();
        }

        if (promptItems == null || promptItems.size() == 0) {
            return;
        }

        // Keeps drawing until up to three distinct items are collected. Repeats are rejected by
        // contains.
        int remain = Math.min(3, new HashSet<>(promptItems).size());
        while (remain > 0) {
            int randomPos = RandomUtils.randomInt(0, promptItems.size() - 1);
            DreamPromptItem item = promptItems.get(randomPos);
            // contains uses equals, the same test the HashSet used to count distinct items.
            if (!this.promptItems.contains(item)) {
                this.promptItems.add(item);
                remain--;
            }
        }
    }

    public synchronized void uploadDrafts(List<AiDreamDraft> drafts) {
        // Drafts go to the current queue; after restartPolling they go to the new one.
        pollingQueue.submitAll(drafts);
    }

    public synchronized void restartPolling() {
        // The old queue is stopped before it is replaced, so it does not keep running alongside
        // the new one.
        pollingQueue.stop();
        // The process may outlive the home screen: a later one hands the drafts to new queues.
        pollingQueue = new DreamPollingQueue();
    }

    /**
     * Folder of the image-to-image editor's working files (cropped pictures), made if missing.
     */
    public String getTempDir() {
        File dir = new File(AppDirectories.getInstance().getTempDir(), "aiDreamTemp");
        // Created on every call, so the folder exists again after reset deleted it.
        dir.mkdirs();
        // Ends with a separator so getFilePath can append a name: "a.png" becomes the path of
        // aiDreamTemp joined with "a.png".
        return dir.getAbsolutePath() + File.separator;
    }

    public String getFilePath(String fileName) {
        return getTempDir() + fileName;
    }

    /**
     * A new editor session: the working files of an earlier one go, unless keepFiles.
     */
    public void reset(boolean keepFiles) {
        if (!keepFiles) {
            // Deletes the whole temp folder; the next getTempDir call recreates it empty.
            AppContext.deleteFile(getTempDir());
        }
    }

    /**
     * Removes the draft of a server task (after the task was cancelled).
     */
    public boolean deleteDraftByTaskId(String taskId) {
        // Loops over a copy because removeDraft changes the list; only the first draft with that
        // task id is removed.
        for (AiDreamDraft draft : new ArrayList<>(getDrafts())) {
            // A null taskId matches nothing, so false comes back.
            if (draft != null && taskId != null && taskId.equals(draft.taskId)) {
                return removeDraft(draft);
            }
        }
        return false;
    }

    /**
     * 持久化
     */
    public boolean saveDrafts() {
        // false when the list was never loaded; otherwise the result of the file write.
        if (drafts == null) {
            return false;
        }
        return AppContext.writeText(JsonUtil.toJsonSafe(drafts), getDraftConfigPath());
    }

    public void saveThumbnail(Bitmap bitmap, AiDreamDraft draft) {

        // A recycled bitmap is skipped, leaving editTime and the file untouched.
        if (bitmap.isRecycled()) {
            return;
        }

        // Set before saveDrafts so the written list includes the new edit time.
        draft.editTime = System.currentTimeMillis();
        String thumbPath = draft.getUsedThumbPath();
        ActivityBitmapUtils.saveBitmap(bitmap, thumbPath, 5);
        saveDrafts();

        EventBus.getDefault().post(new IndexedItem(1));
    }
}
