package permission;

/**
 * Hears whether a permission asked for was granted.
 */
public interface PermissionCallback {
    void onResult(boolean success);
}
