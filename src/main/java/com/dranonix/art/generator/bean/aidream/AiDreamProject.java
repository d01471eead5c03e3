/*
 * Holds a dream project's id, source photo name and key, and prompt; the source photo sits in the
 * per-id draft folder given by AiDreamManager.
 */
package com.dranonix.art.generator.bean.aidream;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.dranonix.art.generator.manager.AiDreamManager;

import java.io.File;
import java.io.Serializable;

public class AiDreamProject implements Cloneable, Serializable {
    /**
     * 工程id
     */
    public long id;
    /**
     * 源照片名称
     */
    public String srcName;
    /**
     * 源照片key
     */
    public String key;
    public String prompt;

    @JsonIgnore
    public String getSrcPath() {
        // Kept out of JSON because it is derived from id and srcName.
        return new File(AiDreamManager.getInstance().getDraftDir(id), srcName).getAbsolutePath();
    }
}
