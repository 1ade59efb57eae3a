/*
 * Gates a task behind runtime permissions: check runs the stored Runnable at once when every
 * permission is already granted. Otherwise it asks for the whole array under the stored request
 * code and returns without running the task. Nothing here receives the answer, so the task runs
 * only from a later check call.
 */
package Utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Runs a task when the permissions are granted, else asks for them with the request code; the
 * activity's onRequestPermissionsResult takes the answer.
 */
public class Permission {
    private String[] permissions;
    private Runnable whenGranted;
    private int requestCode;

    public Permission(String[] permissions, Runnable whenGranted, int requestCode) {
        this.permissions = permissions;
        this.whenGranted = whenGranted;
        this.requestCode = requestCode;
    }

    public void check(Activity activity) {
        for (String permission : permissions) {
            // One missing permission is enough to stop the loop; the request still names the full
            // array, not just the missing one.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        whenGranted.run();
    }

    /**
     * Only shows the notice; it neither asks again nor runs the task.
     */
    public void notgrantedPermission(Activity activity) {
        Toast.makeText(activity, "Storage permission is needed to show and save your files.", Toast.LENGTH_LONG).show();
    }
}
