// Stand-in for Play services' SettingsApi: the Play services host can't run under Robolectric; settings are met when LocationManager has a provider on.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {
    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        boolean on = LocationServices.enabledProvider(LocationServices.manager(client.getContext()), 0) != null;
        return new PendingResult<>(new LocationSettingsResult(new Status(on
                ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED)));
    }
}
