/*
 * Base class for screens that need continuous high-accuracy location updates; subclasses only
 * implement onLocationReceived. A GoogleApiClient built in onCreate connects in onStart and
 * disconnects in onStop. On each connection, onConnected builds the LocationRequest and asks the
 * settings API whether the device settings satisfy it. onResult then either checks
 * ACCESS_FINE_LOCATION and starts updates, launches the system resolution dialog, or finishes the
 * activity. The dialog's answer returns through onActivityResult, which either repeats the
 * settings check or shows an error whose button finishes the activity. Each non-null fix reaches
 * the subclass through onLocationChanged.
 */
package com.talrivio.gts.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.support.common.Print;

import java.util.ArrayList;

public abstract class LocationActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>, LocationListener {

    /**
     * Milliseconds; passed to setFastestInterval wherever the request is built.
     */
    private static final long LOCATION_REQUEST_FASTEST_INTERVAL = 2000;
    /**
     * Milliseconds; passed to setInterval wherever the request is built.
     */
    private static final long LOCATION_REQUEST_INTERVAL = 1000;
    private static final String EXIT = "EXIT";
    private static final String GRANT = "GRANT";
    private static final String ERROR = "ERROR";
    private static final String LocationPermissionNotGranted = "Location permission not granted";
    private static final String LocationNotEnabled = "Location not enabled";
    /**
     * Passed to startResolutionForResult and matched in onActivityResult to recognise the settings
     * dialog's answer.
     */
    private static final int REQUEST_CHECK_SETTINGS = 120;
    /**
     * Opened by the buttons of the dialogs in onConnectionFailed.
     */
    public static String GOOGLE_PLAY_SERVICE_URL = "https://play.google.com/store/apps/details?id=com.google.android.gms";
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest.Builder locationSettingsRequestBuilder;
    private PendingResult<LocationSettingsResult> pendingResult;
    /**
     * Both fields hold this activity. context is used for dialogs and for starting the settings
     * page, and activity for the resolution dialog and the toast.
     */
    private Context context;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onStart() {
        // Connecting in onStart and disconnecting in onStop ties the client to the visible
        // lifetime. Every reconnect calls onConnected again, which repeats the settings check and
        // the permission check.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Disconnects early; the next onStart connects again and restarts the whole flow.
     */
    public void stopLocationRequest() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspension is only logged.
        Print.exception("Connection Suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only these three error codes get a dialog; any other failure shows nothing. Each dialog
        // cannot be dismissed by back or an outside tap, so the user has to press its button,
        // which opens GOOGLE_PLAY_SERVICE_URL.
        if (result.getErrorCode() == ConnectionResult.SERVICE_MISSING) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage("You need to install google play service");
            builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_SERVICE_URL));
                    startActivity(intent);
                }
            });
            builder.show();
        } else if (result.getErrorCode() == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage("You need to update google play service");
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_SERVICE_URL));
                    startActivity(intent);
                }
            });
            builder.show();
        } else if (result.getErrorCode() == ConnectionResult.SERVICE_DISABLED) {
            // A disabled service is sent to the same store page as the missing and outdated cases.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage("Google play service is disabled");
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_SERVICE_URL));
                    startActivity(intent);
                }
            });
            builder.show();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Rebuilt on every connection, with the same settings that onActivityResult uses.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(LOCATION_REQUEST_INTERVAL);
        mLocationRequest.setFastestInterval(LOCATION_REQUEST_FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationSettingsRequestBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        locationSettingsRequestBuilder.setAlwaysShow(true);
        // The settings check is asynchronous, and its result arrives in onResult because this
        // class is the callback.
        pendingResult = LocationServices.SettingsApi.checkLocationSettings(
                mGoogleApiClient,
                locationSettingsRequestBuilder.build());
        pendingResult.setResultCallback(this);
    }

    /**
     * Called with every non-null fix. Fixes arrive only after the settings check and the fine
     * location permission have both succeeded.
     */
    protected abstract void onLocationReceived(Location location);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings dialog's answer is handled here; other codes, such as the lock
        // screen's, go to BaseActivity.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Built here with the same values if onConnected has not set it in this
                        // instance.
                        if (mLocationRequest == null) {
                            mLocationRequest = LocationRequest.create();
                            mLocationRequest.setInterval(LOCATION_REQUEST_INTERVAL);
                            mLocationRequest.setFastestInterval(LOCATION_REQUEST_FASTEST_INTERVAL);
                            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        }
                        // Running the check again sends a satisfied result through onResult, which
                        // goes on to the permission check and starts updates.
                        locationSettingsRequestBuilder = new LocationSettingsRequest.Builder()
                                .addLocationRequest(mLocationRequest);
                        locationSettingsRequestBuilder.setAlwaysShow(true);
                        pendingResult = LocationServices.SettingsApi.checkLocationSettings(
                                mGoogleApiClient,
                                locationSettingsRequestBuilder.build());
                        pendingResult.setResultCallback(this);

                        break;
                    // The user declined to change settings. The dialog's OK finishes the activity,
                    // so it does not stay open without location.
                    case Activity.RESULT_CANCELED:
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(ERROR);
                        builder.setMessage(LocationNotEnabled);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.create();
                        builder.show();
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Status codes other than these three are not handled.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // BaseActivity calls the listener at once when the permission is already held, or
                // otherwise after the system prompt answers through onRequestPermissionsResult.
                checkPermissionStatus(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // This class is the listener, so each update goes to onLocationChanged.
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, LocationActivity.this);
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        // Denied: GRANT opens this app's system settings page, and EXIT finishes
                        // the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(LocationActivity.this.context);
                        builder.setTitle(ERROR);
                        builder.setMessage(LocationPermissionNotGranted);
                        builder.setPositiveButton(GRANT, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The package: scheme with this package name selects the details
                                // page for this app.
                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out
                                // of the back stack and the recents list. When the user comes
                                // back, onStart reconnects the client and onConnected repeats the
                                // check, so a permission granted in settings is picked up.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                context.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(EXIT, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                });
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
            // The device cannot change its location settings, so the activity shows a short
            // message and closes.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Toast.makeText(activity, "Location settings not available", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    /**
     * Only forwards to BaseActivity; the anonymous listener in onResult is a
     * BaseActivity.PermissionListener.
     */
    @Override
    public void checkPermissionStatus(String[] reqPermissions, PermissionListener permissionListener) {
        super.checkPermissionStatus(reqPermissions, permissionListener);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are dropped, so onLocationReceived never receives null.
        if (location != null)
            onLocationReceived(location);
    }
}
