/*
 * A single static slot holds the one Permission whose request is open. check fills the slot when a
 * permission is missing. The static onRequestPermissionsResult, called by the activity, empties
 * the slot and runs the task once every result is a grant.
 */
package utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runs a task once the permissions are held: at once when they are, else after the activity hands
 * the granted result to onRequestPermissionsResult.
 */
public class Permission {
    private static Permission waiting;
    private final String[] permissions;
    private final Runnable runnable;
    private final int requestCode;

    public Permission(String[] permissions, Runnable runnable, int requestCode) {
        this.permissions = permissions;
        this.runnable = runnable;
        this.requestCode = requestCode;
    }

    public void check(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                waiting = this;
                // All the permissions are requested again, not only the missing one, under this
                // object's code.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        runnable.run();
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        Permission permission = waiting;
        if (permission == null || permission.requestCode != requestCode || grantResults.length == 0) return;
        for (int result : grantResults) {
            // A denial returns without clearing waiting. The task stays parked until a later
            // matching, fully granted result arrives or another check replaces it.
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        waiting = null;
        permission.runnable.run();
    }
}
