/*
 * Models a generative art project as an ordered list of art blocks, stored on disk as a JSON
 * config plus a thumbnail image in a per-id directory. Editing methods change the block list in
 * place. saveProject writes the thumbnail and then always calls saveProjectConfig. That call
 * stamps lastModifiedDate, writes the JSON and has GenerativeProjectManager save its project
 * index. deleteProject removes the directory and drops the project from the manager's lists. clone
 * copies each block, so the copy can be edited apart from the original.
 */
package com.dranonix.art.generator.bean.project;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.dranonix.art.generator.bean.generativeArt.ShaderGroup;
import com.dranonix.art.generator.manager.ConfigRepository;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.prilaren.common.AppContext;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GenerativeProject extends BaseProject {

    @JsonIgnore
    public static final String PREFIX = "AI_Generative_Art-";

    /**
     * Milliseconds since the epoch, stored as a double and set when the instance is constructed.
     */
    public double createDate = System.currentTimeMillis();

    public double lastModifiedDate;

    public String projectID;

    //记录是个随机项目
    public boolean isRandomProject;

    public List<GenerativeArtBlock> pelvaVel = new ArrayList<>();

    /**
     * Defaults to the fixed image file name, which is the same name getThumbnailPath writes to.
     */
    public String thumbnail = IMAGE_NAME;

    public static String getProjectConfigPath(String id) {
        return new StringBuilder(getProjectPath(id)).append(File.separator).append(CONFIG_NAME).toString();
    }

    private static String getProjectPath(String id) {
        // The directory from AppDirectories is followed directly by Generative with no separator
        // added, and then by the separator and the id.
        return new StringBuilder().append(AppDirectories.getInstance().getProjectDir()).append("Generative")
                .append(File.separator).append(id).toString();
    }

    public static String getThumbnailPath(String id) {
        return new StringBuilder(getProjectPath(id)).append(File.separator).append(IMAGE_NAME).toString();
    }

    public void addArtBlock(int index, GenerativeArtBlock node) {
        // Accepts index 0 through size inclusive, so an index equal to size appends. Out-of-range
        // indexes and null nodes are ignored without error.
        if (index >= 0 && pelvaVel.size() >= index) {
            if (node != null) {
                pelvaVel.add(index, node);
            }
        }
    }

    @Override
    public void deleteProject() {
        //删除原先的缩略图、配置文件
        AppContext.deleteFile(getProjectPath(projectID));
        // remove(this) matches by identity, since neither this class nor BaseProject overrides
        // equals, so only the same instance the manager holds is dropped. Failures are printed and
        // not rethrown.
        GenerativeProjectManager manager = GenerativeProjectManager.getInstance();
        try {
            manager.getProjects().remove(this);
            manager.getProjectIds().remove(projectID);
            manager.saveProjects();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first block whose artBlockName equals name. It returns null for an empty name or
     * when nothing matches.
     */
    public GenerativeArtBlock getArtBlockByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (GenerativeArtBlock artBlock : pelvaVel) {
            if (artBlock != null && name.equals(artBlock.artBlockName)) {
                return artBlock;
            }
        }
        return null;
    }

    public int getMixColorCount() {
        int sum = 0;
        for (GenerativeArtBlock artBlock : pelvaVel) {
            if (artBlock != null && ShaderGroup.CATEGORY_MIX_COLOR.equals(artBlock.category)) {
                sum++;
            }
        }
        return sum;
    }

    public void removeArtBlock(int index) {
        // Unlike addArtBlock, the index must be below size, and any other index is ignored.
        if (index >= 0 && pelvaVel.size() > index) {
            pelvaVel.remove(index);
        }
    }

    public void saveProject(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {//bitmap无效，无法保存工程。
            return;
        }
        //保存缩略图
        String thumbnailPath = getThumbnailPath(projectID);
        // Records whether the file could be created. If it could not, no image is written, but the
        // config is still saved below.
        boolean fileReady = true;
        try {
            AppContext.createFile(thumbnailPath);
        } catch (IOException e) {
            e.printStackTrace();
            fileReady = false;
        }
        if (fileReady) {
            File file = new File(thumbnailPath);
            try (FileOutputStream stream = new FileOutputStream(file)) {
                // 按文件扩展名选择压缩格式，默认JPEG
                String extension = file.getName();
                int dotIndex = extension.lastIndexOf('.');
                // The dot must not be the last character, so a name like result. keeps the whole
                // name and falls through to JPEG. For result.png the dot sits at 6 of 10
                // characters and png is taken.
                if (dotIndex > -1 && dotIndex < extension.length() - 1) {
                    extension = extension.substring(dotIndex + 1);
                }
                Bitmap.CompressFormat format;
                if ("png".equals(extension)) {
                    format = Bitmap.CompressFormat.PNG;
                } else if ("webp".equals(extension)) {
                    format = Bitmap.CompressFormat.WEBP;
                } else {
                    format = Bitmap.CompressFormat.JPEG;
                }
                // The stream is closed by try-with-resources even when compress fails partway.
                bitmap.compress(format, 90, stream);
            } catch (IOException e) {
                Log.e("GenerativeProject", "saveProject: ", e);
            }
        }
        //保存工程配置信息
        saveProjectConfig();
    }

    public void saveProjectConfig() {
        // Stamped before serializing so that both the written JSON and getUpdateTime carry the new
        // time.
        lastModifiedDate = System.currentTimeMillis();
        try {
            String json = JsonUtil.toJson(this);
            // An empty JSON string skips both the file write and the manager save.
            if (!TextUtils.isEmpty(json)) {
                AppContext.writeString(json, GenerativeProject.getProjectConfigPath(projectID));
                GenerativeProjectManager.getInstance().saveProjects();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void swap(int from, int to) {
        // Collections.swap throws IndexOutOfBoundsException when either index is outside the list,
        // so callers must pass valid positions.
        Collections.swap(pelvaVel, from, to);
    }

    public boolean useVipShader() {
        for (GenerativeArtBlock artBlock : pelvaVel) {
            // Returns true as soon as ConfigRepository reports any block's name as pro.
            if (ConfigRepository.getInstance().isProArt(artBlock.artBlockName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getUpdateTime() {
        // Truncates the double timestamp toward zero, e.g. 1500.9 becomes 1500.
        return (long)lastModifiedDate;
    }

    @Override
    public boolean isRandomProject() {
        return isRandomProject;
    }

    @Override
    public GenerativeProject clone() {
        try {
            // super.clone copies fields shallowly. The block list is then rebuilt from block
            // clones with null entries left out, so editing the copy's blocks leaves this
            // project's blocks untouched.
            GenerativeProject clone = (GenerativeProject) super.clone();
            List<GenerativeArtBlock> clonedList = new ArrayList<>();
            if (0 != pelvaVel.size()) {
                for (GenerativeArtBlock node : pelvaVel) {
                    if (node != null) {
                        clonedList.add(node.clone());
                    }
                }
            }
            clone.pelvaVel = clonedList;
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @JsonIgnore
    private static final String IMAGE_NAME = "result.png";
    @JsonIgnore
    private static final String CONFIG_NAME = "info.json";
}
