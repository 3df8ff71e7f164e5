/*
 * Turns a uri the user picked into a File: a file uri keeps its path, and a content uri is copied
 * into the app's cache folder so callers get a plain path.
 */
package kr.co.callalin.mdev.android.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NXFileUtil {

    /**
     * The file behind a picked uri: a file uri is its own path; a content uri is copied into the
     * app's cache folder under its display name. Null for other schemes.
     */
    public static File uriToFile(Activity activity, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new File(uri.getPath());
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }

        ContentResolver resolver = activity.getContentResolver();
        String name = null;
        // Only the display name column is asked for; the cursor may be null or empty, and
        // try-with-resources closes it when it is not null.
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        if (name == null) {
            // Without a display name, the uri's last path segment names the copy.
            name = uri.getLastPathSegment();
        }

        // getName keeps only the last part, so a name such as "a/b.jpg" still lands in the cache
        // folder as "b.jpg"; a cache file of the same name is overwritten.
        File file = new File(activity.getCacheDir(), new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read gives -1; both streams are closed when the block
            // ends, also when a read or write throws an IOException to the caller.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}
