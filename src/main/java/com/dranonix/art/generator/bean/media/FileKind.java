/*
 * Groups FileItem entries under one directory path. The directory's last path segment serves as
 * its name, and readers see a null item list as empty; type and dateModified are public fields for
 * callers to set.
 */
package com.dranonix.art.generator.bean.media;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileKind {

    public int type = 0;
    public long dateModified;
    private String kindPath;
    private List<FileItem> fileItems;

    public FileKind(String kindPath, List<FileItem> fileItems) {
        this.kindPath = kindPath;
        this.fileItems = fileItems;
    }

    public List<FileItem> getFileItems() {
        // A fresh empty list is returned when unset, so items added to that result are not stored
        // here.
        return fileItems == null ? new ArrayList<>() : fileItems;
    }

    @JsonIgnore
    public String getKindName() {
        return new File(kindPath).getName();
    }

    public String getKindPath() {
        return kindPath;
    }

    public int getSize() {
        return fileItems == null ? 0 : fileItems.size();
    }

    public void setFileItems(List<FileItem> fileItems) {
        this.fileItems = fileItems;
    }

    public void setKindPath(String kindPath) {
        this.kindPath = kindPath;
    }

}
