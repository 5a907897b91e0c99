package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** STAND-IN for Play services' task: one that has already succeeded with its result. */
public class Task<TResult>
{
    private final TResult result;

    public Task(TResult result)
    {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, final OnSuccessListener<? super TResult> listener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
