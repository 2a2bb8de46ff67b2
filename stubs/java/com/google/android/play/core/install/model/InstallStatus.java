// Stand-in for Play Core's InstallStatus: the Play Store can't run under Robolectric; DOWNLOADED is 11, the value the app compares with.
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int DOWNLOADED = 11;

    private InstallStatus() {
    }
}
