/*
 * Shared helpers for the NXPatcherDownloadService path. They join paths, locate a file's temporary
 * ".nx" copy under internal nxpatcher_download and its final place under the target root, and
 * check sizes and MD5s. They also decode VCDIFF diffs and keep the JSON download list.
 * NXPatcher.download saves that list with the run's totals. loadDownloadList reads it back and
 * records each file's download path in a process-wide map, which getFile later uses to turn a bare
 * file name into its target location. Copying, decoding and readiness checks all rebuild the same
 * paths from dir and file name, so these must not change between calls.
 */
package com.callalin.pub.bar;

import android.content.Context;

import com.davidehrmann.vcdiff.VCDiffDecoderBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stack traces and the files of a patch download. Downloads go to the download directory (a
 * file's temp path is its dir and name plus ".nx"); finished files are copied to the target
 * directory, the config's file root.
 */
class ExceptionUtils {
    /**
     * Keys of the totals in the saved JSON. NXPatcher uses the same strings as Intent extras on
     * the DownloadManager path.
     */
    private static final String KEY_TOTAL = "com.callalin.pub.bar.patch.size_total";
    private static final String KEY_PREV_SIZE = "com.callalin.pub.bar.patch.size.prev";
    private static final String KEY_PREV_COUNT = "com.callalin.pub.bar.patch.count.prev";
    private static final String LIST_FILE = "download_list.json";

    // file name -> absolute download path (without ".nx"), so a file is found by its name alone
    private static final Map<String, String> filePaths = new ConcurrentHashMap<>();

    static String getStackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Joins with exactly one slash by stripping trailing slashes from first and leading slashes
     * from second, so ("a/", "/b") gives "a/b". An empty or null side returns the other side
     * unchanged, and both null give "".
     */
    static String joinPath(String first, String second) {
        if (first == null || first.isEmpty()) {
            return second == null ? "" : second;
        }
        if (second == null || second.isEmpty()) {
            return first;
        }
        while (first.endsWith("/")) {
            first = first.substring(0, first.length() - 1);
        }
        while (second.startsWith("/")) {
            second = second.substring(1);
        }
        return first + "/" + second;
    }

    /**
     * Always internal storage, unlike DownloadStorage's root, so the two download paths never
     * share files.
     */
    private static File downloadRoot(Context context) {
        return new File(context.getFilesDir(), "nxpatcher_download");
    }

    /**
     * A null file root in the config falls back to internal "nxpatcher". It is read on each call,
     * so a config change moves the target.
     */
    static File targetRoot(Context context) {
        File root = NXPatcher.getConfig().getFileRoot();
        return root != null ? root : new File(context.getFilesDir(), "nxpatcher");
    }

    /** The download directory, or the file at subPath in it (its parent directories are made). */
    static File getDownloadDir(Context context, String subPath) {
        File root = downloadRoot(context);
        root.mkdirs();
        // A null subPath asks for the directory itself.
        if (subPath == null) {
            return root;
        }
        File file = new File(joinPath(root.getAbsolutePath(), subPath));
        // Parents are made so a caller can open the returned file for writing straight away.
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Unlike getDownloadDir, this makes no directories. The path is taken relative to the download
     * root.
     */
    static File getDownloadFile(Context context, String path) {
        return new File(joinPath(downloadRoot(context).getAbsolutePath(), path));
    }

    /**
     * For example, ("img", "a.png") gives "img/a.png.nx". Every downloaded or decoded file stays
     * under such a name until copyToTarget moves it.
     */
    static String getTempPath(String dir, String fileName) {
        return joinPath(dir, fileName + ".nx");
    }

    static void deleteFile(Context context, String tempPath) {
        getDownloadFile(context, tempPath).delete();
    }

    /**
     * File.length returns 0 for a missing file, so a file not yet started counts as nothing
     * downloaded.
     */
    static long getFileSize(Context context, String dir, String fileName) {
        return getDownloadFile(context, getTempPath(dir, fileName)).length();
    }

    /**
     * The key is the last path segment with every ".nx" removed, so "x/y/a.png.nx" is stored as
     * "a.png". loadDownloadList passes a bare file name here, not a URL.
     */
    static void recordFilePath(String url, String path) {
        String name = url.replace(".nx", "");
        filePaths.put(name.substring(name.lastIndexOf('/') + 1), path);
    }

    /** The target file of the given name, at the path recorded for it (else at the root). */
    static File getFile(Context context, String fileName) {
        String downloaded = filePaths.get(fileName);
        String root = downloadRoot(context).getAbsolutePath();
        // A recorded path under the download root keeps its part below that root. For example,
        // root/img/a.png becomes target/img/a.png, and joinPath drops the leading slash. A name
        // with no record goes straight under the target root.
        String relative = downloaded != null && downloaded.startsWith(root) ? downloaded.substring(root.length()) : fileName;
        return new File(joinPath(targetRoot(context).getAbsolutePath(), relative));
    }

    static String getFilePath(Context context, String fileName) {
        return getFile(context, fileName).getAbsolutePath();
    }

    static void removeFile(Context context, String fileName) {
        getFile(context, fileName).delete();
    }

    /**
     * An empty dir puts the file directly under root.
     */
    static File getTargetFile(File root, String dir, String fileName) {
        return new File(joinPath(root.getAbsolutePath(), joinPath(dir, fileName)));
    }

    /** Moves a finished download to the target directory. */
    static void copyToTarget(Context context, String dir, String fileName) {
        // The source is the temp ".nx" copy; the target name is the same without the suffix.
        File source = getDownloadFile(context, getTempPath(dir, fileName));
        File target = getTargetFile(targetRoot(context), dir, fileName);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        } catch (IOException e) {
            Logger.error("Can't copy " + source + " to " + target + "\n" + getStackTrace(e));
            // A failed copy removes the partial target and keeps the source, so a retry starts
            // from the full downloaded data.
            target.delete();
            return;
        }
        // The source is removed only after the whole copy succeeded.
        source.delete();
    }

    /** True when the temp download (downloaded) or the target file has the listed size and MD5. */
    static boolean isResourceReady(Context context, NXPatcherFile file, boolean downloaded) {
        // downloaded picks the temp ".nx" file. Otherwise the final file under the target root is
        // checked.
        File f = downloaded ? getDownloadFile(context, getTempPath(file.getDir(), file.getFileName()))
                : getTargetFile(targetRoot(context), file.getDir(), file.getFileName());
        return matches(f, file.getSize(), file.getMd5());
    }

    static boolean isDiffReady(Context context, NXPatcherFile file) {
        NXPatcherFile diff = file.getDiffFile();
        // The diff's temp file sits in the main file's dir under the diff's own name, such as
        // img/a.png.xd3.nx.
        return matches(getDownloadFile(context, getTempPath(file.getDir(), diff.getFileName())), diff.getSize(), diff.getMd5());
    }

    /** Applies the downloaded diff (VCDIFF) to the target file; the result goes to the temp path. */
    static boolean decodeFile(Context context, NXPatcherFile file) {
        // The current target file is the VCDIFF source. Both it and the diff are read whole into
        // memory, so both must fit in the heap.
        File source = getTargetFile(targetRoot(context), file.getDir(), file.getFileName());
        File diff = getDownloadFile(context, getTempPath(file.getDir(), file.getDiffFile().getFileName()));
        // The decoded output is written over the full file's temp ".nx" path, where copyToTarget
        // later picks it up.
        File out = getDownloadFile(context, getTempPath(file.getDir(), file.getFileName()));
        try (OutputStream output = new FileOutputStream(out)) {
            VCDiffDecoderBuilder.builder().buildSimple().decode(readFile(source), readFile(diff), output);
        } catch (IOException e) {
            Logger.error("Can't decode " + diff + "\n" + getStackTrace(e));
            out.delete();
            return false;
        }
        // The decoded result must match the full file's listed size and MD5. A mismatch counts as
        // a decode failure and the output is removed.
        if (!isResourceReady(context, file, true)) {
            out.delete();
            return false;
        }
        return true;
    }

    static boolean matches(File file, long size, String md5) {
        // Size is compared first, so the file is hashed only when its length is right. A null md5
        // lets size alone decide.
        return file.isFile() && file.length() == size && (md5 == null || md5.equalsIgnoreCase(md5(file)));
    }

    /**
     * Reads in 16 KB chunks. On a read error it returns an empty string instead of throwing.
     */
    static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps leading zeros, so the 16 digest bytes always give 32 lowercase hex
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Loads the whole file into one byte array.
     */
    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /** Keeps the list that the download service loads, with the sizes of the whole patch. */
    static void saveDownloadList(Context context, List<NXPatcher.PatchEntry> entries, long totalSize, long previousSize, int previousCount) {
        try {
            JSONArray files = new JSONArray();
            for (NXPatcher.PatchEntry entry : entries) {
                // Each entry carries its state, prev size and nested diff, so fromJson can rebuild
                // it exactly.
                files.put(entry.toJson());
            }
            JSONObject json = new JSONObject();
            json.put(KEY_TOTAL, totalSize);
            json.put(KEY_PREV_SIZE, previousSize);
            json.put(KEY_PREV_COUNT, previousCount);
            json.put("files", files);
            try (OutputStream out = new FileOutputStream(new File(getDownloadDir(context, null), LIST_FILE))) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | IOException e) {
            Logger.error("Can't save the download list\n" + getStackTrace(e));
        }
    }

    /**
     * A missing or unparsable list gives null.
     */
    private static JSONObject loadList(Context context) {
        try {
            return new JSONObject(new String(readFile(new File(getDownloadDir(context, null), LIST_FILE)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Missing values become 0, so with no saved list every total reads as 0. The map uses the
     * JSON's own keys.
     */
    static Map<String, Object> loadPatchInfo(Context context) {
        Map<String, Object> info = new HashMap<>();
        JSONObject json = loadList(context);
        info.put(KEY_TOTAL, json == null ? 0L : json.optLong(KEY_TOTAL));
        info.put(KEY_PREV_SIZE, json == null ? 0L : json.optLong(KEY_PREV_SIZE));
        info.put(KEY_PREV_COUNT, json == null ? 0 : json.optInt(KEY_PREV_COUNT));
        return info;
    }

    static List<NXPatcher.PatchEntry> loadDownloadList(Context context) {
        JSONObject json = loadList(context);
        // A list without a "files" array counts as no list at all.
        JSONArray files = json == null ? null : json.optJSONArray("files");
        if (files == null) {
            return null;
        }
        List<NXPatcher.PatchEntry> entries = new ArrayList<>();
        for (int i = 0; i < files.length(); i++) {
            NXPatcher.PatchEntry entry = NXPatcher.PatchEntry.fromJson(files.optJSONObject(i));
            // Records where each file was downloaded, so getFile can later map its bare name to
            // the same place under the target root.
            recordFilePath(entry.getFileName(), getDownloadFile(context, joinPath(entry.getDir(), entry.getFileName())).getAbsolutePath());
            entries.add(entry);
        }
        return entries;
    }
}
