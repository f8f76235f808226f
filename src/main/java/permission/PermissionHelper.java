package permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions: new PermissionHelper(activity).add(permission).request(callback).
 */
public final class PermissionHelper {
    private final FragmentActivity activity;
    /**
     * Kept in the order added, duplicates included. An empty list counts as all granted.
     */
    private final ArrayList<String> permissions = new ArrayList<>();

    public PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionHelper add(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Answers at once when all are granted; otherwise asks the user. */
    public void request(PermissionCallback callback) {
        // With nothing missing (an empty list included), onGranted(true) comes at once and no
        // fragment is added.
        if (hasPermissions(activity, permissions)) {
            callback.onGranted(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // Copied at this point, so an add after request does not reach the pending request.
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        // commitNow runs the transaction at once, so once the activity is created the fragment
        // asks before request returns. It throws if the activity's state has already been saved.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitNow();
    }

    public static boolean hasPermissions(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the app's page in the system settings, where denied permissions can be granted. */
    public static void openSettings(Context context, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed because the context may not be an activity; starting an activity from any other
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Holds the request so that the answer comes back to it. */
    public static final class RequestFragment extends Fragment {
        public String[] permissions;
        public PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fields are not saved, so a fragment the system restores arrives with them null.
            // It removes itself without asking.
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            ArrayList<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < asked.length; i++) {
                // A permission with no matching entry in results counts as denied.
                if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(asked[i]);
                    // After a denial, a false rationale answer means the user chose not to be
                    // asked again. One such permission makes never true for the whole call.
                    never |= !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), asked[i]);
                }
            }
            // Removed before the callback runs. commit is asynchronous, so the fragment is
            // actually gone only later.
            getParentFragmentManager().beginTransaction().remove(this).commit();
            if (denied.isEmpty()) {
                callback.onGranted(true);
            } else {
                // For a partial grant, onGranted(false) comes first, then onDenied. Asking for 3
                // with 1 denied gives onGranted(false), then onDenied with that one. If all are
                // denied, only onDenied is called.
                if (denied.size() < asked.length) {
                    callback.onGranted(false);
                }
                callback.onDenied(denied, never);
            }
        }
    }
}
