// Stand-in for the runtime-permission helper library's ActivityManagePermission (not served here):
// asks the framework for one permission and reports granted, denied, or denied for good (the system
// will no longer show the request).
package permission.auron.com.marshmallowpermissionhelper;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class ActivityManagePermission extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 1001;

    private PermissionResult mPermissionResult;

    public void askCompactPermission(String permission, PermissionResult permissionResult) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionResult.permissionGranted();
        } else {
            mPermissionResult = permissionResult;
            ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || mPermissionResult == null) {
            return;
        }
        PermissionResult result = mPermissionResult;
        mPermissionResult = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            result.permissionGranted();
        } else if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            result.permissionForeverDenied();
        } else {
            result.permissionDenied();
        }
    }
}
