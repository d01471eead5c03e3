/*
 * A Serializable item that pairs a type code, expected to be one of the three constants, with two
 * int values named textId and imageDrawable. All three are read and replaced through getters and
 * setters.
 */
package com.dranonix.art.generator.bean.config.dream;

import java.io.Serializable;

public class DreamUploadImageItem implements Serializable {
    public static final int DREAM_UPLOAD_IMAGE_TYPE_NONE = 0;
    public static final int DREAM_UPLOAD_IMAGE_TYPE_TUTORIAL = 1;
    public static final int DREAM_UPLOAD_IMAGE_TYPE_IMAGE_TO_IMAGE = 2;
    private int type;
    private int imageDrawable;
    private int textId;

    /**
     * The arguments come in the order type, textId, imageDrawable, which differs from the field
     * order. Swapping the last two would compile silently.
     */
    public DreamUploadImageItem(int type, int textId, int imageDrawable) {
        this.type = type;
        this.textId = textId;
        this.imageDrawable = imageDrawable;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    /**
     * Reads textId; setText below writes the same field.
     */
    public int getText() {
        return textId;
    }

    public int getType() {
        return type;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public void setText(int textId) {
        this.textId = textId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
