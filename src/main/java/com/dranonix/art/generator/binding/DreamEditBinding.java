/*
 * Holds typed references to the twenty-three child views of the activity_dream_edit layout,
 * covering the prompt input, style list, counters and action areas. inflate builds the tree with
 * no parent, then looks each child up by id in a fixed sequence inside a labeled block. The first
 * lookup that returns null breaks out, and its id is reported by resource name in a
 * NullPointerException. Only after every lookup succeeds is the root cast to RelativeLayout and
 * handed, with all children, to the private constructor, so no field of a built instance is null.
 * getRoot exposes that detached root for the caller to attach.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.RoundedImageView;

/**
 * Dream Edit编辑界面绑定类
 *
 */
public final class DreamEditBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView addImage;

    @NonNull
    public final ImageView backImage;

    /**
     * Looked up by R.id.llCount but typed RelativeLayout. The view under that id must be a
     * RelativeLayout or a subclass, or the assignment throws ClassCastException.
     */
    @NonNull
    public final RelativeLayout countLayout;

    @NonNull
    public final CustomMediumTextView countText;

    @NonNull
    public final RelativeLayout createAreaLayout;

    @NonNull
    public final CustomMediumTextView createText;

    @NonNull
    public final RelativeLayout editTextContainer;

    @NonNull
    public final CustomBoldTextView featureText;

    @NonNull
    public final CustomRegularTextView maxLengthText;

    @NonNull
    public final CustomRegularTextView moreText;

    /**
     * findViewById searches the whole tree from the root, so views nested inside this scroll
     * container are found the same way as any other child.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final ImageView promptsHintImage;

    /**
     * Plain EditText from R.id.etPrompt. This class adds no listeners or input filters, so no text
     * limit or count is applied here.
     */
    @NonNull
    public final EditText promptInput;

    @NonNull
    public final LinearLayout promptAreaLayout;

    @NonNull
    public final LinearLayout promptContainerLayout;

    @NonNull
    public final CustomRegularTextView remainingImagesText;

    @NonNull
    public final ImageView refreshImage;

    @NonNull
    public final RoundedImageView refreshPromptImage;

    /**
     * RecyclerView from R.id.rvStyle. No adapter or layout manager is set here, and a RecyclerView
     * without a layout manager lays out no items.
     */
    @NonNull
    public final RecyclerView styleList;

    @NonNull
    public final ImageView styleHintImage;

    @NonNull
    public final CustomBoldTextView styleText;

    @NonNull
    public final RelativeLayout titleAreaLayout;

    @NonNull
    public final ImageView vipImage;

    /**
     * Twenty-four parameters are bound by position, in an order unlike the field declarations.
     * With six ImageView, five RelativeLayout and three CustomRegularTextView parameters, swapping
     * two of one type compiles and silently binds the wrong views.
     */
    private DreamEditBinding(@NonNull RelativeLayout rootView, @NonNull EditText promptInput,
            @NonNull ImageView addImage, @NonNull ImageView backImage,
            @NonNull ImageView promptsHintImage, @NonNull ImageView refreshImage,
            @NonNull RoundedImageView refreshPromptImage, @NonNull ImageView styleHintImage,
            @NonNull ImageView vipImage, @NonNull RelativeLayout countLayout,
            @NonNull LinearLayout promptAreaLayout, @NonNull LinearLayout promptContainerLayout,
            @NonNull RelativeLayout titleAreaLayout, @NonNull RelativeLayout createAreaLayout,
            @NonNull RelativeLayout editTextContainer, @NonNull RecyclerView styleList,
            @NonNull NestedScrollView scrollView, @NonNull CustomMediumTextView countText,
            @NonNull CustomMediumTextView createText, @NonNull CustomBoldTextView featureText,
            @NonNull CustomRegularTextView maxLengthText, @NonNull CustomRegularTextView moreText,
            @NonNull CustomRegularTextView remainingImagesText,
            @NonNull CustomBoldTextView styleText) {
        this.rootView = rootView;
        this.promptInput = promptInput;
        this.addImage = addImage;
        this.backImage = backImage;
        this.promptsHintImage = promptsHintImage;
        this.refreshImage = refreshImage;
        this.refreshPromptImage = refreshPromptImage;
        this.styleHintImage = styleHintImage;
        this.vipImage = vipImage;
        this.countLayout = countLayout;
        this.promptAreaLayout = promptAreaLayout;
        this.promptContainerLayout = promptContainerLayout;
        this.titleAreaLayout = titleAreaLayout;
        this.createAreaLayout = createAreaLayout;
        this.editTextContainer = editTextContainer;
        this.styleList = styleList;
        this.scrollView = scrollView;
        this.countText = countText;
        this.createText = createText;
        this.featureText = featureText;
        this.maxLengthText = maxLengthText;
        this.moreText = moreText;
        this.remainingImagesText = remainingImagesText;
        this.styleText = styleText;
    }

    /**
     * Returns the root stored at construction, the same instance on each call.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DreamEditBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's root unattached, leaving the
        // caller to add it, for example as an activity's content view.
        View rootView = inflater.inflate(R.layout.activity_dream_edit, null, false);
        // Set before each lookup so the error path can name whichever view was missing.
        int id;
        // A break from any check jumps past the constructor call to the throw below. Checks stop
        // at the first gap, so only one missing id is reported even if several are absent.
        missingId: {
            // etPrompt is checked first, so it is the one reported when it is missing along with
            // later views.
            id = R.id.etPrompt;
            EditText promptInput = rootView.findViewById(id);
            if (promptInput == null) {
                break missingId;
            }

            id = R.id.ivAdd;
            ImageView addImage = rootView.findViewById(id);
            if (addImage == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView backImage = rootView.findViewById(id);
            if (backImage == null) {
                break missingId;
            }

            id = R.id.ivPromptsHint;
            ImageView promptsHintImage = rootView.findViewById(id);
            if (promptsHintImage == null) {
                break missingId;
            }

            id = R.id.ivRefresh;
            ImageView refreshImage = rootView.findViewById(id);
            if (refreshImage == null) {
                break missingId;
            }

            id = R.id.ivRefreshPrompt;
            RoundedImageView refreshPromptImage = rootView.findViewById(id);
            if (refreshPromptImage == null) {
                break missingId;
            }

            id = R.id.ivStyleHint;
            ImageView styleHintImage = rootView.findViewById(id);
            if (styleHintImage == null) {
                break missingId;
            }

            id = R.id.ivVip;
            ImageView vipImage = rootView.findViewById(id);
            if (vipImage == null) {
                break missingId;
            }

            id = R.id.llCount;
            RelativeLayout countLayout = rootView.findViewById(id);
            if (countLayout == null) {
                break missingId;
            }

            id = R.id.llPromptArea;
            LinearLayout promptAreaLayout = rootView.findViewById(id);
            if (promptAreaLayout == null) {
                break missingId;
            }

            id = R.id.llPromptContainer;
            LinearLayout promptContainerLayout = rootView.findViewById(id);
            if (promptContainerLayout == null) {
                break missingId;
            }

            id = R.id.llTitleArea;
            RelativeLayout titleAreaLayout = rootView.findViewById(id);
            if (titleAreaLayout == null) {
                break missingId;
            }

            id = R.id.rlCreateArea;
            RelativeLayout createAreaLayout = rootView.findViewById(id);
            if (createAreaLayout == null) {
                break missingId;
            }

            id = R.id.rlEditTextContainer;
            RelativeLayout editTextContainer = rootView.findViewById(id);
            if (editTextContainer == null) {
                break missingId;
            }

            // The typed assignment requires androidx's RecyclerView under R.id.rvStyle; another
            // class there throws ClassCastException instead of the missing-view error.
            id = R.id.rvStyle;
            RecyclerView styleList = rootView.findViewById(id);
            if (styleList == null) {
                break missingId;
            }

            // Requires androidx's NestedScrollView; a plain ScrollView under this id would fail
            // the typed assignment.
            id = R.id.scrollView;
            NestedScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tvCount;
            CustomMediumTextView countText = rootView.findViewById(id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.tvCreate;
            CustomMediumTextView createText = rootView.findViewById(id);
            if (createText == null) {
                break missingId;
            }

            id = R.id.tvFeature;
            CustomBoldTextView featureText = rootView.findViewById(id);
            if (featureText == null) {
                break missingId;
            }

            id = R.id.tvMaxLength;
            CustomRegularTextView maxLengthText = rootView.findViewById(id);
            if (maxLengthText == null) {
                break missingId;
            }

            id = R.id.tvMore;
            CustomRegularTextView moreText = rootView.findViewById(id);
            if (moreText == null) {
                break missingId;
            }

            id = R.id.tvRemainingImages;
            CustomRegularTextView remainingImagesText = rootView.findViewById(id);
            if (remainingImagesText == null) {
                break missingId;
            }

            id = R.id.tvStyle;
            CustomBoldTextView styleText = rootView.findViewById(id);
            if (styleText == null) {
                break missingId;
            }

            // Reached only when all twenty-three lookups found a view. The cast requires the
            // layout's root element to be a RelativeLayout.
            return new DreamEditBinding((RelativeLayout) rootView, promptInput, addImage, backImage,
                    promptsHintImage, refreshImage, refreshPromptImage, styleHintImage, vipImage,
                    countLayout, promptAreaLayout, promptContainerLayout, titleAreaLayout,
                    createAreaLayout, editTextContainer, styleList, scrollView, countText,
                    createText, featureText, maxLengthText, moreText, remainingImagesText,
                    styleText);
        }
        // getResourceName renders the failing id as package:type/entry. The local reuses the
        // label's name, which Java allows because labels and variables are separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing during inflate exposes a mismatch between the layout and this class at once,
        // instead of as a null field later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
