/*
 * Holds the reply to entering the service, tagged EnterToy: the base result keeps code, message
 * and error name, and ResultSet bundles what the entry call returns, from token validation,
 * service and country to terms, base plates, maintenance notices, an end banner, eve and offerwall
 * data, a YouTube reward flag and logging flags. Every constructor reaches the three-argument
 * form, so the tag is always set.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyEve;
import kr.co.callalin.npaccount.auth.result.model.NXPToyOfferwall;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyMaintenance;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.auth.result.model.NXToyValidateToken;

/**
 * 서비스 진입(EnterToy) 요청의 결과.
 */

public class NXToyEnterResult extends NXToyResult {

  public ResultSet result = new ResultSet();

  public NXToyEnterResult() {
    this(0, "", "");
  }

  public NXToyEnterResult(int result, String message) {
    this(result, message, "");
  }

  public NXToyEnterResult(int result, String message, String errorName) {
    super(result, message, errorName, NXToyRequestTag.EnterToy.getValue());
  }

  public class ResultSet extends NXClassInfo {

    public NXToyValidateToken validateToken;
    public int userArenaRegion;
    public String country;
    public NXToyService service;
    /**
     * The lists have no initializer and stay null when the response leaves them out.
     */
    public List<NXToyTerm> termsAgree;
    public List<NXToyBasePlate> basePlate;
    public List<NXToyMaintenance> maintenance;
    public NXToyBanner endBanner;
    public NXPToyEve eve;
    public NXPToyOfferwall offerwall;
    public String gpgCycle;
    public boolean useYoutubeRewardEvent;
    /**
     * Starts at -1 rather than 0, so a value the response never set can be told apart from an
     * explicit 0.
     */
    public int isPrivacyConsigned = -1;
    /**
     * Both logging flags start false, so they stay off unless the response turns them on.
     */
    public boolean enablePlexLogging = false;
    public boolean enableForcePingLogging = false;

    public ResultSet() {
    }
  }
}
