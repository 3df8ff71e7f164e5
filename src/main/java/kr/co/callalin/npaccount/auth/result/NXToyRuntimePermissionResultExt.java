/*
 * Result of a runtime permission request, holding the request code, the permission names and their
 * grant results. The first three constructors chain to an untagged super call. The four-argument
 * one does the same and then stores the caller's tag in requestTag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyRuntimePermissionResultExt extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        public int requestCode;
        /**
         * Both arrays are null until filled. When they are set, check their lengths before
         * indexing one by the other.
         */
        public String[] permissions;
        public int[] grantResults;
    }

    public ResultSet result;

    public NXToyRuntimePermissionResultExt()
    {
        this(0, "", "");
    }

    public NXToyRuntimePermissionResultExt(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

     public NXToyRuntimePermissionResultExt(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData);
        this.result = new ResultSet();
    }

    public NXToyRuntimePermissionResultExt(int _resultCode, String _resultMessage, String _resultData, int _requestTag) {
        super(_resultCode, _resultMessage, _resultData);
        // Set after super returns, replacing whatever value super left in that field.
        this.requestTag = _requestTag;
        this.result = new ResultSet();
    }
}
