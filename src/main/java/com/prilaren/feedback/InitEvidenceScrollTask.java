package com.prilaren.feedback;

import com.dranonix.art.generator.utils.DisplayUtils;

/** Sizes the picture squares so that three pictures and the add button fit the area's width. */
class InitEvidenceScrollTask implements Runnable {
    private final RefundFormActivity activity;

    InitEvidenceScrollTask(RefundFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int size = (activity.evidenceArea.getWidth() - DisplayUtils.dp2px(10f) * 3) / 4;
        activity.evidenceImageSize = size > 0 ? size : DisplayUtils.dp2px(64f);
    }
}
