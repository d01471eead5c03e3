// Stand-in for ML Kit (com.google.mlkit:common, RemoteModelManager), which can't be had here. Models
// come from Google's servers, which can't be reached: a download fails as offline, so no model is
// ever on the device.
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.MlKitException;

import java.util.Collections;
import java.util.Set;

public class RemoteModelManager {
    private static final RemoteModelManager INSTANCE = new RemoteModelManager();

    private RemoteModelManager() {
    }

    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    public Task<Void> download(RemoteModel model, DownloadConditions conditions) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setException(new MlKitException("Failed to download the model: the network is unavailable",
                MlKitException.UNAVAILABLE));
        return source.getTask();
    }

    public <T extends RemoteModel> Task<Set<T>> getDownloadedModels(Class<T> modelType) {
        TaskCompletionSource<Set<T>> source = new TaskCompletionSource<>();
        source.setResult(Collections.emptySet());
        return source.getTask();
    }

    /** Nothing is downloaded, so there is nothing to delete. */
    public Task<Void> deleteDownloadedModel(RemoteModel model) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
