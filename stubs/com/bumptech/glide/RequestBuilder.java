// Stand-in for Glide (RequestBuilder): one load into an ImageView. The placeholder is shown at
// once; a local model (resource, file, asset, content Uri, Bitmap, Drawable, bytes) is decoded on
// the calling thread and an http(s) URL is fetched and decoded on a worker thread, the result
// being posted back to the main thread. The transformation and circle crop are applied, the
// listener is asked, and the image is set (with the transition animation). A later load into the
// same view replaces an earlier one that has not finished. No caching.
package com.bumptech.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;

public class RequestBuilder<TranscodeType> extends BaseRequestOptions<RequestBuilder<TranscodeType>> {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static ModelLoaderFactory<GlideUrl, InputStream> sDefaultUrlLoader;

    private final Glide mGlide;
    private final Context mContext;
    private final Class<TranscodeType> mTranscodeClass;
    private Object mModel;
    private RequestListener<TranscodeType> mListener;
    private int mTransitionAnimationId;

    RequestBuilder(Glide glide, Context context, Class<TranscodeType> transcodeClass) {
        mGlide = glide;
        mContext = context;
        mTranscodeClass = transcodeClass;
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        mModel = model;
        return this;
    }

    public RequestBuilder<TranscodeType> transition(GenericTransitionOptions<?> transitionOptions) {
        mTransitionAnimationId = transitionOptions.mAnimationId;
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        mListener = listener;
        return this;
    }

    /**
     * Unlike Glide, this stub does not check for the main thread, does not wait for layout to
     * learn the view's size, and adds no scale-type transformation; it uses the view's current
     * width and height, which are 0 before layout, so no sampling is done then.
     */
    public Target<TranscodeType> into(ImageView view) {
        ViewTarget target = new ViewTarget(view);
        Object request = new Object();
        mGlide.mLatestRequest.put(view, request);
        target.onLoadStarted(getPlaceholderId() != 0 ? mContext.getDrawable(getPlaceholderId()) : null);
        Object model = mModel;
        if (isRemote(model)) {
            mGlide.mExecutor.execute(() -> {
                Object result;
                try {
                    result = decode(fetch(model), view);
                } catch (Exception e) {
                    result = e;
                }
                Object finalResult = result;
                mGlide.mMainHandler.post(() -> {
                    if (mGlide.mLatestRequest.get(view) == request) {
                        deliver(target, model, finalResult, DataSource.REMOTE);
                    }
                });
            });
        } else {
            Object result;
            try {
                result = decodeLocal(model, view);
            } catch (Exception e) {
                result = e;
            }
            deliver(target, model, result, DataSource.LOCAL);
        }
        return target;
    }

    private static boolean isRemote(Object model) {
        String s = model instanceof String || model instanceof Uri ? model.toString() : null;
        return model instanceof GlideUrl || (s != null && (s.startsWith("http://") || s.startsWith("https://")));
    }

    private InputStream fetch(Object model) throws IOException {
        GlideUrl url = model instanceof GlideUrl ? (GlideUrl) model : new GlideUrl(model.toString());
        ModelLoaderFactory<GlideUrl, InputStream> loader = mGlide.getRegistry().get(GlideUrl.class);
        // With no GlideUrl loader registered, this stub fetches with a shared OkHttpClient, unlike
        // Glide, whose default loader uses HttpURLConnection.
        if (loader == null) {
            synchronized (RequestBuilder.class) {
                if (sDefaultUrlLoader == null) {
                    sDefaultUrlLoader = new OkHttpUrlLoader.Factory(new OkHttpClient());
                }
                loader = sDefaultUrlLoader;
            }
        }
        return loader.open(url);
    }

    /** A Drawable or a Bitmap for a local model. */
    private Object decodeLocal(Object model, ImageView view) throws IOException {
        if (model == null) {
            throw new IOException("Received null model");
        }
        if (model instanceof Integer) {
            Drawable drawable = mContext.getDrawable((Integer) model);
            if (drawable == null) {
                throw new IOException("No drawable for resource " + model);
            }
            return drawable;
        }
        if (model instanceof Drawable || model instanceof Bitmap) {
            return model;
        }
        if (model instanceof byte[]) {
            return decode(new java.io.ByteArrayInputStream((byte[]) model), view);
        }
        if (model instanceof File) {
            return decode(new FileInputStream((File) model), view);
        }
        String s = model.toString();
        if (s.startsWith(ASSET_PREFIX)) {
            return decode(mContext.getAssets().open(s.substring(ASSET_PREFIX.length())), view);
        }
        Uri uri = model instanceof Uri ? (Uri) model : Uri.parse(s);
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            return decode(mContext.getContentResolver().openInputStream(uri), view);
        }
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return decode(new FileInputStream(uri.getPath()), view);
        }
        return decode(new FileInputStream(s), view);
    }

    /** Decodes the stream, sampled down when the image is more than twice the view's size. */
    private static Bitmap decode(InputStream in, ImageView view) throws IOException {
        byte[] bytes;
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sample = 1;
        int w = view.getWidth(), h = view.getHeight();
        while (w > 0 && h > 0 && options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IOException("Failed to decode an image of " + bytes.length + " bytes");
        }
        return bitmap;
    }

    @SuppressWarnings("unchecked")
    private void deliver(ViewTarget target, Object model, Object result, DataSource dataSource) {
        if (result instanceof Exception) {
            GlideException e = new GlideException("Failed to load resource", (Exception) result);
            if (mListener == null || !mListener.onLoadFailed(e, model, target, true)) {
                target.onLoadFailed(null);
            }
            return;
        }
        ImageView view = target.mView;
        Transformation<Bitmap> transformation = getTransformation();
        boolean wantsBitmap = mTranscodeClass == Bitmap.class || transformation != null || isCircleCrop();
        Object resource = result;
        if (wantsBitmap && result instanceof Drawable) {
            resource = toBitmap((Drawable) result, view);
        }
        if (resource instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) resource;
            int w = view.getWidth() > 0 ? view.getWidth() : bitmap.getWidth();
            int h = view.getHeight() > 0 ? view.getHeight() : bitmap.getHeight();
            if (transformation != null) {
                bitmap = transformation.transform(mContext, bitmap, w, h);
            }
            if (isCircleCrop()) {
                bitmap = circleCrop(bitmap);
            }
            resource = mTranscodeClass == Bitmap.class ? bitmap : new BitmapDrawable(mContext.getResources(), bitmap);
        }
        TranscodeType typed = (TranscodeType) resource;
        if (mListener == null || !mListener.onResourceReady(typed, model, target, dataSource, true)) {
            target.onResourceReady(typed);
        }
    }

    private static Bitmap toBitmap(Drawable drawable, ImageView view) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, view.getWidth());
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The middle square of the bitmap, cut to a circle. */
    private static Bitmap circleCrop(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    private final class ViewTarget implements Target<TranscodeType> {
        final ImageView mView;

        ViewTarget(ImageView view) {
            mView = view;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            mView.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (errorDrawable != null) {
                mView.setImageDrawable(errorDrawable);
            }
        }

        @Override
        public void onResourceReady(TranscodeType resource) {
            if (resource instanceof Bitmap) {
                mView.setImageBitmap((Bitmap) resource);
            } else {
                mView.setImageDrawable((Drawable) resource);
            }
            if (mTransitionAnimationId != 0) {
                mView.startAnimation(AnimationUtils.loadAnimation(mContext, mTransitionAnimationId));
            }
        }
    }
}
