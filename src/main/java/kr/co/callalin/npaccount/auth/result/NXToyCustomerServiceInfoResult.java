/*
 * Holds customer service info, tagged GetSvcInfoForCS: ResultSet carries a list of item infos plus
 * title, company, company number, phone, a grbRating string and a grbField list.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyCustomerServiceItemInfo;

/**
 * 고객 센터(CS) 정보 조회 결과.
 **/
public class NXToyCustomerServiceInfoResult extends NXToyResult {

  public ResultSet result = new ResultSet();

  public NXToyCustomerServiceInfoResult() {
    this(0, "", "");
  }

  public NXToyCustomerServiceInfoResult(int result, String message) {
    this(result, message, "");
  }

  public NXToyCustomerServiceInfoResult(int result, String message, String errorName) {
    super(result, message, errorName, NXToyRequestTag.GetSvcInfoForCS.getValue());
  }

  public class ResultSet extends NXClassInfo {

    /**
     * Neither list has an initializer, so items and grbField stay null until a response fills
     * them.
     */
    public List<NXToyCustomerServiceItemInfo> items;

    public String title;
    public String company;
    public String companyNo;
    public String tel;
    public String grbRating;
    public List<String> grbField;

    public ResultSet() {
    }
  }
}
