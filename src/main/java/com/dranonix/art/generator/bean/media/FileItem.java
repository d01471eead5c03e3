/*
 * Describes one media file by path, name, display date, modified time, duration, media type and a
 * type string, and is Serializable so it can be handed between components. Each constructor fills
 * a different subset of fields; unset longs stay 0 and unset references stay null. compareTo
 * parses the date string as a number so that sorted lists run newest first. equals looks only at
 * path and name, and loadThumbnail hands the path to Glide to decode a bitmap into a view.
 */
package com.dranonix.art.generator.bean.media;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

public class FileItem implements Serializable, Comparable<FileItem> {

    private long dateModified;
    private String mFilePath;
    private String mFileName;
    private long mDuration;
    private String mDate;
    private MediaType mType;
    private String mineType;

    public FileItem() {
    }

    public FileItem(String path, String name, String date) {
        mFilePath = path;
        mFileName = name;
        mDate = date;
    }

    public FileItem(String path, String name, String date, MediaType type) {
        mFilePath = path;
        mFileName = name;
        mDate = date;
        mType = type;
    }

    public FileItem(String path, String name, String date, long dateModified) {
        mFilePath = path;
        mFileName = name;
        mDate = date;
        this.dateModified = dateModified;
    }

    public FileItem(String path, String name, long duration, String date) {
        mFilePath = path;
        mFileName = name;
        mDuration = duration;
        mDate = date;
    }

    public FileItem(String path, String name, String date, long dateModified, String mineType) {
        this.mFilePath = path;
        this.mFileName = name;
        this.mDate = date;
        this.dateModified = dateModified;
        this.mineType = mineType;
    }

    /**
     * Both date strings are parsed with Long.valueOf, so mDate must hold a decimal number; a null
     * or non-numeric date throws. The other item's date minus this one is negative when this item
     * is newer. For example, this=2000 and other=1000 give -1000, so a sort puts this item first
     * and the order runs from newest to oldest.
     */
    @Override
    public int compareTo(FileItem fileItem) {
        //便于时间从新到旧排序的排序
        return (int) (Long.valueOf(fileItem.getDate()) - Long.valueOf(mDate));
    }

    /**
     * Two items match when file path and file name are equal, with null matching null. Duration,
     * dates, type and the type string are ignored. A subclass instance never equals a FileItem
     * because the classes must be identical.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || FileItem.class != object.getClass()) return false;
        FileItem fileItem = (FileItem) object;
        return Objects.equals(mFilePath, fileItem.mFilePath) &&
                Objects.equals(mFileName, fileItem.mFileName);
    }

    public String getDate() {
        return mDate;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getMineType() {
        return mineType;
    }

    /**
     * Kept out of Jackson output because it is derived from mFilePath. It returns the parent
     * directory, or null when the path has no parent segment.
     */
    @JsonIgnore
    public String getParentPath() {
        return new File(mFilePath).getParent();
    }

    public MediaType getType() {
        return mType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFilePath, mFileName, mDuration, dateModified, mDate, mType, mineType);
    }

    /**
     * 缩略图
     */
    public void loadThumbnail(ImageView imageView, boolean isCompress, boolean circularCrop) {
        RequestBuilder<Bitmap> request = Glide.with(imageView)
                .asBitmap()
                .load(getFilePath());
        // Circular cropping is applied only when asked for; otherwise the bitmap is loaded as is.
        if (circularCrop) {
            request = request.circleCrop();
        }
        request.into(imageView);
    }

    public void setDate(String date) {
        mDate = date;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public void setType(MediaType type) {
        this.mType = type;
    }

    /**
     * 文件类型(audio,image,video)
     */
    @Override
    public String toString() {
        String mediaType;
        // Only AUDIO and IMAGE are named; any other value, including a null type, is reported as
        // video.
        if (mType == MediaType.AUDIO) mediaType = "audio";
        else if (mType == MediaType.IMAGE) mediaType = "image";
        else mediaType = "video";

        return "{mediaType: " + mediaType + ", mediaPath: " + mFilePath + "}";
    }

}
