/*
 * Progress dialog that shows a message and a spinning image and reports a cancel tap to a
 * LoadingListener. The cancel button does not close the dialog itself; the listener or caller has
 * to dismiss it.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.text.StringUtils;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.binding.ExportingDialogBinding;

public class LoadingDialog extends AnimatedDialog {


    private String message;
    private LoadingListener listener;

    ExportingDialogBinding binding;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        // Inflated in the constructor, so binding is never null when restart() runs.
        binding = ExportingDialogBinding.inflate(getLayoutInflater());
    }

    public void setListener(LoadingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // The spinner comes from the loading animation resource and passes through
        // StringUtils.setupAnimation before it starts.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        StringUtils.setupAnimation(animation);
        binding.loadingImage.startAnimation(animation);
        binding.messageText.setText(message);
        binding.cancelButton.setOnClickListener(v -> {

            if (listener != null) listener.onCancel();
        });
    }

    /** Turns the spinner again (after the screen under it came back). */
    public void restart() {
        // Builds a fresh animation each time instead of reusing the one started in onCreate().
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        StringUtils.setupAnimation(animation);
        binding.loadingImage.startAnimation(animation);
    }

    public interface LoadingListener {
        void onCancel();
    }
}
