/*
 * Static helpers that copy the state of chosen views out of a dialog and write it back later.
 * Backup reads each id's visibility, its text if it is a TextView, and its check if it is a
 * CompoundButton. Restore finds the same ids in the dialog again and applies what was read.
 */
package kr.co.callalin.toy.android.ui.util;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state of a dialog's views across a new layout (a configuration change): visibility,
 * text of text views and the check of compound buttons, read by view id before and written back
 * after.
 */
public final class NXPUIBackupUtil {

    /**
     * Snapshot of one view. text is null when the view is not a TextView; checked is null when it
     * is not a CompoundButton.
     */
    public static final class ViewData {
        final int viewId;
        final int visibility;
        final CharSequence text;
        final Boolean checked;

        ViewData(int viewId, int visibility, CharSequence text, Boolean checked) {
            this.viewId = viewId;
            this.visibility = visibility;
            this.text = text;
            this.checked = checked;
        }
    }

    private NXPUIBackupUtil() {
    }

    public static List<ViewData> backupViewDataFromDialog(Dialog dialog, List<Integer> viewIds) {
        List<ViewData> viewDataList = new ArrayList<>();
        for (int viewId : viewIds) {
            View view = dialog.findViewById(viewId);
            // Ids not found are skipped, so the list can be shorter than viewIds.
            if (view == null) {
                continue;
            }
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            // A CompoundButton is also a TextView, so a checkbox keeps both its text and its
            // check.
            Boolean checked = view instanceof CompoundButton ? ((CompoundButton) view).isChecked() : null;
            viewDataList.add(new ViewData(viewId, view.getVisibility(), text, checked));
        }
        return viewDataList;
    }

    public static void restoreViewDataToDialog(Dialog dialog, List<ViewData> viewDataList) {
        for (ViewData viewData : viewDataList) {
            View view = dialog.findViewById(viewData.viewId);
            // Ids missing from the new layout are skipped.
            if (view == null) {
                continue;
            }
            view.setVisibility(viewData.visibility);
            // A saved check takes precedence: compound buttons get their check back but not their
            // text. The casts assume each id is the same kind of view in the new layout.
            if (viewData.checked != null) {
                ((CompoundButton) view).setChecked(viewData.checked);
            } else if (viewData.text != null) {
                ((TextView) view).setText(viewData.text);
            }
        }
    }
}
