/*
 * Static helpers for loading and sizing Android bitmaps, plus small float, range and error-name
 * utilities. The three decode methods share one two-pass flow. A bounds-only decode reads the
 * image size, then computeTargetSize and calculateInSampleSize choose a power-of-two subsample. A
 * density ratio built from targetDensity shrinks the rest of the way toward limitNum pixels, and
 * readExifRotation with recycleBitmap turn the result upright. Content URIs are read through a
 * descriptor from the application's ContentResolver, opened again for each pass.
 */
package com.prilaren.common;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;

import java.util.function.Consumer;
import java.util.function.Supplier;
import android.media.ExifInterface;

import app.image.ImageUtils;
import com.prilaren.geometry.PointF2;
import com.prilaren.geometry.Size;
import com.prilaren.utils.EncryptShaderUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import lombok.SneakyThrows;

public final class BitmapUtil {
    /**
     * Evaluates the condition lazily and asks the supplier for a message only when it fails; a
     * null supplier gives an exception with an empty message.
     */
    public static void requireTrue(Supplier<String> supplier, Supplier<Boolean> isTrue) {
        if (!isTrue.get()) {
            throw new RuntimeException(supplier == null ? "" : supplier.get());
        }
    }

    /**
     * Blurs the bitmap in place: the output allocation is copied back into image, so the returned
     * reference is the same object the caller passed in. The RenderScript context is destroyed in
     * the finally block even when allocation or the script throws.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static Bitmap blurBitmap(Context context, Bitmap image, int radius) {
        RenderScript rs = null;
        try {
            // Create the renderscript.

            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            // Allocate memory

            Allocation inAlloc = Allocation.createFromBitmap(rs, image, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // The output allocation copies the input's type, so it has the same size and element
            // layout and copyTo can write it back into image.
            Allocation outAlloc = Allocation.createTyped(rs, inAlloc.getType());


            // Load up an instance of the specific script that we want to use.
            ScriptIntrinsicBlur theIntrinsic
                    = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            // Set the blur radius
            theIntrinsic.setInput(inAlloc);
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25; other values make setRadius
            // throw.
            theIntrinsic.setRadius(radius);

            // Perform the Renderscript
            theIntrinsic.forEach(outAlloc);
            outAlloc.copyTo(image);

        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }

        return image;
    }

    /**
     * Solves h*h*ratio = intendedSize for a size with the given width/height ratio. For 1,000,000
     * pixels at ratio 1.5, h = sqrt(666,666.7) truncates to 816 and w = 816*1.5 = 1224, giving
     * 998,784 pixels. Because both sides are truncated, the product stays at or under intendedSize
     * for a positive ratio.
     */
    public static Size computeTargetSize(int intendedSize, double targetRatio) {
        Size outSize = new Size();
        outSize.height = (int) (Math.sqrt(intendedSize / targetRatio));
        outSize.width = (int) (outSize.height * targetRatio);
        return outSize;
    }

    /**
     * Same computation as computeTargetSize, but in floats without truncation and written into
     * src: for 1,000,000 pixels at ratio 1.5, y becomes 816.5 and x becomes 1224.7.
     */
    public static void applyScale(PointF2 src, float maxPixelNum, double targetRatio) {
        src.setY((float) Math.sqrt(maxPixelNum / targetRatio));
        src.setX((float) (src.getY() * targetRatio));
    }


