// Stand-in for the runtime-permission helper library's PermissionResult (not served here).
package permission.auron.com.marshmallowpermissionhelper;

public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
