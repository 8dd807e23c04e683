/*
 * Stand-in for EasyPermissions: the served 3.0.0 takes an AndroidX Fragment, not the app's
 * android.support.v4 Fragment. Only the members the app calls; it checks and asks through
 * Android's own permission calls.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The rationale is what the real library shows before asking again; this stand-in asks at once.
     */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public static void requestPermissions(Fragment fragment, String rationale, int requestCode, String... perms) {
        fragment.requestPermissions(perms, requestCode);
    }

    /**
     * Sorts the permissions of a request's result into granted and denied and tells the receiver
     * of each list that is not empty.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallbacks receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            receiver.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            receiver.onPermissionsDenied(requestCode, denied);
        }
    }
}
