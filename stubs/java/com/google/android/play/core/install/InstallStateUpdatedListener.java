// Stand-in for Play Core's InstallStateUpdatedListener: the Play Store can't run under Robolectric.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
