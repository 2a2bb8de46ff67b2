// Stand-in for Play Core's AppUpdateType: the Play Store can't run under Robolectric.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
