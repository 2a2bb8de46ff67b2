// Stand-in for Play services' ResultCallback: the Play services host can't run under Robolectric.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
