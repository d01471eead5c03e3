/*
 * Mutable bundle of settings for a moving-picture effect: the chosen effect, anchor points, arrow
 * paths, eraser stroke lists, a speed starting at 1.0 and a useFreeze value starting at 0. Every
 * list starts empty rather than null.
 */
package com.dranonix.art.generator.effectmovepic.model;

import android.graphics.PointF;

import com.dranonix.art.generator.effectmovepic.model.aieffect.AIEffectBean;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.ArrowPath;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.TouchPointF;

import java.util.ArrayList;
import java.util.List;

public class EffectMovePicParams {

    public AIEffectBean aiEffectBean;
    public List<PointF> anchorPoints = new ArrayList<>();
    public List<ArrowPath> arrowPathList = new ArrayList<>();
    public List<List<TouchPointF>> fullEraserPathList = new ArrayList<>();
    public float speed = 1.0f;
    public int useFreeze = 0;
}
