/*
 * Holds typed references to the views of the activity_art_work_preview layout. inflate creates the
 * tree without a parent and resolves twelve child views by id, one after another. It stops at the
 * first id with no matching view and turns that id into a resource name for a
 * NullPointerException. Once all lookups succeed it casts the root to RelativeLayout and passes
 * everything to the private constructor, so an instance never holds a null field. The caller
 * obtains the detached root through getRoot.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

/**
 * 作品预览界面ArtWorkPreview绑定类
 *
 */
public final class ArtWorkPreviewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Looked up by R.id.ivBtnAdjust and typed ImageView, so the layout must declare that id on an
     * ImageView or a subclass.
     */
    @NonNull
    public final ImageView btnAdjust;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final RelativeLayout containLayout;

    @NonNull
    public final ImageView loadingImage;

    @NonNull
    public final RelativeLayout loadingLayout;

    @NonNull
    public final LinearLayout navBottom;

    @NonNull
    public final RelativeLayout navTop;

    @NonNull
    public final ImageView saveVipImage;

    @NonNull
    public final ImageView vipImage;

    /**
     * The three CustomBoldTextView fields come from tvBtnContinue, tvBtnGenerateAgain and
     * tvBtnSave. A view of another class under any of those ids makes the typed assignment throw
     * ClassCastException.
     */
    @NonNull
    public final CustomBoldTextView btnContinue;

    @NonNull
    public final CustomBoldTextView btnGenerateAgain;

    @NonNull
    public final CustomBoldTextView btnSave;

    /**
     * Arguments bind by position. With five ImageView and four RelativeLayout parameters, a swap
     * within one type compiles silently, so the call in inflate must keep this exact order.
     */
    private ArtWorkPreviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnAdjust,
            @NonNull ImageView btnBack, @NonNull ImageView loadingImage,
            @NonNull ImageView saveVipImage, @NonNull ImageView vipImage,
            @NonNull LinearLayout navBottom, @NonNull RelativeLayout containLayout,
            @NonNull RelativeLayout loadingLayout, @NonNull RelativeLayout navTop,
            @NonNull CustomBoldTextView btnContinue, @NonNull CustomBoldTextView btnGenerateAgain,
            @NonNull CustomBoldTextView btnSave) {
        this.rootView = rootView;
        this.btnAdjust = btnAdjust;
        this.btnBack = btnBack;
        this.loadingImage = loadingImage;
        this.saveVipImage = saveVipImage;
        this.vipImage = vipImage;
        this.navBottom = navBottom;
        this.containLayout = containLayout;
        this.loadingLayout = loadingLayout;
        this.navTop = navTop;
        this.btnContinue = btnContinue;
        this.btnGenerateAgain = btnGenerateAgain;
        this.btnSave = btnSave;
    }

    /**
     * Returns the same root instance on each call; it is not attached anywhere until the caller
     * adds it.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArtWorkPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attachToRoot false, the returned view is the layout's own root, not a
        // wrapper.
        View rootView = inflater.inflate(R.layout.activity_art_work_preview, null, false);
        // Holds the id currently being looked up; the error path reads it after a break.
        int id;
        missingId: {
            // Checked first, so when several views are missing the message names this one.
            id = R.id.ivBtnAdjust;
            ImageView btnAdjust = rootView.findViewById(id);
            if (btnAdjust == null) {
                break missingId;
            }

            id = R.id.ivBtnBack;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.ivLoading;
            ImageView loadingImage = rootView.findViewById(id);
            if (loadingImage == null) {
                break missingId;
            }

            id = R.id.ivSaveVip;
            ImageView saveVipImage = rootView.findViewById(id);
            if (saveVipImage == null) {
                break missingId;
            }

            id = R.id.ivVip;
            ImageView vipImage = rootView.findViewById(id);
            if (vipImage == null) {
                break missingId;
            }

            id = R.id.llNavBottom;
            LinearLayout navBottom = rootView.findViewById(id);
            if (navBottom == null) {
                break missingId;
            }

            id = R.id.rlContain;
            RelativeLayout containLayout = rootView.findViewById(id);
            if (containLayout == null) {
                break missingId;
            }

            id = R.id.rlLoading;
            RelativeLayout loadingLayout = rootView.findViewById(id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.rlNavTop;
            RelativeLayout navTop = rootView.findViewById(id);
            if (navTop == null) {
                break missingId;
            }

            id = R.id.tvBtnContinue;
            CustomBoldTextView btnContinue = rootView.findViewById(id);
            if (btnContinue == null) {
                break missingId;
            }

            id = R.id.tvBtnGenerateAgain;
            CustomBoldTextView btnGenerateAgain = rootView.findViewById(id);
            if (btnGenerateAgain == null) {
                break missingId;
            }

            id = R.id.tvBtnSave;
            CustomBoldTextView btnSave = rootView.findViewById(id);
            if (btnSave == null) {
                break missingId;
            }

            // The cast assumes the layout's root element is a RelativeLayout; any other root
            // throws ClassCastException here.
            return new ArtWorkPreviewBinding((RelativeLayout) rootView, btnAdjust, btnBack,
                    loadingImage, saveVipImage, vipImage, navBottom, containLayout, loadingLayout,
                    navTop, btnContinue, btnGenerateAgain, btnSave);
        }
        // getResourceName yields the package:type/entry name of the missing id, which makes the
        // message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
