package com.prilaren.feedback.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * A picked picture in the refund form, shown from its file.
 */
public class EvidenceImageView extends ImageView {
    public EvidenceImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImagePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
