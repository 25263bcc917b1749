package permissioncheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belrovan.android.dokidoki2.kr.R;

import java.util.ArrayList;

/**
 * Asks for runtime permissions and reports to a PermissionListener. Permissions already granted
 * (or all of them below SDK 23) count as granted at once. The rest are requested through a headless
 * fragment added to the calling Activity, so the Activity needs no code for the result. A refusal
 * shows the denied message (with a close button and, unless turned off, an app-settings button)
 * and then reports onPermissionDenied.
 */
public class PermissionRequest {
    static final String FRAGMENT_TAG = "permissioncheck.PermissionRequest";
    static final int REQUEST_CODE = 7310;

    private final Context context;
    private PermissionListener listener;
    private String deniedMessage;
    private String deniedCloseButtonText;
    private boolean gotoSettingButton = true;
    private String[] permissions = new String[0];

    /** context must be an Activity when a permission still has to be asked. */
    public PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionRequest setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public PermissionRequest setDeniedCloseButtonText(String deniedCloseButtonText) {
        this.deniedCloseButtonText = deniedCloseButtonText;
        return this;
    }

    public PermissionRequest setGotoSettingButton(boolean gotoSettingButton) {
        this.gotoSettingButton = gotoSettingButton;
        return this;
    }

    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        ArrayList<String> needed = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    needed.add(permission);
                }
            }
        }
        if (needed.isEmpty()) {
            if (listener != null) listener.onPermissionGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.permissions = needed.toArray(new String[needed.size()]);
        ((Activity) context).getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    // An interrupted request comes back with no results: everything asked counts as denied.
    void onResult(String[] asked, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<String>();
        for (int i = 0; i < asked.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(asked[i]);
            }
        }
        if (denied.isEmpty()) {
            if (listener != null) listener.onPermissionGranted();
        } else if (TextUtils.isEmpty(deniedMessage)) {
            reportDenied(denied);
        } else {
            showDeniedDialog(denied);
        }
    }

    private void showDeniedDialog(final ArrayList<String> denied) {
        String closeText = deniedCloseButtonText != null ? deniedCloseButtonText : context.getString(android.R.string.ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(deniedMessage)
                .setCancelable(false)
                .setNegativeButton(closeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportDenied(denied);
                    }
                });
        if (gotoSettingButton) {
            builder.setPositiveButton(context.getString(R.string.permission_setting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + context.getPackageName())));
                    reportDenied(denied);
                }
            });
        }
        builder.show();
    }

    private void reportDenied(ArrayList<String> denied) {
        if (listener != null) listener.onPermissionDenied(denied);
    }

    /**
     * Headless fragment that asks the system for the permissions and receives the answer. A
     * framework Fragment, since the callers are plain Activities.
     */
    public static class RequestFragment extends Fragment {
        PermissionRequest request;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // Recreated by the system without its request: nothing to ask.
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            remove();
            if (request != null && requestCode == REQUEST_CODE) request.onResult(permissions, grantResults);
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
