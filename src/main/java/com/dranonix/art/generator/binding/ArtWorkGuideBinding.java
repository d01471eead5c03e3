/*
 * Holds typed references to the views of the activity_create_art_work_guide layout, so a screen
 * can use them without doing its own lookups. inflate builds the view tree without a parent, then
 * looks up thirteen child views by id in a fixed order inside a labeled block. The first lookup
 * that finds nothing breaks out, and the id held at that point becomes the resource name in a
 * NullPointerException. Only when every lookup succeeds are the root, cast to RelativeLayout, and
 * all children passed to the private constructor, so every instance has each field set. getRoot
 * hands the root to the caller to attach.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.zhpan.bannerview.BannerViewPager;

/**
 * 作品引导界面ArtWorkGuide绑定类
 *
 */
public final class ArtWorkGuideBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout adLayout;

    /**
     * Looked up by R.id.llAIGenerate. The view with that id must be a RelativeLayout or a
     * subclass, or the typed assignment from findViewById throws ClassCastException instead of the
     * missing-view error.
     */
    @NonNull
    public final RelativeLayout aiGenerateLayout;

    @NonNull
    public final ImageView aiGenerateImage;

    @NonNull
    public final BannerViewPager bannerViewPager;

    @NonNull
    public final RelativeLayout bottomAreaLayout;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final CustomMediumTextView btnEdit;

    @NonNull
    public final RelativeLayout containLayout;

    @NonNull
    public final ImageView dreamArtImage;

    @NonNull
    public final LinearLayout dreamArtLayout;

    @NonNull
    public final ImageView generateVipImage;

    /**
     * Declared as plain View, so a widget of any type carrying R.id.maskView satisfies the lookup.
     */
    @NonNull
    public final View maskView;

    @NonNull
    public final ImageView vipImage;

    /**
     * Parameters are grouped by type, not by field order, and arguments are matched by position.
     * With five RelativeLayout and five ImageView parameters, two swapped arguments of one type
     * still compile and bind the wrong views.
     */
    private ArtWorkGuideBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adLayout,
            @NonNull BannerViewPager bannerViewPager, @NonNull ImageView aiGenerateImage,
            @NonNull ImageView btnBack, @NonNull ImageView dreamArtImage,
            @NonNull ImageView generateVipImage, @NonNull ImageView vipImage,
            @NonNull RelativeLayout aiGenerateLayout, @NonNull LinearLayout dreamArtLayout,
            @NonNull View maskView, @NonNull RelativeLayout bottomAreaLayout,
            @NonNull RelativeLayout containLayout, @NonNull CustomMediumTextView btnEdit) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.bannerViewPager = bannerViewPager;
        this.aiGenerateImage = aiGenerateImage;
        this.btnBack = btnBack;
        this.dreamArtImage = dreamArtImage;
        this.generateVipImage = generateVipImage;
        this.vipImage = vipImage;
        this.aiGenerateLayout = aiGenerateLayout;
        this.dreamArtLayout = dreamArtLayout;
        this.maskView = maskView;
        this.bottomAreaLayout = bottomAreaLayout;
        this.containLayout = containLayout;
        this.btnEdit = btnEdit;
    }

    /**
     * Returns the root stored at construction. inflate leaves it unattached, so the caller must
     * place it in a window or parent.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArtWorkGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root, detached; its
        // layout_ attributes are not resolved against any container here.
        View rootView = inflater.inflate(R.layout.activity_create_art_work_guide, null, false);
        // Reassigned before each lookup so that, after a break, it still identifies the view that
        // was not found.
        int id;
        // Breaking out of this labeled block skips the constructor call and falls through to the
        // error path after it. Checking stops at the first gap, so only one missing id is reported
        // even if several are absent.
        missingId: {
            id = R.id.ad_layout;
            RelativeLayout adLayout = rootView.findViewById(id);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.bannerViewPager;
            BannerViewPager bannerViewPager = rootView.findViewById(id);
            if (bannerViewPager == null) {
                break missingId;
            }

            id = R.id.ivAIGenerate;
            ImageView aiGenerateImage = rootView.findViewById(id);
            if (aiGenerateImage == null) {
                break missingId;
            }

            id = R.id.ivBtnBack;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.ivDreamArt;
            ImageView dreamArtImage = rootView.findViewById(id);
            if (dreamArtImage == null) {
                break missingId;
            }

            id = R.id.ivGenerateVip;
            ImageView generateVipImage = rootView.findViewById(id);
            if (generateVipImage == null) {
                break missingId;
            }

            id = R.id.ivVip;
            ImageView vipImage = rootView.findViewById(id);
            if (vipImage == null) {
                break missingId;
            }

            id = R.id.llAIGenerate;
            RelativeLayout aiGenerateLayout = rootView.findViewById(id);
            if (aiGenerateLayout == null) {
                break missingId;
            }

            id = R.id.llDreamArt;
            LinearLayout dreamArtLayout = rootView.findViewById(id);
            if (dreamArtLayout == null) {
                break missingId;
            }

            id = R.id.maskView;
            View maskView = rootView.findViewById(id);
            if (maskView == null) {
                break missingId;
            }

            id = R.id.rlBottomArea;
            RelativeLayout bottomAreaLayout = rootView.findViewById(id);
            if (bottomAreaLayout == null) {
                break missingId;
            }

            id = R.id.rlContain;
            RelativeLayout containLayout = rootView.findViewById(id);
            if (containLayout == null) {
                break missingId;
            }

            id = R.id.tvBtnEdit;
            CustomMediumTextView btnEdit = rootView.findViewById(id);
            if (btnEdit == null) {
                break missingId;
            }

            // Reached only after all thirteen lookups succeed. The cast assumes the layout's root
            // element is a RelativeLayout and throws ClassCastException otherwise.
            return new ArtWorkGuideBinding((RelativeLayout) rootView, adLayout, bannerViewPager,
                    aiGenerateImage, btnBack, dreamArtImage, generateVipImage, vipImage,
                    aiGenerateLayout, dreamArtLayout, maskView, bottomAreaLayout, containLayout,
                    btnEdit);
        }
        // getResourceName converts the numeric id into its package:type/entry form, so the message
        // names the missing view instead of showing an integer. This local shares the label's
        // name, which Java allows because labels and variables live in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing during inflate exposes a mismatch between the layout and this class at once,
        // rather than as a null field later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
