/*
 * Builds a scrollable panel of chips and a text input for composing a prompt. refresh discards
 * every view in the column and rebuilds, in order, the mode row, the type row, the main input, a
 * title and option row per sort of each organization, and a preview button. Selection lives in
 * selectedOptionMap, keyed by organization; toggle and setSelectedOptions change it, and each
 * change ends in notifyOptions, which hands Callback one flat list. setMode, setLexiconType,
 * setOrganizations and reset do not rebuild the rows, so refresh must follow them for the panel to
 * show the change.
 */
package com.dranonix.art.generator.view.lexicon;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.lexicon.LexiconOption;
import com.dranonix.art.generator.bean.lexicon.LexiconOrganization;
import com.dranonix.art.generator.bean.lexicon.LexiconSort;
import com.dranonix.art.generator.bean.lexicon.LexiconType;
import com.dranonix.art.generator.manager.LexiconManager;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Page 0 of the lexicon screen: the model (mode) and type rows, the main text, and for each
 * organization (the main one first) its sorts with their options. Tapping an option selects it;
 * a sort keeps at most its selectCount options (the oldest is dropped). Option views carry their
 * option id as tag.
 */
public class LexiconPanelView extends ScrollView {

    public interface Callback {
        void onModeChanged(int mode);

        void onTypeSelected(LexiconType type);

        void onOptionsChanged(List<LexiconOption> options);

        void onShowPrompt();
    }

    private int mode;
    private LexiconOrganization mainOrganization;
    private List<LexiconOrganization> organizations;
    private List<LexiconType> lexiconTypes;
    private LexiconType lexiconType;
    /**
     * Per organization, its selected options in the order they were picked; the front of a list is
     * the oldest and is dropped first when a sort overflows. toggle removes a key once its list
     * empties.
     */
    private final LinkedHashMap<LexiconOrganization, List<LexiconOption>> selectedOptionMap = new LinkedHashMap<>();
    private final LinearLayout content;
    /**
     * Created once and moved back into the column on every refresh, so typed text survives
     * rebuilds.
     */
    private final EditText mainInput;
    private Callback callback;

