/*
 * Lists saved collections in a vertical scroll. refreshCollections asks CollectionManager for the
 * current list, clears the inner column, and builds one tappable text item per collection, or a
 * gray placeholder when the list is empty. setData and outside callers both lead to that rebuild.
 * The click listener is read only when an item is tapped, so it may be set before or after a
 * rebuild.
 */
package com.dranonix.art.generator.view.lexicon;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.lexicon.LexiconCollection;
import com.dranonix.art.generator.bean.lexicon.LexiconOption;
import com.dranonix.art.generator.bean.lexicon.LexiconType;
import com.dranonix.art.generator.manager.CollectionManager;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.util.List;

/**
 * Page 1 of the lexicon screen: the saved collections, newest first, each with its name and
 * option names. A tap hands the collection to the listener. Item views carry the collection id
 * as tag.
 */
public class LexiconGridView extends ScrollView {

    public interface OnCollectionClickListener {
        void onCollectionClick(LexiconCollection collection);
    }

    private final LinearLayout content;
    private OnCollectionClickListener listener;

    /**
     * A ScrollView holds a single direct child, so every item goes into this vertical column
     * rather than into the view itself.
     */
    public LexiconGridView(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = DisplayUtils.dp2px(15.0F);
        content.setPadding(pad, pad, pad, pad);
        addView(content);
    }

    public void setData(int mode, LexiconType type, List<LexiconOption> options) {
        refreshCollections();
    }

    public void setOnCollectionClickListener(OnCollectionClickListener listener) {
        this.listener = listener;
    }

    public void refreshCollections() {
        // Clearing first makes each call replace the rows instead of appending to them.
        content.removeAllViews();
        List<LexiconCollection> collections = CollectionManager.getInstance().getCollections();
        // With an empty list only the placeholder is added, since the loop below then runs zero
        // times.
        if (collections.isEmpty()) {
            TextView empty = new TextView(getContext());
            empty.setText(R.string.lexicon_no_collection);
            empty.setTextColor(Color.GRAY);
            content.addView(empty);
        }
        for (LexiconCollection collection : collections) {
            TextView item = new TextView(getContext());
            // A null option list gives an empty second line; otherwise the names are joined with
            // comma and space, e.g. name Portrait with [soft light, oil] shows "Portrait\nsoft
            // light, oil".
            String options = collection.getOptionNameList() == null ? "" : TextUtils.join(", ", collection.getOptionNameList());
            item.setText(collection.getCollectionName() + "\n" + options);
            item.setTag(collection.getId());
            item.setTextColor(Color.WHITE);
            item.setBackgroundResource(R.drawable.shape_bg_393941_7dp);
            int pad = DisplayUtils.dp2px(12.0F);
            item.setPadding(pad, pad, pad, pad);
            // The lambda captures this item's collection; the listener field is read at tap time,
            // so with no listener a tap does nothing.
            item.setOnClickListener(v -> {
                if (listener != null) listener.onCollectionClick(collection);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DisplayUtils.dp2px(7.0F);
            content.addView(item, params);
        }
    }
}
