/*
 * Gathers the device's memory figures from ActivityManager and the storage figures of the volume
 * holding the app's files directory into the body of an "NXLog_SystemSnapshot" log, then adds any
 * extras object the game has set. setExtras must be called before createSystemSnapshotBody for the
 * extras to be included.
 */
package com.callalin.nexonanalyticssdk.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import java.util.HashMap;
import java.util.Map;

/** A snapshot of the device's memory and storage, with the game's own extra info. */
public class NxSystemSnapshotLog extends NxLog {

  private Object extras;

  public NxSystemSnapshotLog() {
    super(true, "NXLog_SystemSnapshot", 2);
  }

  public void setExtras(Object extras) {
    this.extras = extras;
  }

  public void createSystemSnapshotBody(Context context) {
    Map<String, Object> body = new HashMap<>();

    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // getSystemService may return null; the three memory keys are then left out and only storage
    // is reported.
    if (activityManager != null) {
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(memoryInfo);
      body.put("totalmemory", memoryInfo.totalMem);
      body.put("availablememory", memoryInfo.availMem);
      body.put("lowmemory", memoryInfo.lowMemory);
    }

    // Storage is measured in bytes for the volume that holds the app's files directory.
    StatFs statFs = new StatFs(context.getFilesDir().getAbsolutePath());
    body.put("totalstorage", statFs.getTotalBytes());
    body.put("availablestorage", statFs.getAvailableBytes());

    if (extras != null) {
      body.put("extras", extras);
    }
    super.setLogBody(body);
  }
}
