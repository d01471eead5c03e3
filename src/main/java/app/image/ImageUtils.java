package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.utils.CropRect;
import com.prilaren.common.AppContext;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Shared helpers that callers across the app reach under this name.
 */
public class ImageUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Checks a Google Play purchase: signature must be the SHA1withRSA signature of signedData under
     * base64PublicKey (an X.509 RSA key in Base64). Any missing part or error counts as invalid.
     */
    public static boolean verifyPurchaseSignature(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The colour as six upper-case hex digits RRGGBB, without '#' and without alpha.
     */
    public static String colorToHex(int color) {
        return String.format("%06X", color & 0xFFFFFF);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * This build has no HarmonyOS detection; every device counts as Android.
     */
    public static boolean isHarmonyOs() {
        return false;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * The largest rect of aspect ratio (width / height) that fits in width x height, centred in it.
     */
    public static CropRect fitRectToAspect(float width, float height, float ratio) {
        float w = width;
        float h = width / ratio;
        if (h > height) {
            h = height;
            w = height * ratio;
        }
        return new CropRect((width - w) / 2f, (height - h) / 2f, w, h);
    }

    public static boolean isContentUri(String path) {
        return path != null && path.startsWith("content://");
    }

    /**
     * Writes the bitmap to path (parent folders created). Returns false for a missing or recycled
     * bitmap or a failed write.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(AppContext.getFile(path))) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Where the watermark goes on a width x height picture: a quarter of the width wide, a third of
     * that high, in the bottom-right corner with a margin of 2.5% of the width.
     */
    public static Rect getWatermarkRect(int width, int height) {
        int w = Math.round(width * 0.25f);
        int h = Math.round(w / 3f);
        int margin = Math.round(width * 0.025f);
        return new Rect(width - margin - w, height - margin - h, width - margin, height - margin);
    }

    /**
     * A copy of bitmap with the finish_watermark picture drawn into getWatermarkRect. With
     * recycleSource the original is recycled.
     */
    public static Bitmap addWatermark(Bitmap bitmap, boolean recycleSource) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Drawable watermark = AppContext.context.getDrawable(R.drawable.finish_watermark);
        if (watermark != null) {
            watermark.setBounds(getWatermarkRect(result.getWidth(), result.getHeight()));
            watermark.draw(new Canvas(result));
        }
        if (recycleSource) {
            bitmap.recycle();
        }
        return result;
    }
}
