package com.dranonix.art.generator.effectmovepic.activity;

/**
 * How the editor hears about one export of its video. Calls other than onProgress come on the UI
 * thread.
 */
public interface ExportListener {
    void onProgress(long curUs, long totalUs);

    void onSuccess();

    void onCancel();

    void onError();
}
