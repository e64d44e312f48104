// Stand-in for Google Play services' com.google.android.gms.tasks.Task (Google Maven AAR only).
// The work runs when the task is made; each listener then runs on the executor it was given.
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class Task<TResult> {
    private TResult result;
    private Exception exception;

    /**
     * Play services' Task is abstract with no such constructor; here the work runs on the calling
     * thread.
     */
    public Task(Callable<TResult> work) {
        try {
            result = work.call();
        } catch (Exception e) {
            exception = e;
        }
    }

    /** Runs the listener with the result, unless the work failed. */
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            executor.execute(() -> listener.onSuccess(result));
        }
        return this;
    }

    /** Runs the listener whether the work succeeded or failed. */
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        executor.execute(() -> listener.onComplete(this));
        return this;
    }
}
