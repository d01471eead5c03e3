package lib.base.utils.common;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.prilaren.common.AppContext;

import java.io.File;

import app.image.ImageUtils;

/**
 * Small view and file helpers of the image-to-image and rate-us screens; most hand over to the
 * app's ImageUtils / AppContext.
 */
public class CommonUtils {

    /** Section titles: their font, bold. */
    public static void applyTextStyle(TextView textView) {
        textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.BOLD));
    }

    public static void hideKeyboard(View view) {
        ImageUtils.hideKeyboard(view);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        return file != null && AppContext.deleteFile(file.getPath());
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return ImageUtils.distance(x1, y1, x2, y2);
    }

    public static boolean isNetworkAvailable(android.content.Context context) {
        return ImageUtils.isNetworkAvailable(context);
    }

    /** Colours each occurrence of key in text. */
    public static void highlightKeyword(TextView textView, String text, String key, int color) {
        android.text.SpannableString span = new android.text.SpannableString(text);
        for (int i = text.indexOf(key); key.length() > 0 && i >= 0; i = text.indexOf(key, i + key.length())) {
            span.setSpan(new android.text.style.ForegroundColorSpan(color), i, i + key.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
    }

    /** Hook run after a feedback form is sent; nothing more to do in this version. */
    public static void onFeedbackSubmitted() {
    }
}
