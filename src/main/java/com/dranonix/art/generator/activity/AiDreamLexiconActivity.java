/*
 * Runs the prompt builder screen: the user picks lexicon options on one page or applies a saved
 * collection from a second page. The user then previews a comma-joined prompt in a sliding panel,
 * and either saves the selection as a collection or copies it to the clipboard and returns
 * RESULT_OK. initData loads mode, types and organizations from LexiconManager before any page
 * exists. createPage fills lexiconPanel and gridPanel, which most later methods null-check.
 * selectedOptions is shared with those views. Copying stores a LexiconUseState so a later launch
 * through startWithUsedState can restore the same mode, type and options.
 */
package com.dranonix.art.generator.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.bean.lexicon.LexiconCollection;
import com.dranonix.art.generator.bean.lexicon.LexiconOption;
import com.dranonix.art.generator.bean.lexicon.LexiconOrganization;
import com.dranonix.art.generator.bean.lexicon.LexiconPrompt;
import com.dranonix.art.generator.bean.lexicon.LexiconType;
import com.dranonix.art.generator.bean.lexicon.LexiconUseState;
import com.dranonix.art.generator.databinding.AiDreamLexiconBinding;
import com.dranonix.art.generator.dialog.ClosePromptDialog;
import com.dranonix.art.generator.dialog.WaitDialog;
import com.dranonix.art.generator.dialog.TipDialog;
import com.dranonix.art.generator.event.CollectionRefreshEvent;
import com.dranonix.art.generator.manager.CollectionManager;
import com.dranonix.art.generator.manager.LexiconManager;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.RandomUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.view.lexicon.LexiconGridView;
import com.dranonix.art.generator.view.lexicon.LexiconPanelView;
import com.dranonix.art.generator.utils.prefs.SpManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AiDreamLexiconActivity extends AppCompatActivity {

    AiDreamLexiconBinding binding;

    private List<LexiconType> lexiconTypes;
    private List<LexiconOrganization> organizations;
    /**
     * One list object that is only cleared and refilled, never reassigned. The same object is
     * handed to the lexicon panel, the collection grid and the stored use state.
     */
    private List<LexiconOption> selectedOptions = new ArrayList<>();
    /**
     * Prompts picked by the last refreshPromptText call; stays null until the panel has been shown
     * once.
     */
    private List<LexiconPrompt> selectedPrompts;
    private LexiconPanelView lexiconPanel;
    private LexiconGridView gridPanel;
    /**
     * Index of the visible pager page: 0 is the lexicon panel, 1 is the collection grid. It starts
     * at 0 to match the pager's first page.
     */
    private int styleTab;
    /**
     * Comes from the defaultPrompt extra, or is replaced by the saved main text when a use state
     * is restored.
     */
    private String defaultPrompt;
    /**
     * Last joined prompt string; copyPromptToClipboard falls back to the text view while this is
     * null.
     */
    private String promptText;
    LexiconType currentType;
    /**
     * 1 selects the NAI type list; any other value selects the SD list. Collections and use states
     * store this same value.
     */
    int mode = 1;

    /**
     * Public static flags that are reset to false on every onCreate; no code in this file sets
     * them true.
     */
    public static boolean sCollectionChanged = false;
    public static boolean sOptionsChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AiDreamLexiconBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // init data
        initData(true);
        // Either list being empty would make createPage's organizations.get(0) fail, so the screen
        // is closed instead.
        if (organizations == null || organizations.size() == 0) finish();
        if (lexiconTypes == null || lexiconTypes.size() == 0) finish();

        binding.ivBack.setOnClickListener(v -> onBackPressed());
        binding.tvTabLexicon.setOnClickListener(v -> switchTab(0));
        binding.tvTabCollection.setOnClickListener(v -> switchTab(1));

        binding.ivClosePanel.setOnClickListener(this::onClosePanelClick);
        binding.ivRandom.setOnClickListener(this::onRandomClick);
        binding.tvCopy.setOnClickListener(this::onCopyClick);
        binding.ivCollect.setOnClickListener(this::onSaveCollectionClick);
        binding.ivTip.setOnClickListener(v -> new TipDialog(this).show());

        // Swiping is off, so pages change only through switchTab and styleTab stays in step with
        // the pager.
        binding.pagerView.setScrollable(false);
        binding.pagerView.setAdapter(new LexiconPageProvider(this));

        // Registration is needed for onRefreshCollectionListEvent and is undone in onDestroy.
        EventBus.getDefault().register(this);

        // The preference flag makes the tip dialog appear by itself only on the first visit; later
        // visits show it only from ivTip.
        if (!SpManager.getInstance().getDefaultSp().getBoolean("SP_HAS_SHOW_LEXICON_TIP_DIALOG", false)) {
            new TipDialog(this).show();
            SpManager.getInstance().getDefaultSp().putBoolean("SP_HAS_SHOW_LEXICON_TIP_DIALOG", true);
        }

        sCollectionChanged = false;
        sOptionsChanged = false;
        EventTracker.logEvent("Dream功能_编辑页_咒语生成器_点击", "1.6", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Picks one random prompt from each option currently selected in the panel, skipping options
     * with no prompts. It shuffles the picks and joins their display values with commas. Example:
     * option A with prompts a1 and a2 plus option B with b1 can give "b1,a2". The result is kept
     * in selectedPrompts and promptText and shown in tvPromptText. lexiconPanel must already
     * exist.
     */
    private void refreshPromptText() {
        List<LexiconOption> options = collectAllOptions();
        List<LexiconPrompt> prompts = new ArrayList<>();
        for (LexiconOption option : options) {
            List<LexiconPrompt> optionPrompts = option.getPrompts();
            if (optionPrompts.size() > 0) {
                // one random prompt per selected option
                LexiconPrompt prompt = optionPrompts.get(RandomUtils.randomInt(0, optionPrompts.size() - 1));
                if (prompt != null) prompts.add(prompt);
            }
        }
        // Shuffling means each refresh can also reorder the fragments, not only swap which prompt
        // each option contributes.
        Collections.shuffle(prompts);
        selectedPrompts = prompts;
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < prompts.size(); i++) {
            LexiconPrompt prompt = prompts.get(i);
            if (i != 0) sb.append(",");
            sb.append(prompt.getDisplayPromptValue());
        }
        promptText = sb.toString();
        binding.tvPromptText.setText(sb);
    }

    public void onClosePanelClick(View view) {
        // Repeated taps in quick succession are dropped so the hide animation is not started
        // twice.
        if (ActivityBitmapUtils.isFastClick()) return;
        binding.viewPanelMask.setVisibility(View.VISIBLE);
        RelativeLayout panel = binding.rlPromptPanel;
        // Slides the panel from its resting place down by its own height, out of view; the reverse
        // of showPanel.
        ActivityBitmapUtils.animateTranslationY(panel, 0.0F, panel.getHeight(), new PromptPanelHideListener(this));
    }

    public void onRandomClick(View view) {
        // The 500 ms guard matches the animation length, so a new roll cannot start while the
        // previous one is still typing.
        if (ClickUtils.isClickedWithin(500L)) return;
        refreshPromptText();
        // The full new text is captured once, so every animation frame slices the same string.
        String s = binding.tvPromptText.getText().toString();
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(500);
        va.addUpdateListener(animation -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            float progress = (float) animation.getAnimatedValue();
            // Typewriter reveal: a 40-character prompt at progress 0.25 shows its first 10
            // characters, and at 1.0 shows all 40.
            int length = (int) (s.length() * progress);
            binding.tvPromptText.setText(s.substring(0, length));
        });
        va.start();
    }

    public void onCopyClick(View view) {
        WaitDialog dialog = new WaitDialog(this, "", false);
        dialog.show();
        // The dialog is passed along so the copy step can dismiss it once the clipboard has been
        // written.
        ThreadUtils.execute(() -> copyPromptToClipboard(dialog));

        EventTracker.logEvent("Dream功能_编辑页_咒语生成器_添加", "1.6", false);
    }

    public void onSaveCollectionClick(View view) {
        // The name stays empty if formatting throws.
        String format = "";
        try {
            // Names the collection after the current month and day, each as two digits, joined by
            // a dot.
            format = new SimpleDateFormat("MM.dd").format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {

        }
        LexiconCollection collection = new LexiconCollection();
        collection.setId(UUID.randomUUID().toString());
        collection.setCreateTime(System.currentTimeMillis());
        collection.setCollectionName(format);
        collection.setMode(mode);
        // currentType must be non-null here; it is null only when initData found no lexicon types.
        collection.setLexiconTypeId(currentType.getId());
        List<LexiconOption> options = collectAllOptions();
        List<String> optionIds = new ArrayList<>();
        List<String> optionNames = new ArrayList<>();
        for (LexiconOption option : options) {
            // Ids and display names are stored side by side so getOptions can later rebuild the
            // options from both lists.
            optionIds.add(option.getOptionId());
            optionNames.add(option.getDisplayPromptValue());
        }
        collection.setOptionList(optionIds);
        collection.setOptionNameList(optionNames);
        CollectionManager.getInstance().addCollection(collection);
        ToastUtils.showText(getString(R.string.Generator_Generate_FavoriteCurrent_Toast));
        // Rechecks right away, so the collect button hides as soon as the current selection
        // matches a stored collection.
        updateFavoriteButton();

        EventTracker.logEvent("咒语生成器_收藏夹_创建_完成", "1.6", false);
    }

    public void copyPromptToClipboard(WaitDialog dialog) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Builds the copied text from the panel's main text followed by the prompt. The use state
        // is stored before the clipboard is touched.
        String s = promptText != null ? promptText : binding.tvPromptText.getText().toString();
        String organizationName = lexiconPanel.getMainText();
        String displayText = organizationName + "," + s;
        // Every comma becomes an asterisk and the whole text is wrapped in asterisks. Example:
        // main text "portrait" with prompt "a,b" becomes "*portrait*a*b*".
        String copyText = ("*" + displayText + "*").replace(",", "*");
        LexiconUseState lexiconUseState = new LexiconUseState();
        lexiconUseState.setMode(mode);
        lexiconUseState.setDisplayMainText(binding.tvMainText.getText().toString());
        lexiconUseState.setDisplayText(copyText);
        lexiconUseState.setLexiconType(currentType);
        lexiconUseState.setLexiconOptions(selectedOptions);
        lexiconUseState.setLexiconPrompts(selectedPrompts);
        // initData reads this state back when the screen is opened through startWithUsedState.
        LexiconManager.getInstance().setLexiconUseState(lexiconUseState);
        // The clipboard write, dialog dismissal, toast and finish happen in a task posted through
        // ThreadUtils.postDelayed with zero delay. The activity is checked again first because it
        // may have closed in between.
        ThreadUtils.postDelayed(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", copyText);
            cm.setPrimaryClip(clip);
            dialog.dismiss();
            ToastUtils.showText(getString(R.string.Copied));
            setResult(RESULT_OK);
            finish();
        }, 0L);
    }

    /**
     * All three starters use request code 1101, so the caller receives RESULT_OK under that code
     * after a copy.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AiDreamLexiconActivity.class);
        activity.startActivityForResult(intent, 1101);
    }

    public static void startWithPrompt(Activity activity, String prompt) {
        Intent intent = new Intent(activity, AiDreamLexiconActivity.class);
        intent.putExtra("defaultPrompt", prompt);
        activity.startActivityForResult(intent, 1101);
    }

    public static void startWithUsedState(Activity activity, boolean reload) {
        Intent intent = new Intent(activity, AiDreamLexiconActivity.class);
        // The flag only takes effect if LexiconManager still holds a use state when initData runs.
        intent.putExtra("usedLexiconState", reload);
        activity.startActivityForResult(intent, 1101);
    }

    /**
     * Chooses the type list by mode and sets currentType to the list's first entry, then loads the
     * organizations for that type and mode. With init true, the usedLexiconState extra set and a
     * stored state present, mode, type, options and default prompt come from that state instead.
     * If the type list is empty, currentType stays null and the organizations are requested for
     * null.
     */
    final void initData(boolean init) {
        defaultPrompt = getIntent().getStringExtra("defaultPrompt");
        boolean usedState = getIntent().getBooleanExtra("usedLexiconState", false);
        if (init && usedState && LexiconManager.getInstance().getLexiconUseState() != null) {
            LexiconUseState lexiconUseState = LexiconManager.getInstance().getLexiconUseState();
            mode = lexiconUseState.getMode();
            if (mode == 1) {
                lexiconTypes = LexiconManager.getInstance().getNaiLexiconTypes();
            } else {
                lexiconTypes = LexiconManager.getInstance().getSdLexiconTypes();
            }
            if (lexiconTypes.size() > 0) {
                currentType = lexiconTypes.get(0);
                // The saved type is used only if the freshly loaded list contains it, as judged by
                // equals; otherwise the first type is kept.
                if (lexiconTypes.contains(lexiconUseState.getLexiconType()))
                    currentType = lexiconUseState.getLexiconType();
            }
            // Options are appended to the existing list object so the field keeps its identity.
            selectedOptions.addAll(lexiconUseState.getLexiconOptions());
            defaultPrompt = lexiconUseState.getDisplayMainText();
        } else {
            if (mode == 1) {
                lexiconTypes = LexiconManager.getInstance().getNaiLexiconTypes();
            } else {
                lexiconTypes = LexiconManager.getInstance().getSdLexiconTypes();
            }
            if (lexiconTypes.size() > 0) currentType = lexiconTypes.get(0);
        }
        organizations = LexiconManager.getInstance().getOrganizations(currentType, mode);
    }

    /**
     * Does nothing when the page is already showing. Otherwise it swaps the two tabs' text colors
     * and backgrounds so the chosen tab looks active, then moves the pager.
     */
    private void switchTab(int index) {
        if (styleTab == index) return;
        if (index == 1) {
            binding.tvTabLexicon.setTextColor(Color.parseColor("#787A7C"));
            binding.tvTabLexicon.setBackgroundResource(R.drawable.shape_bg_393941_7dp);
            binding.tvTabCollection.setTextColor(Color.parseColor("#393941"));
            binding.tvTabCollection.setBackgroundResource(R.drawable.shape_bg_c9d9f5_7dp);
        } else if (index == 0) {
            binding.tvTabCollection.setTextColor(Color.parseColor("#787A7C"));
            binding.tvTabCollection.setBackgroundResource(R.drawable.shape_bg_393941_7dp);
            binding.tvTabLexicon.setTextColor(Color.parseColor("#393941"));
            binding.tvTabLexicon.setBackgroundResource(R.drawable.shape_bg_c9d9f5_7dp);
        }
        styleTab = index;
        binding.pagerView.setCurrentItem(styleTab);
    }

    /**
     * Page 0 becomes a LexiconPanelView with the first organization as its main one and the rest
     * as others. Any other position becomes a LexiconGridView. The new view is stored in the
     * matching activity field, which the other methods null-check. organizations must not be
     * empty.
     */
    static View createPage(AiDreamLexiconActivity activity, int position) {
        View retView;
        if (position == 0) {
            List<LexiconOrganization> otherOrganizations = new ArrayList<>();
            // Starts at 1 because index 0 is passed separately as the main organization.
            for (int i = 1; i < activity.organizations.size(); i++) {
                otherOrganizations.add(activity.organizations.get(i));
            }
            activity.lexiconPanel = new LexiconPanelView(activity, activity.mode, activity.organizations.get(0), otherOrganizations, activity.lexiconTypes, activity.currentType);
            activity.lexiconPanel.setSelectedOptions(activity.selectedOptions);
            activity.lexiconPanel.setDefaultPrompt(activity.defaultPrompt);
            activity.lexiconPanel.setCallback(new LexiconPanelCallback(activity));
            retView = activity.lexiconPanel;
        } else {
            activity.gridPanel = new LexiconGridView(activity);
            activity.gridPanel.setData(activity.mode, activity.currentType, activity.selectedOptions);
            // Tapping a collection in the grid applies it via applyCollection, which may ask for
            // confirmation first.
            activity.gridPanel.setOnCollectionClickListener(collection -> activity.applyCollection(collection));
            retView = activity.gridPanel;
        }
        return retView;
    }

    /**
     * Does nothing until the lexicon page exists. It refreshes the collect button, puts up the
     * mask, shows the main text, rolls a fresh prompt and slides the panel up from below its own
     * height to 0.
     */
    static void showPanel(AiDreamLexiconActivity activity) {
        if (activity.lexiconPanel == null) return;
        activity.updateFavoriteButton();
        activity.binding.viewPanelMask.setVisibility(View.VISIBLE);
        // The empty listener makes the mask consume taps, so views behind the open panel cannot be
        // touched.
        activity.binding.viewPanelMask.setOnClickListener(v -> {

        });
        activity.binding.tvMainText.setText(activity.lexiconPanel.getMainText());
        activity.refreshPromptText();
        RelativeLayout panel = activity.binding.rlPromptPanel;
        ActivityBitmapUtils.animateTranslationY(panel, panel.getHeight(), 0.0F, new PromptPanelShowListener(activity));
    }

    /**
     * Replaces the contents of selectedOptions in place, keeping the shared list object, and
     * passes the given list to the grid if it exists.
     */
    static void setOptions(AiDreamLexiconActivity activity, List<LexiconOption> options) {
        activity.selectedOptions.clear();
        activity.selectedOptions.addAll(options);
        LexiconGridView gv = activity.gridPanel;
        if (gv != null) gv.setData(activity.mode, activity.currentType, options);
    }

    /**
     * Flattens the panel's per-organization selections in the map's insertion order, skipping null
     * keys and null lists. lexiconPanel must be non-null here.
     */
    private List<LexiconOption> collectAllOptions() {
        List<LexiconOption> ret = new ArrayList<>();
        LinkedHashMap<LexiconOrganization, List<LexiconOption>> selectedOptionMap;
        selectedOptionMap = this.lexiconPanel.getSelectedOptionMap();
        for (LexiconOrganization organization : selectedOptionMap.keySet()) {
            if (organization == null) continue;
            List<LexiconOption> options = selectedOptionMap.get(organization);
            if (options == null) continue;
            ret.addAll(options);
        }
        return ret;
    }

    /**
     * Loads a saved collection into the lexicon page. If the collection's mode differs from the
     * current one and the panel has selections, a dialog asks first: cancel changes nothing,
     * confirm switches the mode. With no selections the mode switches at once. For the same mode
     * only the type changes, if needed, then the saved options are applied and the lexicon tab is
     * shown.
     */
    private void applyCollection(LexiconCollection collection) {
        if (collection == null) return;
        int collectionMode = collection.getMode();
        String collectionTypeId = collection.getLexiconTypeId();
        if (collectionMode != mode) {
            boolean hasOptions = lexiconPanel != null && lexiconPanel.getSelectedOptionMap().size() > 0;
            if (hasOptions) {
                String modeName = collectionMode == 1 ?
                        getString(R.string.Generator_StyleModel_NAI_Title) : getString(R.string.Generator_StyleModel_SD_Title);
                ClosePromptDialog dialog = new ClosePromptDialog(this,
                        getString(R.string.Generator_Favorite_InconformityPop_Title),
                        String.format(getString(R.string.Generator_Favorite_InconformityPop_Content), modeName),
                        getString(R.string.Generator_Favorite_InconformityPop_Cancel),
                        getString(R.string.Generator_Favorite_InconformityPop_Confirm));
                dialog.setListener(new ClosePromptDialog.ClosePromptListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        applyCollectionMode(collectionMode, collectionTypeId, collection);
                        reportCollectionUsed(collection);
                    }
                });
                dialog.show();
            } else {
                applyCollectionMode(collectionMode, collectionTypeId, collection);
                reportCollectionUsed(collection);
            }
        } else {
            // Type ids are compared with equals. If no listed type has the collection's id,
            // currentType stays as it was, but organizations are still reloaded.
            if (!currentType.getId().equals(collectionTypeId)) {
                for (LexiconType type : lexiconTypes) {
                    if (type == null) continue;
                    if (!type.getId().equals(collectionTypeId)) continue;
                    currentType = type;
                    if (lexiconPanel != null) lexiconPanel.setLexiconType(type);
                    break;
                }
                organizations = LexiconManager.getInstance().getOrganizations(currentType, mode);
                refreshOrganizations(false);
            }
            // The options are rebuilt from the saved id and name lists rather than taken from the
            // collection directly.
            List<LexiconOption> options = LexiconManager.getInstance().getOptions(collection.getOptionList(), collection.getOptionNameList(), collection.getMode());
            if (lexiconPanel != null) lexiconPanel.setSelectedOptions(options);
            switchTab(0);
            reportCollectionUsed(collection);
        }
    }

    /**
     * Logs one event for any use, one for NAI (mode 1) or SD, one per resolved option id and one
     * for the type id. Options and types with empty ids are skipped.
     */
    private void reportCollectionUsed(LexiconCollection collection) {
        EventTracker.logEvent("咒语生成器_收藏夹_使用", "1.6", false);
        if (collection != null) {
            if (collection.getMode() == 1) {
                EventTracker.logEvent("咒语生成器_收藏夹_使用_NAI", "1.6", false);
            } else {
                EventTracker.logEvent("咒语生成器_收藏夹_使用_SD", "1.6", false);
            }
            List<LexiconOption> options = LexiconManager.getInstance().getOptions(collection.getOptionList(), collection.getOptionNameList(), collection.getMode());
            for (LexiconOption option : options) {
                if (option == null || TextUtils.isEmpty(option.getOptionId())) continue;
                EventTracker.logEvent("咒语生成器_收藏夹_使用_" + option.getOptionId(), "1.6", false);
            }
            LexiconType type = LexiconManager.getInstance().getLexiconType(collection.getLexiconTypeId(), collection.getMode());
            if (type != null && !TextUtils.isEmpty(type.getId())) {
                EventTracker.logEvent("咒语生成器_收藏夹_使用_" + type.getId(), "1.6", false);
            }
        }
    }

    /**
     * The collect button is hidden when a stored collection already has this mode and type id and
     * the same number of option ids, with every selected option's id among them.
     */
    private void updateFavoriteButton() {
        CollectionManager collectionManager = CollectionManager.getInstance();
        String typeId = currentType.getId();
        List<LexiconCollection> collections = collectionManager.getCollections();
        // already collected: same mode, same type and exactly the selected options
        boolean added = false;
        if (collections != null && collections.size() != 0) {
            for (LexiconCollection collection : collections) {
                if (collection.getMode() != mode || typeId == null || collection.getLexiconTypeId() == null
                        || !collection.getLexiconTypeId().equals(typeId)) continue;
                List<String> optionList = collection.getOptionList();
                // The sizes must match because only containment is tested one way. Example: stored
                // ids [x, y] match a selection of y then x, but also a selection with x twice.
                if (optionList == null || collection.getOptionList().size() != selectedOptions.size()) continue;
                boolean allContained = true;
                for (LexiconOption option : selectedOptions) {
                    if (!optionList.contains(option.getOptionId())) {
                        allContained = false;
                        break;
                    }
                }
                if (allContained) {
                    added = true;
                    break;
                }
            }
        }
        // With the collect button gone, the copy button's end margin drops from 15dp to 0 so it
        // moves into the freed space.
        if (added) {
            binding.ivCollect.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    binding.tvCopy.getLayoutParams();
            layoutParams.setMarginEnd(DisplayUtils.dp2px(0.0F));
            binding.tvCopy.setLayoutParams(layoutParams);
        } else {
            binding.ivCollect.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    binding.tvCopy.getLayoutParams();
            layoutParams.setMarginEnd(DisplayUtils.dp2px(15.0F));
            binding.tvCopy.setLayoutParams(layoutParams);
        }
    }

    /**
     * Runs on the main thread because it touches the grid view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCollectionListEvent(CollectionRefreshEvent event) {
        if (gridPanel != null) gridPanel.refreshCollections();
    }

    /**
     * Reloads the organizations for currentType and mode and splits off the first as the main one.
     * With all false only the organizations are swapped. With all true the panel's mode and type
     * list are also reset before the refresh. Does nothing before the lexicon page exists.
     */
    final void refreshOrganizations(boolean all) {
        if (lexiconPanel == null) return;
        organizations = LexiconManager.getInstance().getOrganizations(currentType, mode);
        List<LexiconOrganization> otherOrganizations = new ArrayList<>();
        for (int i = 1; i < organizations.size(); i++) {
            otherOrganizations.add(organizations.get(i));
        }
        if (!all) {
            lexiconPanel.setOrganizations(organizations.get(0), otherOrganizations);
        } else {
            lexiconPanel.setMode(mode);
            lexiconPanel.resetOrganizations(organizations.get(0), otherOrganizations, lexiconTypes);
            lexiconPanel.reset();
        }
        lexiconPanel.refresh();
    }

    /**
     * Switches the screen to the collection's mode: it loads that mode's type list and selects the
     * collection's type, falling back to the first type. It then rebuilds the panel fully, applies
     * the saved options and shows the lexicon tab.
     */
    private void applyCollectionMode(int collectionMode, String collectionTypeId, LexiconCollection collection) {
        mode = collectionMode;
        if (mode == 1) {
            lexiconTypes = LexiconManager.getInstance().getNaiLexiconTypes();
        } else {
            lexiconTypes = LexiconManager.getInstance().getSdLexiconTypes();
        }
        // Assumes the mode's type list is not empty; the id search below may replace this default.
        currentType = lexiconTypes.get(0);

        for (LexiconType type : lexiconTypes) {
            if (type == null) continue;
            if (!type.getId().equals(collectionTypeId)) continue;
            currentType = type;
            if (lexiconPanel != null) lexiconPanel.setLexiconType(type);
            break;
        }
        organizations = LexiconManager.getInstance().getOrganizations(currentType, mode);
        refreshOrganizations(true);
        // The options are applied only after refreshOrganizations(true) has reset the panel.
        List<LexiconOption> options = LexiconManager.getInstance().getOptions(collection.getOptionList(), collection.getOptionNameList(), collection.getMode());
        if (lexiconPanel != null) lexiconPanel.setSelectedOptions(options);
        switchTab(0);
    }
}
