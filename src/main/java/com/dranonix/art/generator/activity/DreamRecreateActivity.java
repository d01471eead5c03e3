/*
 * Lets the user retry a failed dream from its saved draft. onCreate reads the AiDreamDraft extra
 * and closes at once if it is absent. Otherwise it shows the draft's prompt in quotes and wires
 * the back, home and recreate buttons. Recreate passes a 300 ms debounce and a network check, then
 * starts AIDreamLoadingActivity with the draft id and the failed-dream flag and closes this
 * screen.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.binding.DreamRecreateBinding;
import com.dranonix.art.generator.utils.ToastUtils;
import app.image.ImageUtils;

public class DreamRecreateActivity extends AppCompatActivity {

    DreamRecreateBinding binding;

    /**
     * Set in onCreate before any listener is wired, so retryDream can read its id.
     */
    private AiDreamDraft draft;

    private long lastClickTime;

    private void retryDream() {
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if (!ImageUtils.isNetworkAvailable(this)) {
            ToastUtils.showText(getString(R.string.Network_error_please_retry));
            return;
        }

        Intent intent = new Intent(this, AIDreamLoadingActivity.class);
        intent.putExtra("INPUT_FROM_FAILED_DREAM", true);
        intent.putExtra("INPUT_AI_DREAM_DRAFT_ID", draft.id);
        startActivity(intent);

        // Finishing means back from the loading screen does not return to this retry prompt.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DreamRecreateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        draft = (AiDreamDraft) getIntent().getSerializableExtra("INPUT_FROM_ERROR_DREAM");
        if (draft == null) {
            finish();
            return;
        }

        String prompt = "\"" + draft.prompt + "\"";
        binding.promptText.setText(prompt);

        binding.btnBack.setOnClickListener(v -> finish());

        binding.homeImage.setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });

        binding.recreateText.setOnClickListener(v -> retryDream());
    }
}
