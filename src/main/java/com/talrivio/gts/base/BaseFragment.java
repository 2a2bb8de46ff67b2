/*
 * Gives fragments the same permission helper as BaseActivity. Missing permissions are requested
 * through Fragment.requestPermissions, so the answer comes back to this fragment's
 * onRequestPermissionsResult, which reports to the stored PermissionListener. Requests with other
 * codes are passed on to the superclass.
 */
package com.talrivio.gts.base;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class BaseFragment extends Fragment {

    /**
     * Matched in onRequestPermissionsResult; any other request code goes to the superclass.
     */
    private static final int PERMISSION_REQUEST = 1380;
    private PermissionListener permissionListener;


    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Check permission status.
     */

    public void checkPermissionStatus(String[] reqPermissions, PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
        ArrayList<String> deniedPermissions = new ArrayList<>();
        boolean isAllPermissionGranted = true;
        for (String permission : reqPermissions) {
            // getActivity() serves as the Context, so the fragment must be attached when this is
            // called.
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
                isAllPermissionGranted = false;
            }
        }
        // If nothing is missing, including when the array is empty, the listener runs at once.
        if (isAllPermissionGranted) {
            permissionListener.onPermissionGranted();
            return;
        }
        // Only the missing permissions are requested, and the result comes back to this fragment
        // rather than to the host activity's handler.
        requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), PERMISSION_REQUEST);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST:
                // A fragment made again while the request was open has no listener to tell.
                if (permissionListener == null) return;
                ArrayList<String> deniedPermissions = new ArrayList<>();
                int i = 0;
                // An empty result array (the request was interrupted) grants nothing.
                boolean isAllPermissionGranted = grantResults.length > 0;
                // The permissions and grantResults arrays are parallel.
                for (int result : grantResults) {
                    // Example: [CAMERA, READ_CONTACTS] with results [DENIED, GRANTED] reports
                    // [CAMERA] to onPermissionDenied.
                    String permission = permissions[i];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                        isAllPermissionGranted = false;
                    }
                    i++;
                }
                if (isAllPermissionGranted) {
                    permissionListener.onPermissionGranted();
                    return;
                } else {
                    permissionListener.onPermissionDenied(deniedPermissions);
                    return;
                }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * A separate type from BaseActivity.PermissionListener with the same methods, so a listener
     * written for one cannot be passed to the other.
     */
    public interface PermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(ArrayList<String> deniedPermissions);
    }

}
