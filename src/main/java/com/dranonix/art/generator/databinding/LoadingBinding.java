/*
 * Binds the image-to-image queue screen's twenty views to typed fields, using
 * ImageToImageBinding.find so that a missing ID throws a NullPointerException naming it. inflate
 * builds the layout detached, casts its root to RelativeLayout and lets the private constructor do
 * every lookup in field order. A failure there aborts construction, so callers never hold a
 * partial binding. getRoot returns that root for attaching.
 */
package com.dranonix.art.generator.databinding;

import static com.dranonix.art.generator.databinding.ImageToImageBinding.find;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.AiDreamProcessView;
import com.dranonix.art.generator.view.CircleProgressBar;
import com.dranonix.art.generator.view.WaitAnimView;

/** Binding for activity_aidream_loading2, the image-to-image queue screen. */
public final class LoadingBinding {
    private final RelativeLayout rootView;
    public final ImageView ivBackground;
    public final ImageView ivBack;
    public final TextView btnExit;
    public final ImageView btnHome;
    public final WaitAnimView waitAnimView;
    public final CircleProgressBar progressView;
    public final AiDreamProcessView stageView;
    public final TextView tvWaitInfo;
    public final TextView adTipView;
    public final TextView enhanceTipView;
    public final View freeTipView;
    public final TextView btnPro;
    public final View proTipView;
    public final TextView tvProTip;
    public final View extraPanel;
    public final TextView extraTip;
    public final TextView tvCancel;
    public final TextView tvRateUs;
    public final RelativeLayout loadingOverlay;
    public final ImageView ivLoading;

    private LoadingBinding(RelativeLayout root) {
        rootView = root;
        ivBackground = find(root, R.id.ivBackground);
        ivBack = find(root, R.id.ivBack);
        btnExit = find(root, R.id.btnExit);
        btnHome = find(root, R.id.btnHome);
        // For the custom view types, the inferred cast at each assignment requires the layout
        // element to be that class or a subclass, or else ClassCastException is thrown instead of
        // the missing-ID error.
        waitAnimView = find(root, R.id.waitAnimView);
        progressView = find(root, R.id.progressView);
        stageView = find(root, R.id.stageView);
        tvWaitInfo = find(root, R.id.tvWaitInfo);
        adTipView = find(root, R.id.adTipView);
        enhanceTipView = find(root, R.id.enhanceTipView);
        freeTipView = find(root, R.id.freeTipView);
        btnPro = find(root, R.id.btnPro);
        proTipView = find(root, R.id.proTipView);
        tvProTip = find(root, R.id.tvProTip);
        extraPanel = find(root, R.id.extraPanel);
        extraTip = find(root, R.id.extraTip);
        tvCancel = find(root, R.id.tvCancel);
        tvRateUs = find(root, R.id.tvRateUs);
        loadingOverlay = find(root, R.id.loadingOverlay);
        ivLoading = find(root, R.id.ivLoading);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static LoadingBinding inflate(LayoutInflater inflater) {
        // With a null parent the root's own layout_ attributes are not applied; the caller
        // attaches the returned root.
        return new LoadingBinding((RelativeLayout) inflater.inflate(R.layout.activity_aidream_loading2, null, false));
    }
}