    /**
     * Returns the power-of-two subsample factor for BitmapFactory from the size left in options by
     * a bounds-only decode. The factor stays 1 unless a side exceeds the request. Otherwise it
     * doubles while both halved sides, divided by the factor, still exceed the request.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Example: a 4000x3000 image requested at 1154x866 gives halves of 2000 and 1500.
            // Since 1500 > 866 and 2000 > 1154, the factor doubles to 2; then 750 is not above
            // 866, so 2 is returned and the decode yields 2000x1500.
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Largest power of two that keeps both halved sides above the requested size
            while (heightRatio / inSampleSize > reqHeight
                    && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @SneakyThrows
    public static File ensureFile(String path) {
        File file = new File(path);
        if (file.getParent() != null && !new File(file.getParent()).exists()) {
            new File(file.getParent()).mkdirs();
        }

        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /***
     * read a bitmap from asset
     * @param assetPath asset path
     * @param limitNum if limitNum > 0 limit the bitmap pixel max num to limitNum
     * @return bitmap size is limited under limitNum pixel
     * @throws IOException exception
     */
    public static Bitmap decodeAssetBitmap(String assetPath, int limitNum) throws IOException {
        if (!TextUtils.isEmpty(assetPath)) {
            Bitmap bitmap = null;

            BitmapFactory.Options opts = new BitmapFactory.Options();

            // The bounds pass consumes this stream, so the pixel decode below opens the asset a
            // second time.
            try (InputStream is = AppContext.context.getAssets().open(assetPath)) {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, opts);
                opts.inJustDecodeBounds = false;
            }

            // The ratio comes from the bounds pass, so the target size keeps the image's aspect.
            Size targetSize = BitmapUtil.computeTargetSize(limitNum, opts.outWidth * 1.0f / opts.outHeight);

            opts.inSampleSize = BitmapUtil.calculateInSampleSize(opts, targetSize.width, targetSize.height);

            double resize = 1;

            // Pixel count after subsampling. When it still exceeds a positive limitNum, each side
            // is scaled by sqrt(limit/count), so both sides shrink equally.
            int originalPixelNum = (opts.outWidth / opts.inSampleSize) * (opts.outHeight / opts.inSampleSize);
            if (limitNum > 0 && (originalPixelNum > limitNum)) {
                resize = (float) Math.sqrt(limitNum * 1d / originalPixelNum);
            }

            // BitmapFactory scales the decoded bitmap by inTargetDensity/inDensity; fixing
            // inDensity at targetDensity lets inTargetDensity carry the resize factor.
            opts.inDensity = targetDensity;
            opts.inTargetDensity = (int) (targetDensity * resize);

            try (InputStream is = AppContext.context.getAssets().open(assetPath)) {
                bitmap = BitmapFactory.decodeStream(is, null, opts);
            }

            if (bitmap != null) {
                // Clearing the density keeps the artificial densities from making a Canvas rescale
                // the bitmap when it is drawn.
                bitmap.setDensity(Bitmap.DENSITY_NONE);

                // When the orientation calls for a turn, a filtered rotated copy is made and the
                // unrotated decode is recycled, so the caller receives only the upright bitmap.
                int decodeAngle = readExifRotation(assetPath);
                if (decodeAngle != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(decodeAngle);
                    Bitmap updateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    BitmapUtil.recycleBitmap(bitmap);

                    return updateBitmap;
                } else {
                    return bitmap;
                }
            }
        }

