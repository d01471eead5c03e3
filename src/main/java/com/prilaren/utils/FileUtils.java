package com.prilaren.utils;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.view.View;

import com.prilaren.common.AppContext;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small file and view helpers of the refund form.
 */
public class FileUtils {

    /** False for a tap within the fast-click interval of the last accepted one. */
    public static boolean canClick() {
        return !ActivityBitmapUtils.isFastClick();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        AppContext.deleteFile(file.getPath());
    }

    /**
     * Copies what the content URI points at into the file at path, making its folder. A failed
     * copy leaves no file and returns false.
     */
    public static boolean copyUriToFile(Context context, String uri, String path) {
        File target = new File(path);
        target.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return false;
        }
    }

    /** Writes text as UTF-8 to the file at path, making its folder. */
    public static void writeTextToFile(String text, String path) throws java.io.IOException {
        File target = new File(path);
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Adds the offsets of child and its parents up to (not including) ancestor to point. */
    public static void offsetToParent(PointF point, View child, View ancestor) {
        View view = child;
        while (view != null && view != ancestor) {
            point.offset(view.getLeft() - view.getScrollX(), view.getTop() - view.getScrollY());
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
    }
}
