package com.dranonix.art.generator.http.request;

/**
 * An image-to-image task: the text-to-image request plus the picture to start from (Base64 of the
 * cropped file) and how strongly it is redrawn.
 */
public class ImageToImageRequest extends AsyncAIDreamRequest {
    public String image;
    public int denoising;
    /** The canvas ratio index (3:4, 1:1, 9:16, 4:3, 16:9). */
    public int canvas;
    /** The prompt of the community work the editor was opened from, when left unchanged. */
    public String promptNegative;
    public boolean boyType;
}
