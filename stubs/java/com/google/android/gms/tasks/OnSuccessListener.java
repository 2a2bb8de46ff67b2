// Stand-in for Play services' OnSuccessListener: the Play services host can't run under Robolectric.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
