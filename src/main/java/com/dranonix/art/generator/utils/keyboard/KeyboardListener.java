package com.dranonix.art.generator.utils.keyboard;

import android.app.Activity;
import android.view.View;

import com.dranonix.art.generator.utils.popup.KeyboardHeightPopup;

/**
 * Tells a screen when the soft keyboard shows or hides, measured by the app's KeyboardHeightPopup.
 * The popup is shown once the screen is in its window and closed when the screen's view goes.
 */
public class KeyboardListener {

    public interface KeyboardListenerImpl {
        void onKeyboardVisibleChange(int keyboardHeight, int screenHeight, int offset, boolean isVisible, View rootView);
    }

    public static void register(Activity activity, KeyboardListenerImpl listener) {
        View rootView = activity.findViewById(android.R.id.content);
        KeyboardHeightPopup popup = new KeyboardHeightPopup(activity);
        boolean[] visible = {false};
        popup.setListener((height, orientation) -> {
            boolean isVisible = height > 0;
            if (isVisible != visible[0]) {
                visible[0] = isVisible;
                listener.onKeyboardVisibleChange(height, rootView.getHeight(), height, isVisible, rootView);
            }
        });
        rootView.post(popup::show);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                popup.dismissPopup();
            }
        });
    }
}
