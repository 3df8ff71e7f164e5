package kr.co.callalin.npaccount.listener;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;

/**
 * The public form of the runtime-permission callback: the request code with the permissions asked
 * for and their grant results.
 */
public interface NPRuntimePermissionListener extends NXRuntimePermissionListener {
}
