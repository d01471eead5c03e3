package com.prilaren.common;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The application context and the small file helpers the app shares. The code names this class
 * under several packages (common, app, utils, io, file); it is one class, so the context that
 * AppInitializer sets is the one every later reader sees.
 */
public class AppContext {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readStream(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static String readString(InputStream in) throws IOException {
        return readStream(in);
    }

    /**
     * Returns null when the file cannot be read.
     */
    public static String readText(String path) {
        try {
            return readStream(new FileInputStream(path));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readFile(String path) {
        return readText(path);
    }

    /**
     * Writes the text as UTF-8, creating the parent folders. Returns false on failure or null text.
     */
    public static boolean writeText(String text, String path) {
        if (text == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(getFile(path))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeFile(String text, String path) {
        return writeText(text, path);
    }

    public static boolean writeString(String text, String path) {
        return writeText(text, path);
    }

    public static void ensureParentDir(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * The file at path, with its parent folders created.
     */
    public static File getFile(String path) {
        ensureParentDir(path);
        return new File(path);
    }

    /**
     * Creates the file (and its parent folders) if it does not exist yet.
     */
    public static File createFile(String path) throws IOException {
        File file = getFile(path);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + path);
        }
        return file;
    }

    public static File prepareFile(String path) throws IOException {
        return createFile(path);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean copyFile(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(getFile(dst))) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the bitmap in the format its extension names (jpg/jpeg, webp, else png).
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        Bitmap.CompressFormat format;
        switch (getFileExtension(path)) {
            case "jpg":
            case "jpeg":
                format = Bitmap.CompressFormat.JPEG;
                break;
            case "webp":
                format = Bitmap.CompressFormat.WEBP;
                break;
            default:
                format = Bitmap.CompressFormat.PNG;
        }
        try (OutputStream out = new FileOutputStream(getFile(path))) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The extension in lower case without the dot, or "" when there is none.
     */
    public static String getFileExtension(String path) {
        String suffix = getFileSuffix(path);
        return suffix.isEmpty() ? "" : suffix.substring(1).toLowerCase(Locale.ROOT);
    }

    /**
     * The extension with its dot (".png"), or "" when there is none.
     */
    public static String getFileSuffix(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}
