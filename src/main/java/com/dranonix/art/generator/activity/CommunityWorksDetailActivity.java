/*
 * Shows a single community work, with its image capped below the screen height and its prompt
 * text, and animates in and out from the tapped cover with a container transform. The work arrives
 * as a Serializable extra set by start, whose shared-element name matches the one set on the
 * content view. The edit button opens ImageToImageActivity for mode 1 and DreamEditActivity
 * otherwise, only when LoginManager reports no login is needed. A login result coming back retries
 * the same step.
 */
package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bumptech.glide.Glide;
import com.google.android.material.transition.platform.MaterialContainerTransform;
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.aidream.UserWorkDisplay;
import com.dranonix.art.generator.databinding.CommunityWorksDetailBinding;
import com.dranonix.art.generator.login.LoginManager;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.io.Serializable;

public class CommunityWorksDetailActivity extends BaseActivity {

    private UserWorkDisplay work;

    private CommunityWorksDetailBinding binding;

    public static void start(Activity activity, View coverView, UserWorkDisplay userWork) {
        Intent intent = new Intent(activity, CommunityWorksDetailActivity.class);
        intent.putExtra("userWorkDisplay", userWork);
        // The tapped cover is linked to the detail screen's content view under this name, which
        // onCreate assigns to that view.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, coverView, "shared_element_end_root");
        activity.startActivity(intent, options.toBundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LoginManager gets the result with openEditor as the action to run after login.
        LoginManager.getInstance().onLoginResult(requestCode, data, () -> openEditor());
    }

    public void onEditClick(View view) {
        boolean notLogin = LoginManager.getInstance().needLogin(this);
        // Nothing opens while login is still needed or no work was loaded.
        if (notLogin || work == null) return;
        if (work.getMode() == 1) {
            // Img2Img
            ImageToImageActivity.startWithWork(this, work);
        } else {
            DreamEditActivity.startWithWork(this, work);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void openEditor() {
        boolean notLogin = LoginManager.getInstance().needLogin(this);
        if (notLogin || work == null) return;
        if (work.getMode() == 1) {
            // Img2Img
            ImageToImageActivity.startWithWork(this, work);
        } else {
            DreamEditActivity.startWithWork(this, work);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition feature and both transforms are set up before super.onCreate and
        // setContentView, since window features must be requested before content is added.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        View rootView = findViewById(android.R.id.content);
        rootView.setTransitionName("shared_element_end_root");
        setEnterSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        Window enterWindow = getWindow();
        MaterialContainerTransform enterShareElement = new MaterialContainerTransform(this, true);
        enterShareElement.setScrimColor(Color.TRANSPARENT);
        enterShareElement.addTarget(android.R.id.content);
        // Enter and return both use a transparent scrim and last 222 ms, so the motion back
        // mirrors the motion in.
        enterShareElement.setDuration(222);
        enterWindow.setSharedElementEnterTransition(enterShareElement);

        Window returnWindow = getWindow();
        MaterialContainerTransform returnShareElement = new MaterialContainerTransform(this, false);
        returnShareElement.setScrimColor(Color.TRANSPARENT);
        returnShareElement.addTarget(android.R.id.content);
        returnShareElement.setDuration(222);
        returnWindow.setSharedElementReturnTransition(returnShareElement);

        super.onCreate(savedInstanceState);
        binding = CommunityWorksDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Serializable serializable = getIntent().getSerializableExtra("userWorkDisplay");
        if (serializable instanceof UserWorkDisplay) {
            work = (UserWorkDisplay) serializable;
        }
        // Without a valid work the screen closes at once, before any view is bound.
        if (work == null) {
            finish();
            return;
        }

        binding.ivBack.setOnClickListener(v -> onBackPressed());
        binding.btnEdit.setOnClickListener(this::onEditClick);

        // Caps the image at the screen height minus 180dp, leaving room for the other views; the
        // cap is skipped when the height is still 0.
        int maxImageHeight = App.screenHeight;
        if (maxImageHeight != 0) {
            binding.ivWork.setMaxHeight(maxImageHeight - DisplayUtils.dp2px(180.0F));
        }

        Glide.with(binding.ivWork).load(work.getImagePath()).into(binding.ivWork);
        binding.tvPrompt.setText(work.getDisplayPrompt());
    }
}
