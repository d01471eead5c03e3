/*
 * Binds the image-to-image screen's layout to thirty-three typed fields through a shared find
 * helper instead of a labeled block per view. inflate builds the layout detached and hands its
 * root to the private constructor, which looks each view up in field order. The first missing one
 * makes find throw, so construction aborts and no instance escapes. find is package-visible and
 * static, and LoadingBinding and ViewAiDreamProcessBinding import it for the same lookup.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;

/**
 * Binding for activity_image_to_image. createButton sits inside submitStateView, so selecting the
 * container selects the button too.
 */
public final class ImageToImageBinding {
    private final RelativeLayout rootView;
    public final ImageView backButton;
    public final TextView titleText;
    public final LinearLayout shopButton;
    public final TextView pointsText;
    public final ScrollView scrollView;
    public final LinearLayout contentContainer;
    public final RelativeLayout inputArea;
    public final View promptPanelBackground;
    public final RelativeLayout promptPanel;
    public final EditText promptInput;
    public final ImageView clearButton;
    public final TextView maxLengthText;
    public final TextView lexiconToggle;
    public final TextView lexiconButton;
    public final TextView lexiconEditButton;
    public final ImageView helpButton;
    public final TextView imageTitleText;
    public final RecyclerView imageSlotRecyclerView;
    public final TextView ratioTitleText;
    public final RecyclerView canvasRecyclerView;
    public final TextView styleTitleText;
    public final ImageView styleHelpButton;
    public final RecyclerView styleRecyclerView;
    public final TextView optionTitleText;
    public final RecyclerView dualListRecyclerView;
    public final TextView referenceTitleText;
    public final RecyclerView referenceRecyclerView;
    public final TextView extraLabel;
    public final View extraPanel;
    public final RelativeLayout submitStateView;
    public final TextView createButton;
    public final ImageView proBadge;
    public final View inputMask;

    /**
     * Each find call's type argument is inferred from the field it assigns, and the cast happens
     * at that assignment, so a view of the wrong class throws ClassCastException here rather than
     * the missing-ID message.
     */
    private ImageToImageBinding(RelativeLayout root) {
        rootView = root;
        backButton = find(root, R.id.backButton);
        titleText = find(root, R.id.titleText);
        shopButton = find(root, R.id.shopButton);
        pointsText = find(root, R.id.pointsText);
        scrollView = find(root, R.id.scrollView);
        contentContainer = find(root, R.id.contentContainer);
        inputArea = find(root, R.id.inputArea);
        promptPanelBackground = find(root, R.id.promptPanelBackground);
        promptPanel = find(root, R.id.promptPanel);
        promptInput = find(root, R.id.promptInput);
        clearButton = find(root, R.id.clearButton);
        maxLengthText = find(root, R.id.maxLengthText);
        lexiconToggle = find(root, R.id.lexiconToggle);
        lexiconButton = find(root, R.id.lexiconButton);
        lexiconEditButton = find(root, R.id.lexiconEditButton);
        helpButton = find(root, R.id.helpButton);
        imageTitleText = find(root, R.id.imageTitleText);
        imageSlotRecyclerView = find(root, R.id.imageSlotRecyclerView);
        ratioTitleText = find(root, R.id.ratioTitleText);
        canvasRecyclerView = find(root, R.id.canvasRecyclerView);
        styleTitleText = find(root, R.id.styleTitleText);
        styleHelpButton = find(root, R.id.styleHelpButton);
        styleRecyclerView = find(root, R.id.styleRecyclerView);
        optionTitleText = find(root, R.id.optionTitleText);
        dualListRecyclerView = find(root, R.id.dualListRecyclerView);
        referenceTitleText = find(root, R.id.referenceTitleText);
        referenceRecyclerView = find(root, R.id.referenceRecyclerView);
        extraLabel = find(root, R.id.extraLabel);
        extraPanel = find(root, R.id.extraPanel);
        submitStateView = find(root, R.id.submitStateView);
        // Looked up after submitStateView but still from root, so it is found wherever it sits
        // below root in the tree.
        createButton = find(root, R.id.createButton);
        proBadge = find(root, R.id.proBadge);
        inputMask = find(root, R.id.inputMask);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ImageToImageBinding inflate(LayoutInflater inflater) {
        // The cast requires activity_image_to_image's root element to be a RelativeLayout; the
        // constructor then does all lookups, so inflate either returns a complete binding or
        // throws.
        return new ImageToImageBinding((RelativeLayout) inflater.inflate(R.layout.activity_image_to_image, null, false));
    }

    /** The view with this id under root; a missing one is named in a NullPointerException. */
    static <T extends View> T find(View root, int id) {
        // findViewById searches root and its descendants; because T is erased here, no type check
        // happens inside find.
        T view = root.findViewById(id);
        if (view == null) {
            // getResourceName turns the int ID into its resource name so the message names the
            // view, not a number.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
