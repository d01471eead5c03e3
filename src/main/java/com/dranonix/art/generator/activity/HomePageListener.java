/*
 * Turns clicks on the home banner page into actions: opening settings, the VIP screen, the
 * template list, and the generative and dream editors. Most of these actions first log an
 * analytics event. Each action is either started directly against the held activity or handed to a
 * static helper in MainActivity, which runs the storage-permission check where one is needed.
 * Template clicks are passed on unchanged, so null items and pro gating are handled there.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.bean.config.template.TemplateItem;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.view.home.BannerTemplateView;

class HomePageListener implements BannerTemplateView.BannerTemplateListener {
    final MainActivity activity;

    HomePageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingsClicked() {
        // Repeated fast taps are dropped so the settings screen is not opened twice; this is the
        // only action here with that guard.
        if (ActivityBitmapUtils.isFastClick()) {
            return;
        }
        EventTracker.logEvent("应用主页_设置页点击", "1.0", false);

        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
        // Settings slides in from the bottom; the 0 gives the home screen no exit animation.
        activity.overridePendingTransition(R.anim.bottom_in, 0);
    }

    @Override
    public void onProClicked() {
        VipActivity.start(activity, 0);
    }

    @Override
    public void onAbstractBannerClicked() {
        EventTracker.logEvent("应用主页_abstract功能点击", "1.0", false);
        MainActivity.openTemplateList(activity);
    }

    @Override
    public void onTemplateClicked(TemplateItem item) {
        MainActivity.onTemplateClicked(activity, item);
    }

    @Override
    public void onGenerativeBannerClicked() {
        EventTracker.logEvent("应用主页_generative功能点击", "1.0", false);
        // No import project is passed, so a blank generative project is created once storage
        // permission is granted.
        MainActivity.startNewGenerative(activity, null);
    }

    @Override
    public void onDreamBannerClicked() {
        EventTracker.logEvent("应用主页_dream功能点击", "1.0", false);
        MainActivity.startDreamEditor(activity);
    }
}
