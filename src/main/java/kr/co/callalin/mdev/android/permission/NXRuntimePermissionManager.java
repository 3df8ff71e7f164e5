/*
 * Checks, explains and requests Android runtime permissions, and reports each request's outcome to
 * a listener. requestPermissionsInternal settles what it can without asking, stores the rest under
 * the request code and asks the system, showing a non-cancelable alert first when there is a title
 * or text to show. The system's answer must be passed to onRequestPermissionsResult. That method
 * looks the request up by its code, fills in the results and calls the listener with every
 * permission of the request.
 */
package kr.co.callalin.mdev.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * Runtime permissions: checks grants, asks the system for the permissions not granted yet (after
 * an explanation when the request carries one) and hands the grant results to the listener once
 * the activity's permission result comes back (the game hands it on through NPAccount). A
 * permission the app's manifest doesn't declare is refused without asking.
 */
public class NXRuntimePermissionManager {

    private static final NXRuntimePermissionManager instance = new NXRuntimePermissionManager();

    /**
     * Requests waiting for the system's answer, keyed by request code and guarded by the map's own
     * lock. A second request under the same code replaces the first, and the first one's listener
     * is then never called.
     */
    private final Map<Integer, PendingRequest> pendingRequests = new HashMap<>();

    private static final class PendingRequest {
        final NXPRequestPermissionInfo permissionInfo;
        final NXRuntimePermissionListener listener;

        PendingRequest(NXPRequestPermissionInfo permissionInfo, NXRuntimePermissionListener listener) {
            this.permissionInfo = permissionInfo;
            this.listener = listener;
        }
    }

    private NXRuntimePermissionManager() {
    }

    public static NXRuntimePermissionManager getInstance() {
        return instance;
    }

