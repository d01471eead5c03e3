/*
 * Describes one render template: canvas size, script file name, export settings, seed, and a list
 * of editable parameter elements whose values change as the user edits. Both classes support clone
 * so an edit can work on a copy; the template's clone rebuilds the element list, and each
 * element's clone gives a List value its own list, so adding to or removing from a copy's list
 * leaves the source alone, though the items inside are shared.
 */
package com.dranonix.art.generator.bean.aiabatract;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class P5JSTemplate implements Cloneable, Serializable {
    public int width;
    public int height;
    public String renderFileName;//js文件名 例如absctract_art_render_10007.js
    public int exportFPS;//导出帧率
    public int exportVideoTime;//导出视频秒数
    public int exportImageFrameIndex;//导出图片时使用的帧序号（从0开始）
    public int randomSeed;//随机数种子
    public boolean animated;//是否为动画
    public List<P5JSTemplateElement> params;


    /**
     * 获取模板id
     */
    @JsonIgnore
    public String getId() {
        // A null or empty file name gives "". Otherwise the prefix and ".js" are cut, so
        // absctract_art_render_10007.js becomes 10007.
        if (TextUtils.isEmpty(renderFileName)) {
            return "";
        }
        return renderFileName.replace("absctract_art_render_", "").replace(".js", "");
    }


    public static class P5JSTemplateElement implements Cloneable, Serializable {
        public String paramName;
        public int editType;//编辑类型
        public int valueType;//值类型
        public float minValue;//最小值
        public float maxValue;//最大值
        /**
         * Either a single value or a List; clone copies only the List case, and any other object
         * stays shared with the copy.
         */
        public Object value;//可能有单个值或一组数值
        public Object possibleValues;//可选值

        /**
         * 编辑类型 6、7、8、9 为颜色类型
         */
        @JsonIgnore
        public boolean isColorType() {
            if (editType == 6
                    || editType == 7
                    || editType == 8
                    || editType == 9) {
                return true;
            }
            return false;
        }


        @Override
        public String toString() {
            return "P5JSTemplateElement{" +
                    "paramName='" + paramName + '\'' +
                    ", editType=" + editType +
                    ", valueType=" + valueType +
                    ", minValue=" + minValue +
                    ", maxValue=" + maxValue +
                    ", value=" + value +
                    ", possibleValues=" + possibleValues +
                    '}';
        }

        @Override
        protected P5JSTemplateElement clone() throws CloneNotSupportedException {
            // super.clone copies every field by reference, possibleValues included, so only value
            // gets a new container here.
            P5JSTemplateElement p5JSTemplateElement = (P5JSTemplateElement) super.clone();
            if (value instanceof List) {
                p5JSTemplateElement.value = new ArrayList<>();
                for (Object item : (List) value) {
                    ((List) p5JSTemplateElement.value).add(item);
                }
            }
            return p5JSTemplateElement;
        }
    }

    @Override
    public String toString() {
        return "P5JSTemplate{" +
                "width=" + width +
                ", height=" + height +
                ", renderFileName='" + renderFileName + '\'' +
                ", exportImageFrameIndex=" + exportImageFrameIndex +
                ", animated=" + animated +
                ", params=" + params +
                '}';
    }


    @Override
    public P5JSTemplate clone() throws CloneNotSupportedException {
        // params must be non-null here; the scalar fields are copied by super.clone and the list
        // is rebuilt element by element.
        P5JSTemplate p5JSTemplate = (P5JSTemplate) super.clone();
        p5JSTemplate.params = new ArrayList<>();
        for (P5JSTemplateElement param : params) {
            p5JSTemplate.params.add(param.clone());
        }
        return p5JSTemplate;
    }
}
