package com.syneria.utils;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests.
 */
public class PermisionUtil {

    /**
     * @return true when the permission is already granted
     */
    public static boolean checkPermission(FragmentActivity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the user; the answer reaches the fragment's onRequestPermissionsResult with
     * requestCode.
     */
    public static void askPerrmision(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
