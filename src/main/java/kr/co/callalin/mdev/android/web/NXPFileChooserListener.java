package kr.co.callalin.mdev.android.web;

/**
 * Receives the path of the file picked (from the gallery or the camera), or null when none was.
 */
public interface NXPFileChooserListener {
    void onReceiveResult(String filePath);
}
