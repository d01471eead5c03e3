/*
 * Builds the settings screen from its bound layout and wires each row to a screen or dialog. It
 * shows the version name read from the package manager. A background PRO card query refreshes the
 * shared ProCardManager and then redraws the plan label, card counts and progress bar. The same
 * redraw runs on every resume, so the screen catches up after a purchase made elsewhere.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.binding.ActivitySettingBinding;
import com.dranonix.art.generator.dialog.MessageDialog;
import com.dranonix.art.generator.dialog.RateUsDialog;
import com.dranonix.art.generator.http.DreamRequestManager;
import com.dranonix.art.generator.manager.ProCardManager;

/**
 * Settings, opened from the home page: plan and card counts, subscription note, rating, privacy
 * policy, terms of use and the version.
 */
public class SettingActivity extends AppCompatActivity {
    private ActivitySettingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());

        binding.backIcon.setOnClickListener(v -> finish());
        // The plan icon and the plan text both open the VIP screen with the same argument, so
        // either tap behaves the same.
        binding.vipIcon.setOnClickListener(v -> VipActivity.start(this, 0));
        binding.vipTimeText.setOnClickListener(v -> VipActivity.start(this, 0));
        binding.addIcon.setOnClickListener(v -> ShopActivity.start(this, 0));
        binding.subDescriptionLayout.setOnClickListener(v -> new MessageDialog(this,
                getString(R.string.label_subscriptions_renew_automatically_unless)).show());
        binding.rateLayout.setOnClickListener(v -> new RateUsDialog(this).show());
        binding.privacyLayout.setOnClickListener(v -> openHtml("file:///android_asset/html/privacy_policy.html",
                getString(R.string.Privacy_Policy)));
        binding.termIcon.setOnClickListener(v -> openHtml("file:///android_asset/html/terms_of_use.html",
                getString(R.string.Term_Of_Use)));
        // If the package lookup fails, the stack trace is printed and the version text keeps its
        // layout default.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            binding.versionText.setText(getString(R.string.setting_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The callback may arrive on another thread, so the UI work is posted to the main thread.
        // It is dropped when the screen is closing or the query returned no info. The cached card
        // info is updated before the views are redrawn from it.
        DreamRequestManager.queryProCards((info, error) -> runOnUiThread(() -> {
            if (isFinishing() || isDestroyed() || info == null) {
                return;
            }
            ProCardManager.getInstance().updateCardInfo(info);
            showCards();
        }));
    }

    /**
     * Counts and plan are shown again on each return, e.g. from the VIP screen or the shop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showCards();
    }

    /**
     * Opens a bundled asset page in LocalHtmlActivity, passing the page path under INPUT_HTML_PATH
     * and the toolbar title under INPUT_TITLE.
     */
    private void openHtml(String path, String title) {
        Intent intent = new Intent(this, LocalHtmlActivity.class);
        intent.putExtra("INPUT_HTML_PATH", path);
        intent.putExtra("INPUT_TITLE", title);
        startActivity(intent);
    }

    /**
     * Subscribers spend PRO cards before extra ones, everyone else daily cards (as
     * ProCardManager.hasRemainingCards counts them).
     */
    private void showCards() {
        // Reads every count from the ProCardManager singleton, so the values shown are whatever
        // the last update stored.
        ProCardManager cards = ProCardManager.getInstance();
        boolean pro = BillingManager2.canUseFeatures();
        binding.vipTimeText.setText(pro ? R.string.label_membership : R.string.label_free_plan);
        binding.dailyFreeText.setText(getString(R.string.setting_daily_free, cards.getDailyCount()));
        binding.proFreeText.setText(getString(R.string.setting_pro_free, cards.getVipCount()));
        binding.extraCardsText.setText(getString(R.string.setting_extra_cards, cards.getExtraCards()));
        // The bar's filled part is the extra cards plus the plan's own pool. A subscriber with 20
        // PRO and 5 extra cards fills 25. A free user with 3 daily and 0 extra cards fills 3. Both
        // are measured against getSumCount.
        int left = cards.getExtraCards() + (pro ? cards.getVipCount() : cards.getDailyCount());
        binding.proCardProgressView.setProgress(left, cards.getSumCount());
    }
}
