/*
 * Builds a random generative-art project from the shader groups in ConfigRepository and plays its
 * construction on a SurfaceView. createGenerativeProject chooses position blocks from six fixed
 * presets or at random from the "Position" group. It then builds a shuffled mix of "Over Color"
 * and "Mix Color" blocks, with counts that depend on the SP_LIMIT_LEVEL preference and on whether
 * today is the first-use day. Position blocks go into the project at once; on the UI thread a
 * GenerativeRender starts, and a background task appends the color blocks one by one, reloading
 * the renderer each time, then runs onDone. shouldCreate keeps a per-day counter in preferences.
 */
package com.dranonix.art.generator.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import pelvavel.ArtBlockManager;

import com.weltetec.pelvavel.param.ArtBlockConfig;
import com.weltetec.pelvavel.param.ArtBlockParamConfig;
import com.dranonix.art.generator.bean.generativeArt.ShaderGroup;
import com.dranonix.art.generator.bean.generativeArt.ShaderItem;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.export.GenerativeRender;
import com.dranonix.art.generator.utils.prefs.SpManager;
import com.dranonix.art.generator.utils.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AiCreateManager {

    public static AiCreateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Seeded with the creation time and used for most picks, though pick counts come from
     * Math.random.
     */
    private final Random random;
    /**
     * Assigned before the group check, so after onFailed it still refers to the unfinished
     * project.
     */
    private GenerativeProject currentProject;

    private AiCreateManager() {
        random = new Random(System.currentTimeMillis());
    }

    // 检查更新每日限制
    public boolean shouldCreate() {
        // When the stored date is empty or differs from today's yyyyMMdd, the count is reset to 0,
        // today is stored and the result is true; otherwise it is true only while
        // SP_AI_CREATE_COUNT is below 3. This method only reads the count and never raises it.
        long now = System.currentTimeMillis();
        final String localDate = formatDate(now);
        final String oldDate = SpManager.getInstance().getDefaultSp().getString("SP_CUR_DATA", "");

        if (TextUtils.isEmpty(oldDate) || !oldDate.equals(localDate)) {
            SpManager.getInstance().getDefaultSp().putInt("SP_AI_CREATE_COUNT", 0);
            SpManager.getInstance().getDefaultSp().putString("SP_CUR_DATA", formatDate(now));
            return true;
        }

        final int createCount = SpManager.getInstance().getDefaultSp().getInt("SP_AI_CREATE_COUNT", 0);
        return createCount < 3;
    }

    public void createGenerativeProject(final Activity activity, final SurfaceView renderSurfaceView, final Runnable onDone, final Runnable onFailed) {
        // If the activity is going away, this returns without calling onDone or onFailed.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // Serves only as the monitor for the timed waits between color blocks; it is local and
        // nothing notifies it, so each wait runs for its full timeout unless the thread is
        // interrupted.
        final Object lock = new Object();

        GenerativeProject project = GenerativeProjectManager.getInstance().createProject(false);
        currentProject = project;
        project.isRandomProject = true;


        List<ShaderGroup> shaderGroups = ConfigRepository.getInstance().getShaderGroups();
        ShaderGroup position = null, overColor = null, mixColor = null;
        // With no stored value, 0 formats as a date around 1970, so the first-day check below
        // fails.
        long firstUseDay = SpManager.getInstance().getDefaultSp().getLong("firstUserAppKey", 0L);
        long usingDay = System.currentTimeMillis();
        // For each of the three categories the last matching group wins, and groups with other
        // categories are ignored.
        for (ShaderGroup shaderGroup : shaderGroups) {
            if (shaderGroup == null) {
                continue;
            }

            if ("Over Color".equals(shaderGroup.getCategory())) {
                overColor = shaderGroup;
            } else if ("Position".equals(shaderGroup.getCategory())) {
                position = shaderGroup;
            } else if ("Mix Color".equals(shaderGroup.getCategory())) {
                mixColor = shaderGroup;
            }
        }

        // All three categories are required; onFailed runs on the caller's thread after the
        // project has already been created.
        if (position == null || overColor == null || mixColor == null) {
            onFailed.run();
            return;
        }

        int useCount = SpManager.getInstance().getDefaultSp().getInt("useAiCreateCountKey", 0);
        String firstUseDate = formatDate(firstUseDay);
        String today = formatDate(usingDay);
        boolean isNewUserOpenDay = firstUseDate != null && firstUseDate.equals(today);


        int minColorCount;
        int maxColorCount;
        int positionType;

        // On the first-use day with at most 3 uses, the type is 1 to 6 (always a preset) with 1 to
        // 4 colors; otherwise it is 1 to 7, where 7 is a random pick, with 2 to 3 colors.
        if (isNewUserOpenDay && useCount <= 3) {
            positionType = random.nextInt(6) + 1;
            minColorCount = 1;
            maxColorCount = 4;
        } else {
            positionType = random.nextInt(7) + 1;
            minColorCount = 2;
            maxColorCount = 3;
        }

        List<ShaderItem> positionList = position.getPelvaVel();
        List<ShaderItem> pickPositionList = new ArrayList<>();
        // Presets 1 and 3 to 6 pair pos_trans with one other block, and preset 2 is subdivision
        // alone.
        if (positionType == 1) {
            pickPositionList.add(new ShaderItem("pos_trans"));
            pickPositionList.add(new ShaderItem("heart_beat"));
        } else if (positionType == 2) {
            pickPositionList.add(new ShaderItem("subdivision"));
        } else if (positionType == 3) {
            pickPositionList.add(new ShaderItem("pos_trans"));
            pickPositionList.add(new ShaderItem("mystic_flower"));
        } else if (positionType == 4) {
            pickPositionList.add(new ShaderItem("pos_trans"));
            pickPositionList.add(new ShaderItem("fbm_1"));
        } else if (positionType == 5) {
            pickPositionList.add(new ShaderItem("pos_trans"));
            pickPositionList.add(new ShaderItem("cairo_tile"));
        } else if (positionType == 6) {
            pickPositionList.add(new ShaderItem("pos_trans"));
            pickPositionList.add(new ShaderItem("glass_rot"));
        } else {
            // Random picks from the Position group: 1 to 2 at level 4 (the default), otherwise 2
            // to 3.
            int minCount;
            int maxCount;
            int limitLevel = SpManager.getInstance().getDefaultSp().getInt("SP_LIMIT_LEVEL", 4);
            if (limitLevel == 4) {
                minCount = 1;
                maxCount = 2;
            } else {
                minCount = 2;
                maxCount = 3;
            }
            pickPositionList = pickRandomItems(positionList, minCount, maxCount);
        }

        int limitLevel = SpManager.getInstance().getDefaultSp().getInt("SP_LIMIT_LEVEL", 4);
        // At level 4 the color count is capped so position and color blocks total at most 3. For
        // example, two position blocks give maxColorCount 1. The position list never exceeds 2
        // here, so maxColorCount stays at least 1.
        if (limitLevel == 4) {
            minColorCount = 1;
            maxColorCount = 3 - pickPositionList.size();
        }

        List<ShaderItem> overColorList = overColor.getPelvaVel();
        List<ShaderItem> mixColorList = mixColor.getPelvaVel();

        List<ShaderItem> colorList = new ArrayList<>();
        // Uniform in minColorCount to maxColorCount. For example, 2 to 3 gives 2 or 3, and with
        // maxColorCount equal to minColorCount it is always minColorCount.
        int colorResidue = minColorCount + (int) (Math.random() * (maxColorCount - minColorCount + 1));
        // nextInt gives 0 to colorResidue-1, raised to at least 1, and this caps the over-color
        // picks; for example a residue of 3 gives 1 or 2, and a residue of 1 gives 1.
        int mixNum = random.nextInt(colorResidue);
        if (mixNum <= 0) {
            mixNum = 1;
        }
        limitLevel = SpManager.getInstance().getDefaultSp().getInt("SP_LIMIT_LEVEL", 4);
        int maxColorMixCount;
        // The mix-color cap is 1 at levels 3 and 4, 2 at level 2, maxColorCount at level 1 and 0
        // otherwise. It is then limited to colorResidue minus mixNum, so a residue of 3 with
        // mixNum 1 at level 2 allows 1 to 2 mix blocks, while a residue of 1 leaves 0.
        if (limitLevel == 4 || limitLevel == 3) {
            maxColorMixCount = 1;
        } else if (limitLevel == 2) {
            maxColorMixCount = 2;
        } else if (limitLevel == 1) {
            maxColorMixCount = maxColorCount;
        } else {
            maxColorMixCount = 0;
        }

        int remainder = colorResidue - mixNum;
        if (maxColorMixCount >= remainder) {
            maxColorMixCount = remainder;
        }

        // Both branches pick 1 to mixNum over-color blocks, so the list is never empty; the total
        // can come out below colorResidue.
        if(maxColorMixCount < 1){
            colorList.addAll(pickRandomItems(overColorList, 1, mixNum));
        } else {
            colorList.addAll(pickRandomItems(overColorList, 1, mixNum));
            colorList.addAll(pickRandomItems(mixColorList, 1, maxColorMixCount));
        }

        // Mixes the over-color and mix-color picks, which were appended in separate runs.
        Collections.shuffle(colorList);

        final List<ShaderItem> shuffledList = new ArrayList<>(colorList);

        // Make sure at least one over-color block is used
        boolean hasOverColorBlock = false;
        List<ShaderItem> overColorBlocks = overColor.getPelvaVel();
        for(ShaderItem shaderItem : shuffledList){
            if(overColorBlocks.contains(shaderItem)){
                hasOverColorBlock = true;
                break;
            }
        }

        if(!hasOverColorBlock){
            // Replaces a random slot with a random over-color block; list membership above depends
            // on ShaderItem's equals.
            int indexNeedSwitch = random.nextInt(shuffledList.size());
            int indexSwitchAfter = random.nextInt(overColorBlocks.size());
            shuffledList.remove(indexNeedSwitch);
            shuffledList.add(indexNeedSwitch, overColorBlocks.get(indexSwitchAfter));
        }

        StringBuilder pBuilder = new StringBuilder();
        for (ShaderItem ab : pickPositionList) {
            pBuilder.append(ab.getArtBlockName()).append(" ");
        }

        Log.d("AICreateManager", "createGenerativeProject: position: " + pBuilder.toString());

        StringBuilder cBuilder = new StringBuilder();
        for (ShaderItem ab : shuffledList) {
            cBuilder.append(ab.getArtBlockName()).append(" ");
        }

        Log.d("AICreateManager", "createGenerativeProject: color: " + cBuilder.toString());

        for (ShaderItem item : pickPositionList) {
            GenerativeArtBlock artBlock = new GenerativeArtBlock();
            artBlock.artBlockName = item.getArtBlockName();
            artBlock.category = item.getCategory();
            ArtBlockConfig artBlockConfig = ArtBlockManager.getInstance().getConfig(item.getArtBlockName());
            if (artBlockConfig != null) {
                for (ArtBlockParamConfig artBlockParamConfig : artBlockConfig.getParamConfigs()) {
                    artBlockParamConfig = artBlockParamConfig.clone(); // the manager's config is shared: edit a copy
                    // Converts the parameter value into a fraction of its range; for example value
                    // 5, start 0, count 10 and interval 1 give 0.5.
                    float outSliderValue = (artBlockParamConfig.getValue() - artBlockParamConfig.getStart()) / (artBlockParamConfig.getCount() * artBlockParamConfig.getInterval());
                    artBlockParamConfig.setSliderValue(outSliderValue);
                    artBlock.paramConfigs.add(artBlockParamConfig);
                }
            }
            // Inserting at the current size appends, so the order of pickPositionList is kept.
            project.addArtBlock(project.pelvaVel.size(), artBlock);
        }


        // The renderer is created on the UI thread, and the activity is checked again because it
        // may have finished before this runnable ran.
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            renderSurfaceView.setVisibility(View.VISIBLE);
            GenerativeRender renderer = new GenerativeRender(renderSurfaceView);
            renderer.start();


            ThreadUtils.execute(() -> {
                // Add the color blocks one by one over about three seconds
                long time = 3000l / shuffledList.size();
                for (ShaderItem item : shuffledList) {
                    GenerativeArtBlock artBlock = new GenerativeArtBlock();
                    artBlock.artBlockName = item.getArtBlockName();
                    artBlock.category = item.getCategory();
                    ArtBlockConfig artBlockConfig = ArtBlockManager.getInstance().getConfig(item.getArtBlockName());
                    if (artBlockConfig != null) {
                        for (ArtBlockParamConfig artBlockParamConfig : artBlockConfig.getParamConfigs()) {
                            artBlockParamConfig = artBlockParamConfig.clone(); // the manager's config is shared: edit a copy
                            float outSliderValue = (artBlockParamConfig.getValue() - artBlockParamConfig.getStart()) / (artBlockParamConfig.getCount() * artBlockParamConfig.getInterval());
                            artBlockParamConfig.setSliderValue(outSliderValue);
                            artBlock.paramConfigs.add(artBlockParamConfig);
                        }
                    }
                    project.addArtBlock(project.pelvaVel.size(), artBlock);
                    // After each block the renderer gets a clone of the project as it stands at
                    // that moment.
                    renderer.load(project.clone());


                    synchronized (lock) {
                        try {
                            lock.wait(time);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // onDone runs on the background thread after the last wait.
                if (onDone != null) {
                    onDone.run();
                }
            });

        });

    }

    public GenerativeProject getCurrentProject() {
        return currentProject;
    }

    private String formatDate(long timestamp) {
        // A new formatter is built on each call; it uses the default locale and time zone, so the
        // day changes at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(timestamp);
    }

    /**
     * Returns a random count of distinct items between minCount and maxCount, or an empty list
     * when minCount exceeds maxCount. It draws random indices and skips items already picked (by
     * equals), so the source list must hold at least that many distinct items for the loop to end;
     * for example 1 to 2 yields 1 or 2 items.
     */
    private List<ShaderItem> pickRandomItems(List<ShaderItem> shaderItems, int minCount, int maxCount) {
        List<ShaderItem> pickList = new ArrayList<>();
        if (minCount > maxCount) {
            return pickList;
        }

        int pickCount = minCount + (int) (Math.random() * (maxCount - minCount + 1));
        while (pickCount > 0) {
            ShaderItem item = shaderItems.get(random.nextInt(shaderItems.size()));
            if (!pickList.contains(item)) {
                pickCount--;
                pickList.add(item);
            }
        }

        return pickList;
    }

    /**
     * Class initialization creates the single instance the first time getInstance is called.
     */
    private static class InstanceHolder {
        private static final AiCreateManager INSTANCE = new AiCreateManager();
    }
}
