// Stand-in for Glide (GenericTransitionOptions): the view animation played when the image is set.
package com.bumptech.glide;

public final class GenericTransitionOptions<TranscodeType> {
    int mAnimationId;

    public GenericTransitionOptions<TranscodeType> transition(int viewAnimationId) {
        mAnimationId = viewAnimationId;
        return this;
    }
}
