// Stand-in for Play services' FusedLocationProviderApi: the Play services host can't run under Robolectric; updates come from an enabled LocationManager provider.
package com.google.android.gms.location;

import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    // Delivers to the listener on the main thread while the client stays connected.
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager lm = LocationServices.manager(client.getContext());
        String provider = LocationServices.enabledProvider(lm, request.priority);
        if (provider == null || !client.isConnected()) return;
        android.location.LocationListener forward = listener::onLocationChanged;
        lm.requestLocationUpdates(provider, Math.max(request.interval, request.fastestInterval), 0f, forward, Looper.getMainLooper());
        client.addOnDisconnect(() -> lm.removeUpdates(forward));
    }
}
