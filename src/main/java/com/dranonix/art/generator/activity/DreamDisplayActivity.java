/*
 * Shows a bundled dream image chosen by a relative path from the launching intent, then hands off
 * to the VIP screen. onCreate loads the asset through Glide and wires the continue button, which
 * clears the showSplash preference and starts VipActivity under request code 100. onActivityResult
 * opens MainActivity and closes this screen only when that request returns RESULT_OK.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.binding.DreamDisplayBinding;
import com.dranonix.art.generator.utils.prefs.SpManager;

public class DreamDisplayActivity extends AppCompatActivity {

    DreamDisplayBinding binding;

    private String relativePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed VIP result is ignored, so the user stays on this screen.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 100) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DreamDisplayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        relativePath = getIntent().getStringExtra("INPUT_IMAGE_RELATIVE_PATH");
        // A missing or empty path leaves the image view unloaded instead of pointing Glide at the
        // bare folder.
        if (!TextUtils.isEmpty(relativePath)) {
            String glidePath = "file:///android_asset/image/dream/" + relativePath;
            Glide.with(this).load(glidePath).into(binding.image);
        }

        binding.btnContinue.setOnClickListener(v -> {
            SpManager.getInstance().getDefaultSp().putBoolean("showSplash", false);

            Intent intent = new Intent(this, VipActivity.class);
            intent.putExtra("INPUT_FROM_TYPE", 1);
            startActivityForResult(intent, 100);
        });
    }
}
