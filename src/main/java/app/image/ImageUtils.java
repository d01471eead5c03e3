package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.utils.CropRect;
import com.prilaren.common.AppContext;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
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

    /**
     * The dream result's enhance step: a copy at twice the width and height, filtered; null for a
     * missing or recycled bitmap.
     */
    public static Bitmap upscaleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static double exactDistance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x2 - x1, y2 - y1);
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

    /**
     * The picture frame on a width x height backdrop: centred, with a margin of a tenth of the
     * shorter side all round.
     */
    public static Rect getFrameRect(int width, int height) {
        int margin = Math.round(Math.min(width, height) * 0.1f);
        return new Rect(margin, margin, width - margin, height - margin);
    }

    /**
     * The space between a frame's edge and the picture in it: 6% of the frame's shorter side.
     */
    public static int getFramePadding(int frameWidth, int frameHeight) {
        return Math.round(Math.min(frameWidth, frameHeight) * 0.06f);
    }

    /**
     * Where the picture sits inside a frame of that size, relative to the frame's top-left corner.
     */
    public static Rect getPreviewFrameRect(int frameWidth, int frameHeight) {
        return insetRect(new Rect(0, 0, frameWidth, frameHeight), getFramePadding(frameWidth, frameHeight));
    }

    public static Rect insetRect(Rect rect, int inset) {
        return new Rect(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset);
    }

    /**
     * inner, given relative to outer's top-left corner, moved into outer's coordinates.
     */
    public static Rect offsetRect(Rect outer, Rect inner) {
        Rect rect = new Rect(inner);
        rect.offset(outer.left, outer.top);
        return rect;
    }

    /**
     * A width x height picture as the framed preview shows it: the backdrop over everything, the
     * bitmap scaled into the frame's picture area, the frame drawn on top.
     */
    public static Bitmap composePreviewFrame(Bitmap bitmap, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect frameRect = getFrameRect(width, height);
        Rect contentRect = offsetRect(frameRect, getPreviewFrameRect(frameRect.width(), frameRect.height()));
        Drawable background = AppContext.context.getDrawable(R.drawable.preview_def_bg);
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        canvas.drawBitmap(bitmap, null, contentRect, null);
        Drawable frame = AppContext.context.getDrawable(R.drawable.preview_def_frame);
        if (frame != null) {
            frame.setBounds(frameRect);
            frame.draw(canvas);
        }
        return result;
    }

    /**
     * Writes the image files in frames, in order, as a looping GIF of width x height at fps frames
     * per second. withFrame puts each picture in the preview frame; watermark adds the watermark.
     */
    public static void makeGif(String outPath, List<String> frames, int fps, int width, int height,
                               boolean withFrame, boolean watermark) throws IOException {
        int delay = Math.max(1, Math.round(100f / fps));
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(AppContext.getFile(outPath)))) {
            GifWriter writer = new GifWriter(out, width, height);
            int[] pixels = new int[width * height];
            for (String path : frames) {
                Bitmap decoded = BitmapFactory.decodeFile(path);
                if (decoded == null) {
                    throw new IOException("cannot decode " + path);
                }
                Bitmap frame = Bitmap.createScaledBitmap(decoded, width, height, true);
                if (withFrame) {
                    frame = composePreviewFrame(frame, width, height);
                }
                if (watermark) {
                    frame = addWatermark(frame, true);
                }
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                writer.writeFrame(pixels, delay);
            }
            writer.finish();
        }
    }
}
