/*
 * Result holding one phoneNumber string. The zero- and two-argument constructors pass 0 and empty
 * strings to the three-argument one, which calls super without a tag and creates the ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyPhoneNumberResult extends NXToyResult{
    public class ResultSet extends NXClassInfo{
        /**
         * Null until filled.
         */
        public String phoneNumber;
    }


    public NXToyPhoneNumberResult.ResultSet result;

    public NXToyPhoneNumberResult()
    {
        this(0, "", "");
    }

    public NXToyPhoneNumberResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyPhoneNumberResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData);
        result = new ResultSet();
    }
}
