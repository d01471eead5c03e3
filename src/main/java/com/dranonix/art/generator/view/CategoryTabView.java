/*
 * Labels a media kind on one centred line, ellipsised at the end, and hands back the kind it was
 * built for. Each change to its selected state also swaps its background and text colour.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.media.FileKind;

/**
 * A tab of the media picker: the kind's (folder's) name; the selected tab is drawn light.
 */
public class CategoryTabView extends CustomRegularTextView {
    private final FileKind fileKind;

    public CategoryTabView(Context context, FileKind fileKind) {
        super(context);
        this.fileKind = fileKind;
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(13);
        setText(fileKind.getKindName());
        // Calling the override here gives the tab its unselected background and colour, because
        // the constructor sets neither of them directly.
        setSelected(false);
    }

    public FileKind getFileKind() {
        return fileKind;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundResource(selected ? R.drawable.shape_bg_c9d9f5_7dp : R.drawable.shape_bg_393941_7dp);
        setTextColor(getResources().getColor(selected ? R.color.text_dark : R.color.text_primary, null));
    }
}
