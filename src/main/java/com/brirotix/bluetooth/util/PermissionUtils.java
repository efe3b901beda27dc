package com.brirotix.bluetooth.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks for runtime permissions and reports the answer. The request goes through a fragment without
 * a view that is added to the activity, so the activity itself need not pass the result on.
 */
public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    public interface PerListener {
        void onPermissionSuccess();

        void onPermissionFail();
    }

    /**
     * Success at once when everything is already granted; otherwise the user is asked, and success
     * follows only if every permission is granted.
     */
    public void checkPermission(Activity activity, PerListener listener, String... permissions) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            listener.onPermissionSuccess();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.listener = listener;
        fragment.permissions = permissions;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        PerListener listener;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated by the system after the caller is gone: nobody waits for an answer.
            if (listener == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // An empty result means the request was cancelled.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                listener.onPermissionSuccess();
            } else {
                listener.onPermissionFail();
            }
        }
    }
}
