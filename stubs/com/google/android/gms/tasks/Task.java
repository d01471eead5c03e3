// Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks): the outcome
// of an operation, completed through a TaskCompletionSource. Listeners run on the main thread once
// the task is complete.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class Task<TResult> {
    private final Object mLock = new Object();
    private boolean mComplete;
    private TResult mResult;
    private Exception mException;
    private final List<Runnable> mWaiting = new ArrayList<>();

    /**
     * Returns the result, or throws the failure if it is of the given type. Any other failure is
     * wrapped in a RuntimeExecutionException, as the library does.
     */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        synchronized (mLock) {
            if (!mComplete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (mException != null) {
                if (exceptionType.isInstance(mException)) {
                    throw exceptionType.cast(mException);
                }
                throw new RuntimeExecutionException(mException);
            }
            return mResult;
        }
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> {
            if (mException == null) {
                listener.onSuccess(mResult);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> {
            if (mException != null) {
                listener.onFailure(mException);
            }
        });
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    private void whenComplete(Runnable listenerCall) {
        synchronized (mLock) {
            if (!mComplete) {
                mWaiting.add(listenerCall);
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(listenerCall);
    }

    void complete(TResult result, Exception exception) {
        List<Runnable> waiting;
        synchronized (mLock) {
            if (mComplete) {
                throw new IllegalStateException("Task is already complete");
            }
            mComplete = true;
            mResult = result;
            mException = exception;
            waiting = new ArrayList<>(mWaiting);
            mWaiting.clear();
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable listenerCall : waiting) {
            main.post(listenerCall);
        }
    }
}