    public LexiconPanelView(Context context, int mode, LexiconOrganization mainOrganization,
                            List<LexiconOrganization> organizations, List<LexiconType> lexiconTypes, LexiconType lexiconType) {
        super(context);
        this.mode = mode;
        this.mainOrganization = mainOrganization;
        this.organizations = organizations;
        this.lexiconTypes = lexiconTypes;
        this.lexiconType = lexiconType;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = DisplayUtils.dp2px(15.0F);
        content.setPadding(pad, pad, pad, DisplayUtils.dp2px(80.0F));
        addView(content);
        // mainInput must exist before refresh runs at the end, since refresh adds it to the
        // column; callback is still null then, so construction reports no changes.
        mainInput = new EditText(context);
        mainInput.setTextColor(Color.WHITE);
        mainInput.setHintTextColor(Color.GRAY);
        mainInput.setHint(R.string.lexicon_main_hint);
        refresh();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setDefaultPrompt(String prompt) {
        mainInput.setText(prompt == null ? "" : prompt);
    }

    public String getMainText() {
        return mainInput.getText().toString();
    }

    /**
     * Only stores the value; option lists, names and the mode chips reflect it after the next
     * refresh.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLexiconType(LexiconType lexiconType) {
        this.lexiconType = lexiconType;
    }

    /** Organizations that have at least one selected option, with their options, in panel order. */
    public LinkedHashMap<LexiconOrganization, List<LexiconOption>> getSelectedOptionMap() {
        return selectedOptionMap;
    }

    /** Selects those of the given options that the shown organizations offer. */
    public void setSelectedOptions(List<LexiconOption> options) {
        // Starts from nothing and keeps only options that a shown sort offers under the current
        // mode; an option offered by two organizations is selected in both. No selectCount
        // trimming happens here, and a null list leaves nothing selected.
        selectedOptionMap.clear();
        for (LexiconOrganization organization : allOrganizations()) {
            for (LexiconSort sort : sorts(organization)) {
                for (LexiconOption option : LexiconManager.getInstance().getOptions(sort, mode)) {
                    if (options != null && options.contains(option)) select(organization, option);
                }
            }
        }
        refresh();
        notifyOptions();
    }

    /** Swaps the organizations, keeping the selections of those still shown. */
    public void setOrganizations(LexiconOrganization mainOrganization, List<LexiconOrganization> organizations) {
        this.mainOrganization = mainOrganization;
        this.organizations = organizations;
        List<LexiconOrganization> shown = allOrganizations();
        // retainAll on the key set removes the map entries of organizations no longer shown, while
        // selections of the kept ones stay.
        selectedOptionMap.keySet().retainAll(shown);
        notifyOptions();
    }

    public void resetOrganizations(LexiconOrganization mainOrganization, List<LexiconOrganization> organizations, List<LexiconType> lexiconTypes) {
        this.lexiconTypes = lexiconTypes;
        // The current type stays when still listed; otherwise the first new type replaces it
        // without onTypeSelected being called, and an empty list keeps the old type.
        if (!lexiconTypes.contains(lexiconType) && lexiconTypes.size() > 0) lexiconType = lexiconTypes.get(0);
        setOrganizations(mainOrganization, organizations);
    }

    public void reset() {
        // Chips keep their selected look until the next refresh.
        selectedOptionMap.clear();
        notifyOptions();
    }

    /** Rebuilds the rows from the current mode, types, organizations and selection. */
    public void refresh() {
        content.removeAllViews();
        LinearLayout modeRow = row(content);
        // Mode 1 lights the first chip and any other value the second; tapping the second always
        // asks for mode 2.
        addChip(modeRow, getContext().getString(R.string.Generator_StyleModel_NAI_Title), mode == 1, "mode1", v -> changeMode(1));
        addChip(modeRow, getContext().getString(R.string.Generator_StyleModel_SD_Title), mode != 1, "mode2", v -> changeMode(2));
        LinearLayout typeRow = row(content);
        for (LexiconType type : lexiconTypes) {
            // Types are matched by identity, so only the same object as lexiconType shows as
            // selected; tapping the selected type does nothing.
            addChip(typeRow, type.getDisplayPrompt(), type == lexiconType, type.getId(), v -> {
                if (type == lexiconType) return;
                lexiconType = type;
                if (callback != null) callback.onTypeSelected(type);
            });
        }
        // A view may have only one parent, and addView throws if it already has one;
        // removeAllViews above already detached it from content, and this covers any other parent.
        if (mainInput.getParent() != null) ((LinearLayout) mainInput.getParent()).removeView(mainInput);
        content.addView(mainInput);
        for (LexiconOrganization organization : allOrganizations()) {
            content.addView(title(LexiconManager.getInstance().getName(organization.getId(), mode), 16));
            for (LexiconSort sort : sorts(organization)) {
                content.addView(title(LexiconManager.getInstance().getName(sort.getId(), mode), 13));
                LinearLayout optionRow = row(content);
                for (LexiconOption option : LexiconManager.getInstance().getOptions(sort, mode)) {
                    // Selection is looked up per organization, not per sort, so an option chosen
                    // in one sort shows as selected wherever it appears in that organization.
                    List<LexiconOption> chosen = selectedOptionMap.get(organization);
                    addChip(optionRow, option.getDisplayPromptValue(), chosen != null && chosen.contains(option),
                            option.getOptionId(), v -> toggle(organization, sort, option));
                }
            }
        }
        TextView preview = title(getContext().getString(R.string.lexicon_preview), 16);
        preview.setTag("preview");
        preview.setGravity(Gravity.CENTER);
        preview.setTextColor(Color.parseColor("#393941"));
        preview.setBackgroundResource(R.drawable.shape_bg_c9d9f5_7dp);
        preview.setOnClickListener(v -> {
            if (callback != null) callback.onShowPrompt();
        });
        content.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(44.0F)));
    }

    /**
     * Ignores a tap on the current mode or when no callback is set, and never changes the mode
     * field itself.
     */
    private void changeMode(int newMode) {
        if (newMode == mode || callback == null) return;
        callback.onModeChanged(newMode);
    }

    /**
     * Unselecting removes the option, and the organization's key once its list is empty. Selecting
     * appends the option, counts how many of the organization's picks belong to this sort, and
     * removes the oldest of those until the count fits selectCount; picks from other sorts are
     * left alone. Example with selectCount 2 and [a(S), x(T), b(S)]: tapping c in S gives [a, x,
     * b, c] with count 3, so a is removed, leaving [x, b, c]. The i-- keeps the index on the
     * element that shifted into the removed slot.
     */
    private void toggle(LexiconOrganization organization, LexiconSort sort, LexiconOption option) {
        List<LexiconOption> chosen = selectedOptionMap.get(organization);
        if (chosen != null && chosen.contains(option)) {
            chosen.remove(option);
            if (chosen.isEmpty()) selectedOptionMap.remove(organization);
        } else {
            select(organization, option);
            List<LexiconOption> inSort = LexiconManager.getInstance().getOptions(sort, mode);
            chosen = selectedOptionMap.get(organization);
            int count = 0;
            for (LexiconOption o : chosen) if (inSort.contains(o)) count++;
            for (int i = 0; i < chosen.size() && count > sort.getSelectCount(); i++) {
                if (inSort.contains(chosen.get(i))) {
                    chosen.remove(i);
                    count--;
                    i--;
                }
            }
        }
        refresh();
        notifyOptions();
    }

    /**
     * Creates the organization's list on first use and skips duplicates, so selecting one option
     * twice changes nothing.
     */
    private void select(LexiconOrganization organization, LexiconOption option) {
        List<LexiconOption> chosen = selectedOptionMap.get(organization);
        if (chosen == null) {
            chosen = new ArrayList<>();
            selectedOptionMap.put(organization, chosen);
        }
        if (!chosen.contains(option)) chosen.add(option);
    }

    /**
     * Flattens in map order, which is the order in which each organization first got a selection
     * (setSelectedOptions rebuilds it in panel order); a new list is built on each call.
     */
    private void notifyOptions() {
        if (callback == null) return;
        List<LexiconOption> all = new ArrayList<>();
        for (List<LexiconOption> options : selectedOptionMap.values()) all.addAll(options);
        callback.onOptionsChanged(all);
    }

    /**
     * The main organization comes first, then the others; null parts are skipped, and a fresh list
     * is returned on each call.
     */
    private List<LexiconOrganization> allOrganizations() {
        List<LexiconOrganization> all = new ArrayList<>();
        if (mainOrganization != null) all.add(mainOrganization);
        if (organizations != null) all.addAll(organizations);
        return all;
    }

    /**
     * A null sort list counts as no sorts, so such an organization shows only its title.
     */
    private static List<LexiconSort> sorts(LexiconOrganization organization) {
        return organization.getSortList() == null ? new ArrayList<>() : organization.getSortList();
    }

    private TextView title(String text, int sp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        view.setPadding(0, DisplayUtils.dp2px(10.0F), 0, DisplayUtils.dp2px(6.0F));
        return view;
    }

    /**
     * Each row is wrapped in a HorizontalScrollView so long chip rows scroll sideways; the scroll
     * view goes into parent and the inner row is returned for the chips.
     */
    private LinearLayout row(LinearLayout parent) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout row = new LinearLayout(getContext());
        scroll.addView(row);
        parent.addView(scroll);
        return row;
    }

    /**
     * Selected chips get dark text on the light background and unselected chips gray text on the
     * dark one.
     */
    private void addChip(LinearLayout row, String text, boolean selected, String tag, View.OnClickListener listener) {
        TextView chip = new TextView(getContext());
        chip.setText(text);
        chip.setTag(tag);
        chip.setSelected(selected);
        chip.setTextColor(selected ? Color.parseColor("#393941") : Color.parseColor("#787A7C"));
        chip.setBackgroundResource(selected ? R.drawable.shape_bg_c9d9f5_7dp : R.drawable.shape_bg_393941_7dp);
        int pad = DisplayUtils.dp2px(10.0F);
        chip.setPadding(pad, pad / 2, pad, pad / 2);
        chip.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(DisplayUtils.dp2px(7.0F));
        row.addView(chip, params);
    }
}
