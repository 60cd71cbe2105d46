/*
 * Wraps the AndroidX permission calls the game uses. Requests go out through requestPermission or
 * checkAndRequestMorePermissions. When the activity later gets its result,
 * onRequestMorePermissionsResult looks at the live grant state of the same names rather than at
 * the result array, and reports through a PermissionCheckCallBack. isPermissionRequestSuccess
 * judges a raw result array on its own.
 */
package com.java.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Exactly one of these is called per onRequestMorePermissionsResult; the varargs carry only
     * permissions still denied.
     */
    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Asks only for those of the permissions that are not granted yet, and for nothing when all are.
     */
    public static void checkAndRequestMorePermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = denied(activity, permissions);
        if (!missing.isEmpty()) {
            // Only the denied subset is requested, so a request screen never lists a permission
            // the app already holds.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public static boolean isPermissionRequestSuccess(int[] grantResults) {
        // An empty array, which the platform gives when a request is cancelled, counts as failure.
        if (grantResults.length == 0) {
            return false;
        }
        // Every entry must be granted: {GRANTED, DENIED} gives false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * All granted: onHasPermission. Else the denied ones for which a rationale is still shown go to
     * onUserHasAlreadyTurnedDown; when there are none, all the denied ones go to
     * onUserHasAlreadyTurnedDownAndDontAsk.
     */
    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> missing = denied(activity, permissions);
        // Checks the current grants, so a permission granted by any earlier route also counts
        // here.
        if (missing.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        List<String> rationale = new ArrayList<>();
        for (String permission : missing) {
            // Asked after a request, false means the user refused with no further prompt, so those
            // permissions fall to the second callback.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                rationale.add(permission);
            }
        }
        if (!rationale.isEmpty()) {
            callBack.onUserHasAlreadyTurnedDown(rationale.toArray(new String[0]));
        } else {
            // Passes every denied permission, not only those lacking a rationale.
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(missing.toArray(new String[0]));
        }
    }

    private static List<String> denied(Context context, String[] permissions) {
        // Keeps the input order and repeats a name given twice; an empty input gives an empty
        // list, which callers read as all granted.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
