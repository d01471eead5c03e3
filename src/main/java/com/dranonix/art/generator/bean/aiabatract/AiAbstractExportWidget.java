/*
 * Holds export settings: an id, a type, visibility parameters, a default rate of 30 frames per
 * second and a default count of 90 frames.
 */
package com.dranonix.art.generator.bean.aiabatract;

import com.dranonix.art.generator.bean.VisibleParams;
import com.dranonix.art.generator.manager.P5JSTemplateManager;

/**
 * ai 导出工具类，提供基本的信息参数
 */
public class AiAbstractExportWidget {
    public int id;
    public int type;
    public VisibleParams visibleParams;
    public int visibility = 0;
    public int animateFPS = 30; //动画帧率
    public int resCount = 90;//帧数

    /**
     * 获取渲染图path
     */
    public String getResPath(int index) {
        // Ignores this object's fields; the path depends only on the frame index.
        return P5JSTemplateManager.getSaveTempPath(index);
    }
}
