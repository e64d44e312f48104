// Stand-in for Google Play services' com.google.android.gms.tasks.OnSuccessListener (Google Maven AAR only).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
