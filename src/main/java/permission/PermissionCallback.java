package permission;

import java.util.List;

/**
 * Told how a runtime permission request ended.
 */
public interface PermissionCallback {
    /** all: every permission asked for was granted. */
    void onGranted(boolean all);

    /** never: the user asked not to be asked again, so only the app's settings can grant them. */
    void onDenied(List<String> permissions, boolean never);
}
