package com.dranonix.art.generator.view.crop;

import android.graphics.Matrix;

import com.dranonix.art.generator.utils.CropRect;

/**
 * One picture picked for image-to-image and how it was cropped. It travels between the screens as
 * JSON (fastjson), so the placement matrix is kept as its nine values.
 */
public class CropImageBean {
    /** The picture as picked. */
    public String imagePath;
    /** Its size as displayed (an EXIF rotation of 90 or 270 degrees already swapped). */
    public int imageW;
    public int imageH;
    public boolean isGif;
    /** The cropped part, in pixels of the displayed picture. */
    public CropRect cropRect;
    /** The picture's placement on the crop screen (Matrix.getValues), and its zoom. */
    public float[] matrix;
    public float scale;
    /** The ratio index (3:4, 1:1, 9:16, 4:3, 16:9) the crop was made for. */
    public int aspectType;
    /** The cropped picture written to a file. */
    public String imageCropPath;
    public int denoising;

    public CropImageBean() {
    }

    public CropImageBean(String imagePath, int imageW, int imageH, boolean isGif, CropRect cropRect,
                         Matrix matrix, float scale, int aspectType, String imageCropPath) {
        this.imagePath = imagePath;
        this.imageW = imageW;
        this.imageH = imageH;
        this.isGif = isGif;
        this.cropRect = cropRect;
        if (matrix != null) {
            this.matrix = new float[9];
            matrix.getValues(this.matrix);
        }
        this.scale = scale;
        this.aspectType = aspectType;
        this.imageCropPath = imageCropPath;
    }

    /** Width over height of the picture, 0 while its size is unknown. */
    public float getAspect() {
        return imageW > 0 && imageH > 0 ? imageW / (float) imageH : 0;
    }
}
