// Stand-in for Google Play services tasks: makes finished tasks.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    /**
     * A task that failed with the given exception. getResult throws it when it is of the asked
     * type, and wraps it in a RuntimeExecutionException otherwise.
     */
    public static <TResult> Task<TResult> forException(Exception exception) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setException(exception);
        return source.getTask();
    }
}
