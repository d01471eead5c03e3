/*
 * Modes fitBitmap uses to fit an image to a box: anchored crops, fit inside, or stretch.
 */
package com.dranonix.art.generator.utils;

public enum ImageScaleType {
    /**
     * 居中裁剪
     */
    CENTER_CROP,
    /**
     * 起始裁剪
     */
    START_CROP,
    /**
     * 结束裁剪
     */
    END_CROP,
    /**
     * 居中（完全显示）
     */
    FIT_CENTER,
    /**
     * 拉伸（完全显示）
     */
    FIT_XY
}
