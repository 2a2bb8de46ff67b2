// Stand-in for Play services' OnCompleteListener: the Play services host can't run under Robolectric.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
