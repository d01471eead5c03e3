/*
 * Drives the prompt-and-style editing screen that leads into AI dream generation. onCreate wires
 * the views and registers with EventBus, then loads the style group on a background thread and
 * fills the style grid, prompt tags and a random prompt on the UI thread. A create tap passes
 * debounce, network and selection checks, then either goes straight to loading in the splash flow,
 * sends the user to the shop when no pro cards remain, or waits for an interstitial before
 * onGenerationAllowed starts AIDreamLoadingActivity. Card counts are refreshed from the server and
 * after Google sign-in, and each refresh redraws the VIP banner and credits text.
 */
package com.dranonix.art.generator.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.aidream.UserWorkDisplay;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.adapter.DreamStyleAdapter;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.billing.BillingManager;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.bean.config.dream.DreamGroup;
import com.dranonix.art.generator.bean.config.dream.DreamPromptItem;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.binding.DreamEditBinding;
import com.dranonix.art.generator.dialog.MessageDialog;
import com.dranonix.art.generator.http.DreamRequestManager;
import com.dranonix.art.generator.http.ServerTimeFetcher;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.manager.ConfigRepository;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.ads.AdFrequencyManager;
import com.dranonix.art.generator.model.ConfigModel;
import com.dranonix.art.generator.model.StatusModel;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.prilaren.common.AppContext;
import app.image.ImageUtils;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DreamEditActivity extends AppCompatActivity {

    DreamEditBinding binding;

    private DreamStyleAdapter styleAdapter;
    /**
     * Style chosen in the grid. It defaults to the first configured style once the group loads,
     * and create does nothing while it is null.
     */
    private DreamStyleItem selectedStyle;
    /**
     * Last prompt item taken from a tag or a random pick. Its English value is forwarded only
     * while the input still holds exactly its text.
     */
    private DreamPromptItem selectedPrompt;
    /**
     * Time of the last accepted create tap, used for a 300 ms debounce.
     */
    private long lastClickTime;

    /**
     * True when opened from the splash flow. It hides the back button and length hint, installs
     * DreamEditTouchBlocker on the prompt, skips the card check, never shows the VIP banner, and
     * closes this screen after starting generation.
     */
    private boolean fromSplash;

    /**
     * Gesture state for dispatchTouchEvent: -1 before any touch, 0 after a down that has not moved
     * past the slop, and 2 once it has. Only a gesture still at 0 is handled on up.
     */
    private int touchMode = -1;
    /**
     * System touch slop in pixels, read in onCreate.
     */
    private int touchSlop;
    /**
     * Where the current gesture went down, compared against each move event.
     */
    private final PointF downPoint = new PointF();

    /**
     * Builds the AIDreamLoadingActivity intent from the current input text plus the selected style
     * and prompt. reward is passed through as INPUT_REWARD_AD, and it is true only when coming
     * back from the shop with that flag.
     */
    private void startAiDreamLoading(boolean reward) {
        Intent intent = new Intent(this, AIDreamLoadingActivity.class);

        String prompt = binding.promptInput.getText().toString();
        intent.putExtra("key", prompt);

        // The English prompt is attached only if the user has not edited the chosen prompt. For
        // example, picking a tag and then appending a word drops enPrompt, and only the edited
        // text is sent.
        if (selectedPrompt != null) {
            String promptValue = selectedPrompt.getPromptValue();
            if (!TextUtils.isEmpty(promptValue) && promptValue.equals(prompt)) {
                intent.putExtra("enPrompt", selectedPrompt.getPromptEnValue());
            }
        }

        // The prompt item itself is sent only in the splash flow.
        if (fromSplash) {
            intent.putExtra("curDreamPromptItem", selectedPrompt);
        }
        intent.putExtra("curDreamStyleItem", selectedStyle);
        intent.putExtra("INPUT_FROM_SPLASH", fromSplash);
        intent.putExtra("INPUT_REWARD_AD", reward);
        startActivity(intent);

        // In the splash flow this screen is finished, so back from the loading screen does not
        // return here.
        if (fromSplash) {
            finish();
        }
    }

    private void onCreateClick() {
        if (selectedStyle == null) {
            return;
        }

        // Taps within 300 ms of the last accepted one are dropped. Taps at t=1000 and t=1200 start
        // only one generation. The time is recorded only after the null-style check, so a tap with
        // no style never arms the debounce.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        EventTracker.logEvent("Dream功能_编辑页_create点击", "1.4", false);

        if (!ImageUtils.isNetworkAvailable(this)) {
            ToastUtils.showText(getString(R.string.Network_error_please_retry));
            return;
        }

        if (!binding.createText.isSelected()) {
            return;
        }

        updateSubmitButtonState();

        // Style id 1000 is logged by its English prompt with spaces turned to underscores, so "oil
        // painting" becomes oil_painting. Every other style is logged by its numeric id.
        if (selectedStyle.getId() == 1000) {
            EventTracker.logDreamCreateClick(selectedStyle.getPromptEnValue().replaceAll(" ", "_"));
        } else {
            EventTracker.logDreamCreateClick(String.valueOf(selectedStyle.getId()));
        }

        // The splash flow skips both the card check and the interstitial.
        if (fromSplash) {
            startAiDreamLoading(false);
            return;
        }

        boolean hasProCard = ProCardManager.getInstance().hasRemainingCards();

        // With no cards left, the shop opens under request code 201. If its result carries
        // INPUT_REWARD_AD true, onActivityResult starts generation with the reward flag.
        if (!hasProCard) {
            ShopActivity.startForResult(this, 3, 201);
            return;
        }

        // Generation starts only through the callback after the interstitial step, and that
        // callback re-checks that the activity is still alive.
        AdFrequencyManager.getInstance().runAfterInterstitial(binding.getRoot(), this::onGenerationAllowed);
    }

    /**
     * Queries card info from the server. Back on the UI thread, it stores the info in
     * ProCardManager and refreshes the banner and credits. Results that arrive after the activity
     * is finishing or destroyed are dropped.
     */
    private void loadProCards() {
        DreamRequestManager.queryProCards((cardInfo, errorResponse) -> runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }

            ProCardManager.getInstance().updateCardInfo(cardInfo);

            updateVipBannerVisibility();
            updateCreditsText();
        }));
    }

    /**
     * Shows the available generations: the VIP count when BillingManager2 allows features,
     * otherwise the daily count, plus extra cards in both cases. A daily count of 3 and 2 extra
     * cards shows 5.
     */
    private void updateCreditsText() {
        int totalCount;
        if (BillingManager2.canUseFeatures()) {
            totalCount = ProCardManager.getInstance().getVipCount();
        } else {
            totalCount = ProCardManager.getInstance().getDailyCount();
        }
        totalCount += ProCardManager.getInstance().getExtraCards();

        binding.countText.setText(String.valueOf(totalCount));
    }

    /**
     * Marks the create area selected only for non-empty text shorter than 2000 chars. The input's
     * LengthFilter also caps text at 2000, so a prompt of exactly 2000 chars reads as not valid
     * here.
     */
    final void updateSubmitButtonState() {
        String prompt = binding.promptInput.getText().toString();
        boolean isValid = !TextUtils.isEmpty(prompt) && prompt.length() < 2000;
        binding.createAreaLayout.setSelected(isValid);
    }

    /**
     * Fills the input with a random prompt from AiDreamManager and remembers it. A null pick
     * leaves the current text and selection unchanged.
     */
    private void loadSelectedPrompt() {
        DreamPromptItem item = AiDreamManager.getInstance().getRandomPrompt(fromSplash);
        if (item != null) {
            binding.promptInput.setText(item.getPromptValue());
            selectedPrompt = item;
        }
    }

    /**
     * Rebuilds the tag column from the loaded prompts. A null or empty list returns before
     * removeAllViews, so the existing tags stay.
     */
    private void loadPromptTags() {

        List<DreamPromptItem> list = AiDreamManager.getInstance().getPrompts(fromSplash);
        if (list == null || list.size() == 0) {
            return;
        }

        binding.promptContainerLayout.removeAllViews();

        for (DreamPromptItem item : list) {
            String value = item.getPromptValue();
            // Prompts with empty text get no tag.
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            CustomRegularTextView text = new CustomRegularTextView(this, null);
            text.setTextColor(Color.parseColor("#3D3D46"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            text.setText(value);
            text.setBackgroundResource(R.drawable.shape_bg_6c6c75_8_8_0_8dp);
            text.setPadding(DisplayUtils.dp2px(12), DisplayUtils.dp2px(5), DisplayUtils.dp2px(12), DisplayUtils.dp2px(5));
            LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textLP.topMargin = DisplayUtils.dp2px(10);
            binding.promptContainerLayout.addView(text, textLP);

            // Tapping a tag makes it the selected prompt, copies its text into the input and hides
            // the keyboard.
            text.setOnClickListener(v -> {
                selectedPrompt = item;
                binding.promptInput.setText(value);
                binding.promptInput.setTextColor(Color.parseColor("#858586"));
                ImageUtils.hideKeyboard(binding.promptInput);
            });
        }
    }

    /**
     * The banner shows only outside the splash flow when no cards remain. INVISIBLE rather than
     * GONE keeps its space in the layout.
     */
    private void updateVipBannerVisibility() {
        if (!fromSplash && !ProCardManager.getInstance().hasRemainingCards()) {
            binding.vipImage.setVisibility(View.VISIBLE);
        } else {
            binding.vipImage.setVisibility(View.INVISIBLE);
        }
    }

    private void showInfoDialog(String title, String message) {
        new MessageDialog(this, title, message).show();
    }

    /**
     * Launches Google sign-in with an email request under request code 1, which onActivityResult
     * handles.
     */
    private void startGoogleSignIn() {
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        optionsBuilder.requestEmail();
        GoogleSignInOptions options = optionsBuilder.build();
        Intent signInIntent = GoogleSignIn.getClient(this, options).getSignInIntent();
        startActivityForResult(signInIntent, 1);
    }

    // Tapping inside the prompt box (but not on its refresh button) focuses the input; tapping outside clears focus.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        // Only taps are acted on. A move at least touchSlop away from the down point switches to
        // mode 2, and the up that follows then does nothing.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touchMode = 0;
                downPoint.set(x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchMode == 0) {
                    float distance = ImageUtils.distance(x, y, downPoint.x, downPoint.y);
                    if (distance >= touchSlop) {
                        touchMode = 2;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (touchMode != 0) {
                    break;
                }

                // Converts the touch into scroll-content coordinates so it can be compared with
                // editTextContainer's position. It adds the scroll offset and subtracts the status
                // bar height: y=400, scrollY=200 and a 60 px status bar give 540.
                float upY = y + binding.scrollView.getScrollY() - DisplayUtils.getStatusBarHeight();
                if (x < binding.editTextContainer.getX() ||
                        x > binding.editTextContainer.getX() + binding.editTextContainer.getWidth() ||
                        upY < binding.editTextContainer.getY() ||
                        upY > binding.editTextContainer.getY() + binding.editTextContainer.getHeight()) {
                    binding.promptInput.clearFocus();
                    break;
                }

                // Makes the point relative to the container, the frame in which the refresh
                // button's getX and getY are measured.
                float upX = x - binding.editTextContainer.getX();
                upY = upY - binding.editTextContainer.getY();

                // A tap on the refresh button leaves focus unchanged, so only its own click
                // handler acts.
                if (upX >= binding.refreshPromptImage.getX() && upX <= binding.refreshPromptImage.getX() + binding.refreshPromptImage.getWidth() &&
                        upY >= binding.refreshPromptImage.getY() && upY <= binding.refreshPromptImage.getY() + binding.refreshPromptImage.getHeight()) {
                    break;
                }

                // In the splash flow, taps never focus the input.
                if (!fromSplash) {
                    binding.promptInput.requestFocus();
                }
            }
        }

        // Every event still goes through normal dispatch, so child views receive touches whichever
        // branch ran.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        // Request 1 is Google sign-in. The account id is stored, purchases are re-queried and
        // cards reloaded. A failed sign-in is only logged.
        if (requestCode == 1) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);

                ProCardManager.getInstance().setAccountId(account.getId());

                BillingManager.getInstance().queryPurchases();

                loadProCards();

            } catch (Exception e) {
                Log.e("DreamEditActivity", "handleSignInResult: ", e);
            }
        } else if (requestCode == 201 && data != null && data.getBooleanExtra("INPUT_REWARD_AD", false)) {
            startAiDreamLoading(true);
        }
    }

    /**
     * Opens the editor with a previous work. Its display prompt prefills the input, and it also
     * stops the random prompt pick once config loads.
     */
    public static void startWithWork(Context context, UserWorkDisplay work) {
        context.startActivity(new Intent(context, DreamEditActivity.class).putExtra("userWorkDisplay", work));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DreamEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Unregistered in onDestroy. Delivers ConfigModel and StatusModel events on the main
        // thread.
        EventBus.getDefault().register(this);

        ViewConfiguration configuration = ViewConfiguration.get(this);
        touchSlop = configuration.getScaledTouchSlop();

        fromSplash = getIntent().getBooleanExtra("INPUT_FROM_SPLASH", false);

        // Pan mode shifts the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        binding.promptInput.setTypeface(Typeface.createFromAsset(AppContext.context.getAssets(), "font/Rubik-Regular.ttf"));
        // The 2000-char filter matches the limit shown in maxLengthText and checked in
        // updateSubmitButtonState.
        binding.promptInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        binding.promptInput.setPadding(DisplayUtils.dp2px(15), DisplayUtils.dp2px(5), DisplayUtils.dp2px(60), DisplayUtils.dp2px(5));
        binding.maxLengthText.setText(String.format(Locale.getDefault(), getString(R.string.max_length), 2000));
        UserWorkDisplay work = (UserWorkDisplay) getIntent().getSerializableExtra("userWorkDisplay");
        if (work != null) {
            binding.promptInput.setText(work.getDisplayPrompt());
        }

        binding.refreshPromptImage.setCornerRadius(DisplayUtils.dp2px(25) / 2f);
        binding.refreshPromptImage.setFillColor(Color.parseColor("#C9D9F5"));

        NonScrollableGridLayoutManager layoutManager = new NonScrollableGridLayoutManager(this, this, 2);
        binding.styleList.setLayoutManager(layoutManager);

        styleAdapter = new DreamStyleAdapter();
        binding.styleList.setAdapter(styleAdapter);

        // With change animations off, rebinding an item when the selected style changes does not
        // cross-fade.
        DefaultItemAnimator animator = (DefaultItemAnimator) binding.styleList.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }

        styleAdapter.setOnStyleClickListener(
                item -> {
                    selectedStyle = item;
                    updateSubmitButtonState();
                }
        );

        updateVipBannerVisibility();
        updateCreditsText();
        // At creation, cards are fetched only for a known account. onResume fetches them
        // regardless.
        String accountId = ProCardManager.getInstance().getAccountId();
        if (!TextUtils.isEmpty(accountId)) {
            loadProCards();
        }

        // Outside the splash flow, a user with features enabled but only a UUID account is sent to
        // Google sign-in after 100 ms, provided the screen is still alive.
        if (!fromSplash) {
            boolean canUseFeatures = BillingManager2.canUseFeatures();
            if (canUseFeatures && ProCardManager.getInstance().isUuidAccount()) {
                binding.getRoot().postDelayed(() -> {
                    if (!isFinishing() && !isDestroyed()) {
                        startGoogleSignIn();
                    }
                }, 100);
            }
        }

        ServerTimeFetcher.fetchServerTime(ProCardManager::syncServerTime);

        // Config loading runs on a named background thread. UI changes hop back to the main thread
        // and are skipped if the activity has gone.
        ThreadUtils.executeNamed("DreamEditActivity", () -> {
            DreamGroup group = ConfigRepository.getInstance().getDreamGroup();
            if (group == null) {
                return;
            }

            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                List<DreamStyleItem> styleItems = group.getStyles();
                if (styleItems != null && styleItems.size() != 0) {
                    // The first style becomes the default selection, so create works without a tap
                    // on the grid.
                    selectedStyle = styleItems.get(0);
                    styleAdapter.setItems(styleItems);
                }

                if (fromSplash) {
                    binding.backImage.setVisibility(View.INVISIBLE);
                    binding.maxLengthText.setVisibility(View.GONE);
                    binding.promptInput.setHint(getString(R.string.Select_prompts));
                    binding.promptInput.setOnTouchListener(new DreamEditTouchBlocker(this));
                }

                // Prompts are reloaded here so the tag list and random pick below read fresh data.
                AiDreamManager.getInstance().loadPrompts(fromSplash);

                loadPromptTags();
                // A work passed in keeps its prompt instead of a random one.
                if (work == null) {
                    loadSelectedPrompt();
                }
            });
        });

        binding.backImage.setOnClickListener(v -> finish());

        binding.promptInput.addTextChangedListener(new DreamEditTextWatcher(this));

        binding.promptInput.setOnFocusChangeListener(new DreamEditFocusListener(this));

        binding.createText.setOnClickListener(v -> onCreateClick());

        // Reloads the prompt list and rebuilds the tags, leaving the input text as it is.
        binding.refreshImage.setOnClickListener(v -> {
            AiDreamManager.getInstance().loadPrompts(fromSplash);
            loadPromptTags();
        });

        binding.promptsHintImage.setOnClickListener(v ->
                showInfoDialog(getString(R.string.What_is_prompt), getString(R.string.What_is_prompt_message))
        );

        binding.styleHintImage.setOnClickListener(v ->
                showInfoDialog(getString(R.string.What_is_style), getString(R.string.What_is_style_message))
        );

        // Replaces the input with a new random prompt.
        binding.refreshPromptImage.setOnClickListener(v -> {
            EventTracker.logDreamPromptRefresh();
            loadSelectedPrompt();
        });

        // Opens the shop with type 2, without waiting for a result.
        binding.addImage.setOnClickListener(v -> {
            EventTracker.logDreamRemainingTimesClick();
            ShopActivity.start(this, 2);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * A ConfigModel event redraws the banner and credits from local state, without a server call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveProCardUpdateEvent(ConfigModel event) {
        updateVipBannerVisibility();
        updateCreditsText();
    }

    /**
     * Cards are refetched every time the screen comes back, for example after the shop.
     */
    @Override
    protected void onResume() {
        super.onResume();

        updateVipBannerVisibility();

        loadProCards();
    }

    /**
     * On a StatusModel event the banner is redrawn, and cards are refetched only when features are
     * usable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(StatusModel model) {
        updateVipBannerVisibility();

        if (BillingManager2.canUseFeatures()) {
            loadProCards();
        }
    }

    /**
     * Callback from runAfterInterstitial. It may arrive after the user has left, so a finishing or
     * destroyed activity starts nothing.
     */
    public void onGenerationAllowed() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        startAiDreamLoading(false);
    }
}
