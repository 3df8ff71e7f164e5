/*
 * Holds a country and its numeric country code, tagged GetCountry.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 *
 * 국가와 국가코드 값을 제공.
 * */
public class NXToyCountryResult extends NXToyResult {

  public ResultSet result = new ResultSet();

  public NXToyCountryResult() {
    this(0, "", "");
  }

  public NXToyCountryResult(int result, String message) {
    this(result, message, "");
  }

  public NXToyCountryResult(int result, String message, String errorName) {
    super(result, message, errorName, NXToyRequestTag.GetCountry.getValue());
  }

  public class ResultSet extends NXClassInfo {
    public String country;
    /**
     * countryCode is an int, so an unfilled result reads 0, whereas country reads null.
     */
    public int countryCode;

    public ResultSet() {
    }
  }
}
