/*
 * Stand-in for Google Play services' Task, as the trial server stand-in needs it: a task that has
 * already failed; each failure listener hears of it on the main thread, success listeners never.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    private final Exception failure;

    public Task(Exception failure) {
        this.failure = failure;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(failure));
        return this;
    }
}
