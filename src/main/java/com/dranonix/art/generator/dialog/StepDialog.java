/*
 * Yes/no dialog that shows a step counter computed from AdFrequencyManager's reward-ad count and
 * passes the user's choice to a ChoiceListener. Unlike ChoiceDialog, both buttons close it with
 * plain dismiss before the listener is called.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;

import com.dranonix.art.generator.binding.RewardAdDialogBinding;
import com.dranonix.art.generator.ads.AdFrequencyManager;

public class StepDialog extends AnimatedDialog {

    RewardAdDialogBinding binding = RewardAdDialogBinding.inflate(getLayoutInflater());

    private ChoiceDialog.ChoiceListener listener;

    public StepDialog(Context context) {
        super(context);
    }

    public void setListener(ChoiceDialog.ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());

        // Read once in onCreate, so the counter does not change while the dialog stays open.
        int stepIndex = AdFrequencyManager.getInstance().getRewardAdCount();
        // Shown one-based out of a fixed 2. Example: a count of 0 shows "1 / 2", and a count of 1
        // shows "2 / 2".
        String text = (stepIndex+1)+" / 2";
        binding.countText.setText(text);

        // With no listener set, either button just closes the dialog.
        binding.noButton.setOnClickListener(v -> {
            dismiss();
            if (listener!=null) listener.onCancel();
        });
        binding.okButton.setOnClickListener(v -> {
            dismiss();
            if (listener!=null) listener.onConfirm();
        });
    }

}
