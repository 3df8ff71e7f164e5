/*
 * The callback through which NXRuntimePermissionManager reports a request's outcome, both for
 * permissions settled without asking and for the system's answer.
 */
package kr.co.callalin.mdev.android.permission;

/**
 * Result of a runtime-permission request: the request code, the permissions asked for and their
 * grant results (PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, in the same order).
 */
public interface NXRuntimePermissionListener {
    void onResult(int requestCode, String[] permissions, int[] grantResults);
}
