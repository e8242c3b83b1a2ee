/*
 * Declares three no-argument callbacks, one for each permission outcome.
 */
package liveon.thebrownarrow.permissionhelper;

public interface PermissionResult {
    public void permissionGranted();
    public void permissionDenied();
    public void permissionForeverDenied();
}