        return null;
    }


    /**
     * Fixed inDensity for the scaled decodes; being large, the integer inTargetDensity keeps the
     * resize factor to six decimal places.
     */
    public static final int targetDensity = 1000000;

    /***
     * decode bitmap from path
     * use limitNum to limit decode pixel num
     * @param path file path
     * @param limitNum max decode pixel num
     * @return null when decode error
     */
    public static Bitmap decodeFileLimit(String path, int limitNum) {
        // the existence check does not support content uris, so they go on to the resolver
        if (!TextUtils.isEmpty(path) && (ImageUtils.isContentUri(path) || new File(path).exists())) {

            // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight; with inJustDecodeBounds set, the
            // decode returns no bitmap.
            options.inJustDecodeBounds = true;
            Bitmap bitmap;

            // A content URI is decoded through a read-only descriptor that try-with-resources
            // closes after the pass; a null descriptor or a failed open returns null before any
            // pixels are decoded.
            if(ImageUtils.isContentUri(path)) {
                ContentResolver resolver = AppContext.context.getContentResolver();
                Uri fileUri = Uri.parse(path);


                try (ParcelFileDescriptor parcelFileDescriptor = resolver.
                        openFileDescriptor(fileUri, "r")) {

                    if (parcelFileDescriptor == null) {
                        return null;
                    }

                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                } catch (FileNotFoundException e) {
                    Log.e("BitmapUtil", "decodeFileLimit: ",  e);
                    return null;
                } catch (IOException e) {
                    Log.e("BitmapUtil", "decodeFileLimit: ",  e);
                    return null;
                }
            } else {
                bitmap = BitmapFactory.decodeFile(path, options);

            }


            options.inJustDecodeBounds = false;

            Size targetSize = BitmapUtil.computeTargetSize(limitNum, options.outWidth * 1.0f / options.outHeight);

            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, targetSize.width, targetSize.height);

            double resize = 1;

            // Worked through for a 4000x3000 file with limitNum 1,000,000: the target is 1154x866
            // and inSampleSize is 2, so the subsampled count is 3,000,000. resize is then
            // sqrt(1/3) = 0.57735 and inTargetDensity becomes 577,350, so the decode comes out
            // near 1155x866.
            int originalPixelNum = (options.outWidth / options.inSampleSize) * (options.outHeight / options.inSampleSize);
            if (limitNum > 0 && (originalPixelNum > limitNum)) {
                resize = (float) Math.sqrt(limitNum * 1d / originalPixelNum);
            }
            options.inDensity = targetDensity;
            options.inTargetDensity = (int) (targetDensity * resize);

            // The descriptor from the bounds pass is already closed, so the URI is opened again
            // for the pixel decode; here any exception, not only IOException, returns null.
            if(ImageUtils.isContentUri(path)) {
                Uri uri = Uri.parse(path);
                ContentResolver resolver = AppContext.context.getContentResolver();
                try(ParcelFileDescriptor parcelFileDescriptor = resolver.
                        openFileDescriptor(uri, "r")) {

                    if (parcelFileDescriptor == null) {
                        Log.e("BitmapUtil", "decodeFileLimit: parcelFileDescriptor null");
                        return null;
                    }

                    bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(),
                            null, options);
                } catch (Exception e) {
                    Log.e("BitmapUtil", "decodeFileLimit: ",  e);
                    return null;
                }
            } else {
                bitmap = BitmapFactory.decodeFile(path, options);
            }

            // Reached when the pixel decode returns null, for example for a file that is not a
            // decodable image.
            if (bitmap == null) {
                Log.e("BitmapUtil", "decodeFileLimit: decode failed.???"
                        + path + " " + limitNum + " " + resize);
                return null;
            } else {
                bitmap.setDensity(Bitmap.DENSITY_NONE);
            }

            // The EXIF angle is read from the same path or URI after decoding, so the rotation is
            // applied to the already scaled bitmap.
            int decodeAngle = readExifRotation(path);
            if (decodeAngle != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(decodeAngle);

                Bitmap updateBitmap = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                BitmapUtil.recycleBitmap(bitmap);

                return updateBitmap;
            }
            return bitmap;
        }
        // Reached for an empty path, or a plain path that does not exist on disk.
        Log.e("BitmapUtil", "decodeFileLimit: 文件不存在 path->" + path);

        return null;
    }

    /**
     * Same two-pass scaling as decodeFileLimit, but res is the decimal string of a resource id;
     * Integer.valueOf throws NumberFormatException for any other text.
     */
    public static Bitmap decodeResourceBitmap(String res, int limitNum) {
        if (!TextUtils.isEmpty(res)) {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(AppContext.context.getResources(), Integer.valueOf(res), options);

            options.inJustDecodeBounds = false;

            Size targetSize = BitmapUtil.computeTargetSize(limitNum, options.outWidth * 1.0f / options.outHeight);


            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, targetSize.width, targetSize.height);

            double resize = 1;

            int originalPixelNum = (options.outWidth / options.inSampleSize) * (options.outHeight / options.inSampleSize);
            if (limitNum > 0 && (originalPixelNum > limitNum)) {
                resize = (float) Math.sqrt(limitNum * 1d / originalPixelNum);
            }
            options.inDensity = targetDensity;
            options.inTargetDensity = (int) (targetDensity * resize);

            Bitmap mBitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), Integer.valueOf(res), options);

            if (mBitmap != null) {
                mBitmap.setDensity(Bitmap.DENSITY_NONE);
                int decodeAngle = readExifRotation(res);
                if (decodeAngle != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(decodeAngle);
                    Bitmap updateBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);

                    BitmapUtil.recycleBitmap(mBitmap);

                    return updateBitmap;
                }

                return mBitmap;
            }

        }
        return null;
    }

    /**
     * 获取图片的尺寸
     *
     * @param path asset path, resource id, file path or content uri
     * @param mode 1 for assets, 2 for resources, 0 for a path
     * @return 包含宽高的int数组
     * @throws IOException
     */
    public static int[] getImageSize(String path, int mode) throws IOException {
        // Both entries stay -1 for an unknown mode, a failed bounds decode or a content URI
        // without a descriptor, because only a positive width and height are copied in.
        int[] wh = {-1, -1};
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The asset branch and the content-URI branch let IOException reach the caller; mode 2
        // needs a numeric resource id string.
        if(mode == 1) {
            try (InputStream is = AppContext.context.getAssets().open(path)) {
                BitmapFactory.decodeStream(is, null, options);
            }
        } else if(mode == 2) {
            BitmapFactory.decodeResource(AppContext.context.getResources(), Integer.valueOf(path), options);
        } else if(mode == 0) {
            if(ImageUtils.isContentUri(path)) {
                Uri uri = Uri.parse(path);
                try (ParcelFileDescriptor parcelFileDescriptor = AppContext.context.
                        getContentResolver().
                        openFileDescriptor(uri, "r")) {

                    if (parcelFileDescriptor != null) {
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    }
                }
            } else {
                BitmapFactory.decodeFile(path, options);
            }

        } else {
            return wh;
        }
        if (options.outWidth > 0 && options.outHeight > 0) {
            wh[0] = options.outWidth;
            wh[1] = options.outHeight;
        }
        return wh;
    }


    /**
     * Returns false for a null or empty path, otherwise the result of File.delete, which is false
     * when nothing was deleted.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return (new File(path)).delete();
    }

    /**
     * Absolute tolerance, equally wide for values near 0 and for large ones: floatEquals(1.00005f,
     * 1f) is true.
     */
    private static final float EPSILON = 1e-4f;

    public static boolean floatEquals(float a, float b) {
        return Math.abs(a - b) <= EPSILON;
    }

    /**
     * Maps EGL and GL error codes to their constant names; any other code comes back as lowercase
     * hex, e.g. 12345 as "0x3039".
     */
    public static String getErrorName(int error) {
        switch (error) {
            case 0x3000:
                return "EGL_SUCCESS";
            case 0x3001:
                return "EGL_NOT_INITIALIZED";
            case 0x3002:
                return "EGL_BAD_ACCESS";
            case 0x3003:
                return "EGL_BAD_ALLOC";
            case 0x3004:
                return "EGL_BAD_ATTRIBUTE";
            case 0x3005:
                return "EGL_BAD_CONFIG";
            case 0x3006:
                return "EGL_BAD_CONTEXT";
            case 0x3007:
                return "EGL_BAD_CURRENT_SURFACE";
            case 0x3008:
                return "EGL_BAD_DISPLAY";
            case 0x3009:
                return "EGL_BAD_MATCH";
            case 0x300A:
                return "EGL_BAD_NATIVE_PIXMAP";
            case 0x300B:
                return "EGL_BAD_NATIVE_WINDOW";
            case 0x300C:
                return "EGL_BAD_PARAMETER";
            case 0x300D:
                return "EGL_BAD_SURFACE";
            case 0x300E:
                return "EGL_CONTEXT_LOST";
            case 0x0500:
                return "GL_INVALID_ENUM";
            case 0x0501:
                return "GL_INVALID_VALUE";
            case 0x0502:
                return "GL_INVALID_OPERATION";
            case 0x0503:
                return "GL_STACK_OVERFLOW";
            case 0x0504:
                return "GL_STACK_UNDERFLOW";
            case 0x0505:
                return "GL_OUT_OF_MEMORY";
            case 0x0506:
                return "GL_INVALID_FRAMEBUFFER_OPERATION";
            default:
                return "0x" + Integer.toHexString(error);
        }
    }


    public static <E> void forEachItem(Collection<E> es, Consumer<E> consumer) {
        for (E item : es) {
            consumer.accept(item);
        }
    }

    /**
     * a counts as greater only beyond the tolerance: isGreater(1.00005f, 1f) is false,
     * isGreater(1.001f, 1f) is true.
     */
    public static boolean isGreater(float a, float b) {
        return (floatEquals(a, b) ? 0 : Float.compare(a, b)) > 0;
    }


    /**
     * Linear scan from the first element. Comparisons with NaN are false, so a NaN in first place
     * is returned and a NaN elsewhere is skipped.
     */
    public static float maxOf(float... ele) {
        if (ele.length <= 0) {
            throw new IllegalArgumentException("eles empty");
        }
        float maxValue = ele[0];
        for (int i = 1, length = ele.length; i < length; i++) {
            if (ele[i] > maxValue) {
                maxValue = ele[i];
            }
        }
        return maxValue;
    }

    /**
     * Same scan as maxOf with the comparison reversed, so NaN values behave the same way.
     */
    public static float minOf(float... ele) {
        if (ele.length <= 0) {
            throw new IllegalArgumentException("eles empty");
        }
        float minValue = ele[0];
        for (int i = 1, length = ele.length; i < length; i++) {
            if (ele[i] < minValue) {
                minValue = ele[i];
            }
        }
        return minValue;
    }

    /**
     * Reads the asset bytes through EncryptShaderUtil and decodes them as UTF-8; any exception is
     * logged and an empty string returned, so callers cannot tell a failure from an empty asset.
     */
    public static String readAssetString(String name) {
        try {
            byte[] binFromAsset = EncryptShaderUtil.instance.getBinFromAsset(name);
            return new String(binFromAsset, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("===", "getStringFromAsset: ", e);
        }
        return "";
    }

    /**
     * If min exceeds max, values below min return min and all others return max.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }


    /**
     * Returns 90, 180 or 270 from the EXIF orientation tag, or 0 otherwise. Plain paths go
     * straight to ExifInterface, while content URIs go through a read-only descriptor. A null
     * descriptor or an IOException yields 0, and the IOException is logged only at debug level.
     */
    public static int readExifRotation(String path) {
        int rotate = 0;

        try {

            ExifInterface exif;


            if(!ImageUtils.isContentUri(path)) {
                exif = new ExifInterface(path);
            } else {
                Uri uri = Uri.parse(path);
                try (ParcelFileDescriptor parcelFileDescriptor = AppContext.context.
                        getContentResolver().
                        openFileDescriptor(uri, "r")) {

                    if (parcelFileDescriptor == null) {
                        return 0;
                    } else {
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        exif = new ExifInterface(fileDescriptor);
                    }

                }

            }

            // A missing tag reads as ORIENTATION_NORMAL, which matches no case and leaves the
            // angle at 0.
            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the pure rotations set an angle. Mirrored and unknown values leave the angle
            // at 0.
            switch (exifRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            Log.d("BitmapUtil", "readPictureDegree: ", e);
        }

        return rotate;
    }


    /**
     * Does nothing for a null or already recycled bitmap, so repeated calls have no further
     * effect; after recycling, it requests a collection with System.gc.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }

        bitmap.recycle();
        System.gc();

    }
}
