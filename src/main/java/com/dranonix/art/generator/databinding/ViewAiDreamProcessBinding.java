/*
 * Binds view_ai_dream_process's four icon-and-label pairs to typed fields through
 * ImageToImageBinding.find, which throws naming any missing ID. Unlike the activity bindings,
 * inflate takes a parent and an attach flag.
 */
package com.dranonix.art.generator.databinding;

import static com.dranonix.art.generator.databinding.ImageToImageBinding.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.art.generator.R;

/** Binding for view_ai_dream_process, the four steps of AiDreamProcessView. */
public final class ViewAiDreamProcessBinding {
    private final LinearLayout rootView;
    public final ImageView ivEnter;
    public final TextView tvEnter;
    public final ImageView ivMidFirst;
    public final TextView tvMidFirst;
    public final ImageView ivMidSecond;
    public final TextView tvMidSecond;
    public final ImageView ivDownload;
    public final TextView tvDownload;

    private ViewAiDreamProcessBinding(LinearLayout root) {
        rootView = root;
        ivEnter = find(root, R.id.ivEnter);
        tvEnter = find(root, R.id.tvEnter);
        ivMidFirst = find(root, R.id.ivMidFirst);
        tvMidFirst = find(root, R.id.tvMidFirst);
        ivMidSecond = find(root, R.id.ivMidSecond);
        tvMidSecond = find(root, R.id.tvMidSecond);
        ivDownload = find(root, R.id.ivDownload);
        tvDownload = find(root, R.id.tvDownload);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewAiDreamProcessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with false lets the root's layout_ attributes be resolved into
        // the parent's LayoutParams, while adding stays under the flag's control.
        View root = inflater.inflate(R.layout.view_ai_dream_process, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, because addView is called on
            // it.
            parent.addView(root);
        }
        return new ViewAiDreamProcessBinding((LinearLayout) root);
    }
}