    /**
     * True when every entry is PERMISSION_GRANTED.
     */
    public static boolean isGrantsAllPermission(int[] grantResults) {
        // An empty array counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean checkGrantedPermission(Activity activity, String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the app's manifest declares the permission.
     */
    public boolean isPermissionFromManifest(Activity activity, String permission) {
        try {
            // GET_PERMISSIONS fills requestedPermissions with the manifest's uses-permission
            // entries, and the array is null when none are declared. A lookup failure for the
            // app's own package is logged and treated as undeclared.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String requested : packageInfo.requestedPermissions) {
                    if (requested.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToyLog.e("isPermissionFromManifest: " + e.getMessage());
        }
        return false;
    }

    /**
     * Asks for the permissions of permissionInfo that are declared and not granted yet; the title,
     * the permissions' descriptions and the caution text, when there are any, are shown first.
     */
    public void requestPermissionsInternal(final Activity activity, NXPRequestPermissionInfo permissionInfo, final int requestCode, NXRuntimePermissionListener listener) {
        // A null request is replaced by a default-built one, so the steps below never see null.
        if (permissionInfo == null) {
            permissionInfo = new NXPRequestPermissionInfo.Builder().build();
        }
        final List<String> toRequest = new ArrayList<>();
        StringBuilder explanation = new StringBuilder();
        // Example: with CAMERA undeclared, RECORD_AUDIO already granted and READ_CONTACTS neither,
        // CAMERA is marked denied and RECORD_AUDIO granted. Only READ_CONTACTS is asked for, and
        // its description, if any, joins the explanation.
        for (NXPPermission permission : permissionInfo.getRequestPermissionsHashMap().values()) {
            if (!isPermissionFromManifest(activity, permission.getName())) {
                ToyLog.d("permission not declared in the manifest: " + permission.getName());
                permission.setGrantResult(PackageManager.PERMISSION_DENIED);
            } else if (checkGrantedPermission(activity, permission.getName())) {
                permission.setGrantResult(PackageManager.PERMISSION_GRANTED);
            } else {
                toRequest.add(permission.getName());
                if (permission.getDescription() != null) {
                    explanation.append(permission.getDescription()).append('\n');
                }
            }
        }

        // When nothing is left to ask, the listener is answered at once with the results set
        // above, and nothing is stored as pending.
        if (toRequest.isEmpty()) {
            if (listener != null) {
                listener.onResult(requestCode, permissionInfo.toArrayRequestPermissions(), permissionInfo.toArrayRequestPermissionResults());
            }
            return;
        }

        // Stored before the system is asked, so the answer finds the request whenever it arrives.
        synchronized (pendingRequests) {
            pendingRequests.put(requestCode, new PendingRequest(permissionInfo, listener));
        }
        // The caution text follows the descriptions, and it is added only when something is
        // actually requested.
        if (permissionInfo.getCautionText() != null) {
            explanation.append(permissionInfo.getCautionText());
        }
        final String[] permissions = toRequest.toArray(new String[0]);
        // With neither text nor title, the system dialog appears directly. Otherwise the alert
        // comes first and asks only when confirmed; since the alert cannot be cancelled,
        // confirming is the only way on.
        if (explanation.length() == 0 && permissionInfo.getTitle() == null) {
            activity.requestPermissions(permissions, requestCode);
            return;
        }
        showAlert(activity, permissionInfo.getTitle(), explanation.toString().trim(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestPermissions(permissions, requestCode);
            }
        });
    }

    /**
     * Builds a request from plain names only, with no title, descriptions or caution text, then
     * follows the same path as requestPermissionsInternal.
     */
    public void requestPermissionsWithoutExplanation(Activity activity, String[] permissions, int requestCode, NXRuntimePermissionListener listener) {
        NXPRequestPermissionInfo.Builder builder = new NXPRequestPermissionInfo.Builder();
        for (String permission : permissions) {
            builder.addPermission(permission);
        }
        requestPermissionsInternal(activity, builder.build(), requestCode, listener);
    }

    /**
     * The activity's permission result: the request waiting under requestCode gets the grant
     * results of all its permissions.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PendingRequest request;
        synchronized (pendingRequests) {
            // Removed at once, so a repeated result for the same code finds nothing. Codes this
            // manager never stored are ignored.
            request = pendingRequests.remove(requestCode);
        }
        if (request == null) {
            return;
        }
        Map<String, NXPPermission> requested = request.permissionInfo.getRequestPermissionsHashMap();
        // The loop is bounded by the shorter array. Names that are not part of the request are
        // skipped, and permissions settled before asking keep their earlier results.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            NXPPermission permission = requested.get(permissions[i]);
            if (permission != null) {
                permission.setGrantResult(grantResults[i]);
            }
        }
        if (request.listener != null) {
            // The listener sees every permission of the request, not only the ones the system was
            // asked for.
            request.listener.onResult(requestCode, request.permissionInfo.toArrayRequestPermissions(), request.permissionInfo.toArrayRequestPermissionResults());
        }
    }

    /**
     * An alert with the message and a confirm button, which closes it and runs onClickListener.
     */
    public void showPermissionAlert(Activity activity, String message, View.OnClickListener onClickListener) {
        showAlert(activity, null, message, onClickListener);
    }

    private void showAlert(Activity activity, String title, String message, final View.OnClickListener onClickListener) {
        View view = activity.getLayoutInflater().inflate(R.layout.nxp_permission_confirm_alert_view, null);
        TextView titleView = view.findViewById(R.id.permissionConfirmMessageTop);
        titleView.setText(title);
        // A null title hides the title view; the bottom message is always hidden.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.permissionConfirmMessage)).setText(message);
        view.findViewById(R.id.permissionConfirmMessageBottom).setVisibility(View.GONE);
        Button confirmButton = view.findViewById(R.id.permissionConfirmButton);
        confirmButton.setText(NXToyLocaleManager.getInstance(activity).getString(R.string.confirm));

        // Not cancelable, so back or a tap outside cannot close it.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).show();
        confirmButton.setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                alertDialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }
}
