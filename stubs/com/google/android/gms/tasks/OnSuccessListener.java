package com.google.android.gms.tasks;

/** STAND-IN for Play services' success listener. */
public interface OnSuccessListener<TResult>
{
    void onSuccess(TResult result);
}
