/*
 * Lists the device's images from the media store, grouped by parent folder. One query sorted by
 * modification time, newest first, is walked row by row. Each row whose file exists becomes an
 * image item in its folder's kind, so folders come out in the order their newest picture was met.
 */
package com.dranonix.art.generator.manager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.bean.media.FileKind;
import com.dranonix.art.generator.bean.media.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures on the device, from the media store: one kind per folder, newest first.
 */
public class MediaRepository {
    private static final MediaRepository instance = new MediaRepository();

    public static MediaRepository getInstance() {
        return instance;
    }

    /**
     * Reads the media store (call off the main thread). Rows whose file is gone are skipped; an
     * unreadable store gives no kinds.
     */
    public List<FileKind> getFileKinds() {
        // Keyed by folder path. Insertion order puts first the folder holding the most recently
        // modified picture, for example Camera ahead of Downloads when a Camera picture changed
        // last.
        Map<String, FileKind> kinds = new LinkedHashMap<>();
        ContentResolver resolver = App.appContext.getContentResolver();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE};
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return new ArrayList<>();
            }
            int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            int mimeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathIndex);
                // Media store rows can outlive their files, so a row whose path is empty or no
                // longer a regular file is dropped instead of being listed.
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    continue;
                }
                // A missing column gives index -1, so the name, date and type fall back to the
                // file's own name, 0 and null.
                String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
                if (TextUtils.isEmpty(name)) {
                    name = new File(path).getName();
                }
                long date = dateIndex >= 0 ? cursor.getLong(dateIndex) : 0;
                String mime = mimeIndex >= 0 ? cursor.getString(mimeIndex) : null;
                FileItem item = new FileItem(path, name, String.valueOf(date), date, mime);
                item.setType(MediaType.IMAGE);

                // All pictures of one directory share a kind: .../DCIM/Camera/a.jpg and
                // .../DCIM/Camera/b.jpg both land under .../DCIM/Camera.
                String folder = new File(path).getParent();
                FileKind kind = kinds.get(folder);
                if (kind == null) {
                    kind = new FileKind(folder, new ArrayList<>());
                    kinds.put(folder, kind);
                }
                kind.getFileItems().add(item);
                // The kind keeps its newest date, in seconds as the media store gives them; with
                // rows newest first this stays the first row's date.
                kind.dateModified = Math.max(kind.dateModified, date);
            }
        } catch (RuntimeException e) {
            // An exception part way through still returns the folders gathered before it.
            e.printStackTrace();
        }
        return new ArrayList<>(kinds.values());
    }
}
