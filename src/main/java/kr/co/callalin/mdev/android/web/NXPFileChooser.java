/*
 * Lets the user pick a gallery image or take a photo, and reports the result as a URI string or
 * null. show first requests camera and storage permissions. Once they are granted, it builds a
 * chooser: the gallery pick is the main intent, and a camera capture writing to a newly inserted
 * MediaStore row is offered when available. A result callback is registered with
 * NPActivityResultManager under REQUEST_FILECHOOSER_EX, and the chooser is then started with that
 * same code. The listener gets a URI string or null.
 */
package kr.co.callalin.mdev.android.web;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import java.util.Date;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPFileChooser {
    /**
     * Used both to start the chooser and to register its callback, so the result manager can route
     * the result back to the listener.
     */
    private static final int REQUEST_FILECHOOSER_EX = 10011;

    public static void show(@NonNull Activity activity, @Nullable String requestPermissionTitle, NXPFileChooserListener listener) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        String cameraPermissionDesc = localeManager.getString(R.string.npres_runtime_permission_group_camera_description_2);
        String readStoragePermissionDesc = localeManager.getString(R.string.npres_runtime_permission_group_read_storage_description_2);

        NXPRequestPermissionInfo permissionInfo = new NXPRequestPermissionInfo
                .Builder()
                .setTitle(requestPermissionTitle)
                .addPermission(Manifest.permission.CAMERA, 0, cameraPermissionDesc)
                .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0, readStoragePermissionDesc)
                .build();

        NXRuntimePermissionManager.getInstance().requestPermissionsInternal(activity, permissionInfo, 10004, new NXRuntimePermissionListener() {
            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                // A finishing activity cannot host the chooser, so the listener gets null.
                if (activity.isFinishing()) {
                    if (listener != null) {
                        listener.onReceiveResult(null);
                    }
                    return;
                }

                // A null or empty grant array counts as a failure, and the else branch reports
                // null.
                if (grantResults != null && grantResults.length > 0) {
                    // Any single denial ends the flow with null.
                    if (!NXRuntimePermissionManager.isGrantsAllPermission(grantResults)) {
                        if (listener != null) {
                            listener.onReceiveResult(null);
                        }
                        return;
                    }

                    // Stays null when no camera app resolves or the MediaStore insert fails; in
                    // both cases the camera option is left out of the chooser.
                    String cameraFilePath = null;
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
                        Uri photoFile = createPhotoFile(activity.getApplicationContext());
                        if (photoFile != null) {
                            cameraFilePath = photoFile.toString();
                            // The camera app writes the photo into this MediaStore row, and its
                            // URI string is what gets reported for a capture.
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile);
                        } else {
                            cameraIntent = null;
                        }
                    } else {
                        cameraIntent = null;
                    }

                    Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
                    pickImageIntent.setType("image/*");

                    // When there is no camera, an empty array is used rather than null, so the
                    // chooser offers the gallery only.
                    Intent[] extraIntents = cameraIntent != null ? new Intent[]{ cameraIntent } : new Intent[0];

                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, pickImageIntent);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

                    // Registered before the chooser starts so the callback is in place when the
                    // result arrives.
                    registerActivityResultCallback(cameraFilePath, listener);

                    activity.startActivityForResult(chooserIntent, REQUEST_FILECHOOSER_EX);
                } else {
                    if (listener != null) {
                        listener.onReceiveResult(null);
                    }
                }
            }
        });
    }

    /**
     * Inserts an empty image row and returns its URI, or null if the insert fails. On Android Q
     * and later it uses the primary external volume; otherwise it uses the external content URI.
     * The display name is "photo_" plus the current epoch milliseconds plus ".jpg".
     */
    private static Uri createPhotoFile(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + new Date().getTime() + ".jpg");
        return contentResolver.insert(collection, values);
    }

    private static void registerActivityResultCallback(String cameraFilePath, NXPFileChooserListener listener) {
        NPActivityResultManager activityResultManager = NPActivityResultManager.getInstance();
        activityResultManager.registerActivityResultCallback(REQUEST_FILECHOOSER_EX, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Without a listener the result is dropped.
                if (listener == null) {
                    return;
                }

                if (resultCode == Activity.RESULT_OK) {
                    // A capture usually returns no data URI, so the pre-created camera row is
                    // reported instead. A gallery pick returns its own URI. With RESULT_OK, no
                    // data and no camera row, the result is null.
                    String filePath = (data == null || data.getData() == null) ? cameraFilePath : data.getDataString();
                    listener.onReceiveResult(filePath);
                } else {
                    listener.onReceiveResult(null);
                }
            }
        });
    }
}
