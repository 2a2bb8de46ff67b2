// Stand-in for Play services' OnFailureListener: the Play services host can't run under Robolectric.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
