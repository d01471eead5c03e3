/*
 * Inflates activity_lexicon_collection and resolves its seven required views into final fields:
 * the back and name buttons, the name and confirm texts, and three lists. inflate checks them one
 * by one in a fixed order and stops at the first one missing, throwing a NullPointerException
 * whose message carries that view's resource name. Otherwise it hands all of them to the private
 * constructor, which is the only way to build the binding.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.dranonix.art.generator.R;

/**
 * Views of activity_lexicon_collection (building a lexicon collection).
 */
public final class LexiconCollectionBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView collectionNameText;

    @NonNull
    public final TextView confirmButton;

    @NonNull
    public final ImageView nameButton;

    @NonNull
    public final RecyclerView selectedOptionsRecycler;

    @NonNull
    public final RecyclerView sortRecycler;

    @NonNull
    public final RecyclerView typeRecycler;

    /**
     * Only inflate calls this, after every view was found, so no argument is null.
     */
    private LexiconCollectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull TextView collectionNameText, @NonNull TextView confirmButton, @NonNull ImageView nameButton, @NonNull RecyclerView selectedOptionsRecycler, @NonNull RecyclerView sortRecycler, @NonNull RecyclerView typeRecycler) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.collectionNameText = collectionNameText;
        this.confirmButton = confirmButton;
        this.nameButton = nameButton;
        this.selectedOptionsRecycler = selectedOptionsRecycler;
        this.sortRecycler = sortRecycler;
        this.typeRecycler = typeRecycler;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LexiconCollectionBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root is not attached; the caller adds getRoot() to its
        // window or parent.
        View rootView = inflater.inflate(R.layout.activity_lexicon_collection, null, false);
        int id;
        // id is set before each lookup, so breaking out leaves it pointing at the view that was
        // not found.
        missingId: {
            id = R.id.backButton;
            ImageView backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.collectionNameText;
            TextView collectionNameText = rootView.findViewById(id);
            if (collectionNameText == null) {
                break missingId;
            }

            id = R.id.confirmButton;
            TextView confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.nameButton;
            ImageView nameButton = rootView.findViewById(id);
            if (nameButton == null) {
                break missingId;
            }

            id = R.id.selectedOptionsRecycler;
            RecyclerView selectedOptionsRecycler = rootView.findViewById(id);
            if (selectedOptionsRecycler == null) {
                break missingId;
            }

            id = R.id.sortRecycler;
            RecyclerView sortRecycler = rootView.findViewById(id);
            if (sortRecycler == null) {
                break missingId;
            }

            id = R.id.typeRecycler;
            RecyclerView typeRecycler = rootView.findViewById(id);
            if (typeRecycler == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a layout whose root is another type fails here
            // with ClassCastException.
            return new LexiconCollectionBinding((LinearLayout) rootView, backButton, collectionNameText, confirmButton, nameButton, selectedOptionsRecycler, sortRecycler, typeRecycler);
        }
        // getResourceName gives the qualified name of the id, with package and type, for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
