/*
 * Lets the user build or edit a named collection of lexicon options and save it through
 * CollectionManager. onCreate reads the intent in one of two ways. It either takes an existing
 * LexiconCollection, or it takes a name and a mode. It then picks the type list by mode and builds
 * one LexiconCollectionSort per sort of the current type, marking options already chosen.
 * Sort-adapter changes, chip removals and type switches all lead to refreshSelections, which
 * rebuilds selectedOptions from the sorts and sets the confirm button. saveCollection turns
 * selectedOptions into a new collection that replaces the edited one, then leaves.
 */
package com.dranonix.art.generator.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.lexicon.LexiconCollection;
import com.dranonix.art.generator.bean.lexicon.LexiconCollectionSort;
import com.dranonix.art.generator.bean.lexicon.LexiconOption;
import com.dranonix.art.generator.bean.lexicon.LexiconOrganization;
import com.dranonix.art.generator.bean.lexicon.LexiconSort;
import com.dranonix.art.generator.bean.lexicon.LexiconType;
import com.dranonix.art.generator.binding.LexiconCollectionBinding;
import com.dranonix.art.generator.dialog.ClosePromptDialog;
import com.dranonix.art.generator.dialog.CollectionNameDialog;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.manager.CollectionManager;
import com.dranonix.art.generator.manager.LexiconManager;
import com.dranonix.art.generator.view.lexicon.LexiconOptionAdapter;
import com.dranonix.art.generator.view.lexicon.LexiconSortAdapter;
import com.dranonix.art.generator.view.lexicon.LexiconTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DreamLexiconCollectionActivity extends AppCompatActivity {

    private LexiconOptionAdapter selectedOptionAdapter;
    /**
     * Cleared and refilled in place, never reassigned, because this same list object is handed to
     * LexiconOptionAdapter in onCreate for the chip row.
     */
    private List<LexiconOption> selectedOptions = new ArrayList<>();
    private LexiconSortAdapter sortAdapter;
    private LexiconTypeAdapter typeAdapter;
    private LexiconType lexiconType;
    private List<LexiconType> lexiconTypes;
    /**
     * One entry per sort of the current lexiconType; the same list object goes to
     * LexiconSortAdapter, so selectType clears and refills it rather than replacing it.
     */
    private List<LexiconCollectionSort> collectionSorts = new ArrayList<>();
    private List<LexiconSort> lexiconSorts;
    /**
     * Non-null only when editing an existing collection; saveCollection deletes it before adding
     * the rebuilt one.
     */
    private LexiconCollection collection;
    private String collectionName;
    private LexiconCollectionBinding binding;
    /**
     * A value of 1 selects getNaiLexiconTypes and any other value selects getSdLexiconTypes; a new
     * collection without a "mode" extra gets 1.
     */
    private int mode;

    /**
     * Removes the option from every sort's selection list, so an option that appears in two sorts
     * leaves both. It then rebuilds selectedOptions, which the chip row and the save read, and
     * notifies the adapters.
     */
    static void removeOptionFromSelections(final DreamLexiconCollectionActivity activity, final LexiconOption option) {
        // Iterate through the collectionSorts to find and remove the option
        for (LexiconCollectionSort collectionSort : activity.collectionSorts) {
            if (collectionSort != null) {
                List<LexiconOption> lexiconOptions = collectionSort.getLexiconOptionSelects();
                if (lexiconOptions.contains(option)) {
                    lexiconOptions.remove(option);
                }
            }
        }

        // Rebuilds selectedOptions from the pruned lists, so the removed option also drops out of
        // the chip row and can turn the confirm button off.
        activity.refreshSelections();
        // Notify adapters about the data changes
        if (activity.selectedOptionAdapter != null) {
            activity.selectedOptionAdapter.notifyDataSetChanged();
        }
        if (activity.sortAdapter != null) {
            activity.sortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches to another type and keeps only the chosen options that the new type's sorts
     * contain. For example, if A and B are selected and only B appears in the new sorts, the loop
     * marks B, and refreshSelections then reduces selectedOptions to [B]. The order matters: the
     * loop must read selectedOptions before refreshSelections clears it.
     */
    @SuppressLint("NotifyDataSetChanged")
    final void selectType(final LexiconType lexiconType) {
        this.lexiconType = lexiconType;

        List<LexiconOrganization> organizations = LexiconManager.getInstance().getOrganizations(this.lexiconType, this.mode);
        lexiconSorts = LexiconManager.getInstance().getSorts(organizations);
        // Cleared in place because sortAdapter also holds this list object; setSorts below is
        // handed the same list.
        collectionSorts.clear();
        int index = 0;
        for (LexiconSort sort : lexiconSorts) {
            // The first constructor argument is true only for the first sort, at index 0.
            final LexiconCollectionSort collectionSort = new LexiconCollectionSort(index == 0, sort, LexiconManager.getInstance().getOptions(sort, this.mode));
            collectionSorts.add(collectionSort);
            // At this point selectedOptions still holds the previous type's selection. Matching
            // uses List.contains, so it depends on LexiconOption's equals.
            for (LexiconOption option : selectedOptions) {
                if (collectionSort.getLexiconOption().contains(option)) {
                    collectionSort.getLexiconOptionSelects().add(option);
                }
            }
            index++;
        }
        if (sortAdapter != null) {
            sortAdapter.setSorts(collectionSorts);
            sortAdapter.notifyDataSetChanged();
        }
        typeAdapter.setSelectedType(lexiconType);

        refreshSelections();
        updateConfirmButton();
    }

    /**
     * The collection travels as a Serializable extra under "lexiconCollection"; onCreate takes the
     * mode, name and type from it.
     */
    public static void startWithCollection(final Context context, final LexiconCollection lexiconCollection) {
        context.startActivity(new Intent(context, DreamLexiconCollectionActivity.class).putExtra("lexiconCollection", lexiconCollection));
    }

    /**
     * onCreate reads these extras only when no "lexiconCollection" extra is present. A missing
     * mode becomes 1, and a null name becomes "".
     */
    public static void startNewCollection(final Context context, final String collectionName, final int mode) {
        context.startActivity(new Intent(context, DreamLexiconCollectionActivity.class).putExtra("collectionName", collectionName).putExtra("mode", mode));
    }

    /**
     * Rebuilds the list in sort order, then in each sort's selection order. An option selected in
     * two sorts appears twice: with sort 1 = [A] and sort 2 = [A, C], the result is [A, A, C].
     */
    private void refreshSelections() {
        selectedOptions.clear();

        for (LexiconCollectionSort sort : collectionSorts) {
            if (sort != null) {
                selectedOptions.addAll(sort.getLexiconOptionSelects());
            }
        }

        if (selectedOptionAdapter != null) {
            selectedOptionAdapter.notifyDataSetChanged();
        }

        updateConfirmButton();
    }

    private void saveCollection() {
        // The button's selected flag, set only by updateConfirmButton, means at least one option
        // is chosen, so an empty collection is never saved.
        if (!binding.confirmButton.isSelected()) {
            return;
        }

        LexiconCollection lexiconCollection = new LexiconCollection();
        // A fresh id on every save, including edits; the edited record is deleted below, so an
        // edit replaces the stored collection rather than updating it.
        lexiconCollection.setId(UUID.randomUUID().toString());
        lexiconCollection.setCreateTime(System.currentTimeMillis());
        lexiconCollection.setCollectionName(this.collectionName);
        lexiconCollection.setMode(this.mode);
        lexiconCollection.setLexiconTypeId(this.lexiconType.getId());

        ArrayList<String> optionNameList = new ArrayList<>();
        ArrayList<String> optionList = new ArrayList<>();
        // The two lists are parallel: index i holds an option's id and its display prompt value.
        // onCreate hands both back to LexiconManager.getOptions when the collection is reopened.
        for (LexiconOption lexiconOption : selectedOptions) {
            optionList.add(lexiconOption.getOptionId());
            optionNameList.add(lexiconOption.getDisplayPromptValue());
        }
        lexiconCollection.setOptionList(optionList);
        lexiconCollection.setOptionNameList(optionNameList);

        if (this.collection != null) {
            CollectionManager.getInstance().delete(this.collection);
        }

        CollectionManager.getInstance().addCollection(lexiconCollection);

        // Leaves the screen once the collection is stored, then records an analytics event.
        onBackPressed();

        EventTracker.logEvent("咒语生成器_收藏夹_创建_完成", "1.6", false);
    }


    /**
     * The selected flag set here drives both the button's background and the gate at the top of
     * saveCollection.
     */
    private void updateConfirmButton() {
        if (selectedOptions.size() == 0) {
            binding.confirmButton.setBackgroundResource(R.drawable.shape_color_btn_bg6);
            binding.confirmButton.setSelected(false);
        } else {
            binding.confirmButton.setBackgroundResource(R.drawable.shape_color_btn_bg2);
            binding.confirmButton.setSelected(true);
        }
    }

    /**
     * Used as the name dialog's confirm callback. The name is only shown here and is written to
     * storage on the next saveCollection.
     */
    public void setCollectionName(final String collectionName) {
        this.collectionName = collectionName;
        if (this.collectionName == null) {
            this.collectionName = "";
        }
        binding.collectionNameText.setText(this.collectionName);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        binding = LexiconCollectionBinding.inflate(this.getLayoutInflater());
        this.setContentView(binding.getRoot());
        // Returns null when the screen was opened through startNewCollection, which selects the
        // new-collection branch.
        this.collection = (LexiconCollection) this.getIntent().getSerializableExtra("lexiconCollection");
        if (this.collection != null) {
            this.mode = this.collection.getMode();
            this.collectionName = this.collection.getCollectionName();
            if (this.mode == 1) {
                this.lexiconTypes = LexiconManager.getInstance().getNaiLexiconTypes();
            } else {
                this.lexiconTypes = LexiconManager.getInstance().getSdLexiconTypes();
            }
            // Defaults to the first type and then looks for a type whose id matches the stored
            // one. If none matches, the first type stays; if several match, the last wins. get(0)
            // requires a non-empty type list.
            this.lexiconType = this.lexiconTypes.get(0);
            for (LexiconType lexiconType : this.lexiconTypes) {
                if (lexiconType.getId().equals(this.collection.getLexiconTypeId())) {
                    this.lexiconType = lexiconType;
                }
            }
            final List<LexiconOrganization> organizations = LexiconManager.getInstance().getOrganizations(this.lexiconType, this.mode);
            this.lexiconSorts = LexiconManager.getInstance().getSorts(organizations);
        } else {
            // Falls back to mode 1 when the caller passed no mode.
            this.mode = this.getIntent().getIntExtra("mode", 1);
            this.collectionName = this.getIntent().getStringExtra("collectionName");
            if (this.mode == 1) {
                this.lexiconTypes = LexiconManager.getInstance().getNaiLexiconTypes();
            } else {
                this.lexiconTypes = LexiconManager.getInstance().getSdLexiconTypes();
            }
            this.lexiconType = this.lexiconTypes.get(0);
            final List<LexiconOrganization> organizations = LexiconManager.getInstance().getOrganizations(this.lexiconType, this.mode);
            this.lexiconSorts = LexiconManager.getInstance().getSorts(organizations);
        }
        if (this.collectionName == null) {
            this.collectionName = "";
        }
        binding.collectionNameText.setText(this.collectionName);
        binding.backButton.setOnClickListener(view -> this.onBackPressed());
        binding.nameButton.setOnClickListener(view -> {
            CollectionNameDialog collectionNameDialog = new CollectionNameDialog(this, this.collectionName);
            collectionNameDialog.setOnConfirmListener(this::setCollectionName);
            collectionNameDialog.show();
        });
        binding.confirmButton.setOnClickListener(view -> this.saveCollection());
        selectedOptionAdapter = new LexiconOptionAdapter(selectedOptions);
        binding.selectedOptionsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.selectedOptionsRecycler.setAdapter(selectedOptionAdapter);
        // Removing a chip clears that option from every sort, not just the sort it was picked in.
        selectedOptionAdapter.setOnRemoveListener((option, position) -> removeOptionFromSelections(this, option));
        binding.typeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        typeAdapter = new LexiconTypeAdapter();
        typeAdapter.setTypes(this.lexiconTypes);
        typeAdapter.setSelectedType(this.lexiconType);
        binding.typeRecycler.setAdapter(typeAdapter);
        typeAdapter.setOnTypeClickListener(lexiconType -> {
            // Switching type drops chosen options that the new type lacks, so the user is asked
            // first whenever anything is selected. The message is filled with the new type's
            // display prompt.
            if (selectedOptions.size() > 0) {
                String format = String.format(getString(R.string.Generator_SwitchSubjectPop_Content), lexiconType.getDisplayPrompt());
                ClosePromptDialog closePromptDialog = new ClosePromptDialog(this, this.getString(R.string.Generator_SwitchSubjectPop_Title), format, this.getString(R.string.Generator_SwitchSubjectPop_Cancel), this.getString(R.string.Generator_SwitchSubjectPop_Confirm));
                closePromptDialog.setOnConfirmListener(dialog -> this.selectType(lexiconType));
                closePromptDialog.show();
            } else {
                selectType(lexiconType);
            }
        });
        // Stays empty for a new collection, so no sort starts with a preselected option.
        List<LexiconOption> options = new ArrayList<>();
        if (this.collection != null && this.collection.getOptionList() != null) {
            List<String> optionIds = this.collection.getOptionList();
            List<String> optionNames = this.collection.getOptionNameList();
            // Rebuilds LexiconOption objects from the stored parallel id and name lists, using the
            // collection's own mode.
            options = LexiconManager.getInstance().getOptions(optionIds, optionNames, this.collection.getMode());
            // Until the first refreshSelections, selectedOptions holds the stored list exactly as
            // loaded, including any option that no sort below contains.
            selectedOptions.addAll(options);
        }
        int i = 0;
        for (LexiconSort sort : this.lexiconSorts) {
            final LexiconCollectionSort collectionSort = new LexiconCollectionSort(i == 0, sort, LexiconManager.getInstance().getOptions(sort, this.mode));
            for (LexiconOption option : options) {
                if (collectionSort.getLexiconOption().contains(option)) {
                    collectionSort.getLexiconOptionSelects().add(option);
                }
            }
            this.collectionSorts.add(collectionSort);
            i++;
        }
        this.sortAdapter = new LexiconSortAdapter(this.collectionSorts, this.mode);
        binding.sortRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.sortRecycler.setAdapter(this.sortAdapter);
        // Every selection change inside the sort list rebuilds selectedOptions and the confirm
        // button state.
        this.sortAdapter.setOnChangeListener(this::refreshSelections);
        // Sets the initial button state from the preloaded selections, because refreshSelections
        // has not run yet.
        this.updateConfirmButton();
        LexiconManager.getInstance().setInitialized(true);
    }
}
