/*
 * Blocking dialog whose every way out ends the whole process: the back key and the close button
 * both call System.exit(0). An ExitRunnable built around this dialog is also posted to run ten
 * seconds after onCreate.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;

import com.dranonix.art.generator.binding.PirateWarningDialogBinding;

public class ExitDialog extends SafeDialog {
    PirateWarningDialogBinding binding = PirateWarningDialogBinding.inflate(getLayoutInflater());

    public ExitDialog(Context context) {
        super(context);
    }

    @Override
    public void onBackPressed() {
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // 10*1000 ms is a ten-second delay, posted through the root view.
        binding.getRoot().postDelayed(new ExitRunnable(this), 10*1000);
        // Routed through onBackPressed, so the close button also ends the process.
        binding.closeButton.setOnClickListener(v -> this.onBackPressed());
    }

}
