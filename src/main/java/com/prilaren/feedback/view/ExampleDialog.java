/*
 * Displays an image resource 360 dp tall inside an overlay box, as soon as it is constructed. A
 * tap on the overlay layer calls the listener's onClose, and the listener decides whether to call
 * dismiss. The listener is read at tap time, so setting it after construction still takes effect.
 */
package com.prilaren.feedback.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranonix.art.generator.utils.DisplayUtils;

/**
 * Shows an example picture over the form at once; a tap anywhere tells the listener, which closes it.
 */
public class ExampleDialog {
    public interface Listener {
        void onClose();
    }

    private final OverlayBox overlay;
    private Listener listener;

    public ExampleDialog(Activity activity, ViewGroup root, int drawableRes) {
        overlay = new OverlayBox(activity, root);
        ImageView image = new ImageView(activity);
        image.setImageResource(drawableRes);
        image.setAdjustViewBounds(true);
        overlay.box.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(360f)));
        // The click handler is on the overlay layer, not the image, which is why the class comment
        // speaks of a tap anywhere.
        overlay.overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        overlay.show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        overlay.dismiss();
    }
}
