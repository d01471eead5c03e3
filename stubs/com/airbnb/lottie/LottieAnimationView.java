// Stand-in for com.airbnb.android:lottie (LottieAnimationView), which can't be had here. It reads
// the composition JSON from the assets (frame rate, first and last frame, image assets), plays it
// as an animator of that duration that the added listeners follow, and keeps the progress. It has
// no vector renderer: it shows the composition's first image asset from the images folder.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class LottieAnimationView extends ImageView {
    private static final String TAG = "LottieAnimationView";

    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private JSONObject mComposition;
    private String mImageAssetsFolder;
    private float mProgress;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimator.setDuration(0);
        mAnimator.addUpdateListener(a -> setProgressInternal((Float) a.getAnimatedValue()));
    }

    /** Loads the composition from the JSON file of that name in the assets. */
    public void setAnimation(String assetName) {
        try (InputStream in = getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            mComposition = new JSONObject(out.toString("UTF-8"));
            double frameRate = mComposition.optDouble("fr", 0);
            double frames = mComposition.optDouble("op", 0) - mComposition.optDouble("ip", 0);
            mAnimator.setDuration(frameRate > 0 && frames > 0 ? (long) (frames / frameRate * 1000) : 0);
        } catch (Exception e) {
            Log.w(TAG, "Unable to load composition " + assetName, e);
            mComposition = null;
            mAnimator.setDuration(0);
        }
        showFirstImage();
    }

    /** The assets folder that the composition's image assets are read from. */
    public void setImageAssetsFolder(String imageAssetsFolder) {
        mImageAssetsFolder = imageAssetsFolder;
        showFirstImage();
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimator.addListener(listener);
    }

    public void playAnimation() {
        mAnimator.start();
    }

    /** Sets the progress, from 0 to 1, of the composition. */
    public void setProgress(float progress) {
        setProgressInternal(Math.max(0f, Math.min(1f, progress)));
    }

    private void setProgressInternal(float progress) {
        mProgress = progress;
        invalidate();
    }

    private void showFirstImage() {
        if (mComposition == null || mImageAssetsFolder == null) {
            return;
        }
        JSONArray assets = mComposition.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject asset = assets.optJSONObject(i);
            String file = asset == null ? "" : asset.optString("p", "");
            if (file.isEmpty() || file.startsWith("data:")) {
                continue;
            }
            String folder = mImageAssetsFolder.endsWith("/") ? mImageAssetsFolder : mImageAssetsFolder + "/";
            try (InputStream in = getContext().getAssets().open(folder + file)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                    return;
                }
            } catch (Exception e) {
                Log.w(TAG, "Unable to load image asset " + folder + file, e);
            }
        }
    }
}
