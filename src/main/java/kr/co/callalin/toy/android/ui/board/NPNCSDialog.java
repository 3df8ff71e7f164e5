/*
 * Opens the help center page in the full-screen web dialog, with the game's parameters added to
 * the address. newInstance stores webInfo as JSON under "web_info", which initContent reads back,
 * and keeps the raw parameter JSON. getURL turns that JSON into query parameters each time it is
 * called.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

/**
 * The help center (customer service) page, full screen; the game's parameters go to the page as
 * the query of its address.
 */
public class NPNCSDialog extends NPWebDialogFullScreen {

    public static final String TAG = "NPNCSDialog";

    private static final String KEY_PARAMS = "params";

    public static NPNCSDialog newInstance(Activity activity, NXPWebInfo info, String paramsJson) {
        NPNCSDialog dialog = new NPNCSDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(info));
        args.putString(KEY_PARAMS, paramsJson);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public String getDialogName() {
        return "helpcenter";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        // The close of this dialog is reported with the CloseWeb tag.
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    protected String getURL() {
        String paramsJson = getArguments().getString(KEY_PARAMS);
        // Null, or the literal text "null" that a serialized missing object gives, means there are
        // no parameters and webInfo's address is used as it is.
        if (NXStringUtil.isNull(paramsJson) || "null".equals(paramsJson)) {
            return super.getURL();
        }

        Uri.Builder builder = Uri.parse(super.getURL()).buildUpon();
        try {
            JSONObject params = new JSONObject(paramsJson);
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each top-level key becomes one query parameter, with its value as a string; for
                // example, {"a":1} appends a=1. A nested object is sent as its JSON text.
                builder.appendQueryParameter(key, params.getString(key));
            }
        } catch (JSONException e) {
            // If the JSON can't be parsed, the constructor throws before any key is added, so
            // webInfo's address goes out without parameters.
            e.printStackTrace();
        }
        return builder.build().toString();
    }
}
