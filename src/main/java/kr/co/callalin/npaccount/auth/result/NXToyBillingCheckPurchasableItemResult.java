/*
 * Holds the check of whether a store item can be bought, tagged BillingCheckPurchasableItem, with
 * the item in ResultSet.item.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem;

public class NXToyBillingCheckPurchasableItemResult extends NXToyResult {


  public ResultSet result = new ResultSet();

  /**
   * Declared first here, but the two- and zero-argument constructors below both chain to it, so
   * the tag is set on every path.
   */
  public NXToyBillingCheckPurchasableItemResult(int result, String message, String errorName) {
    super(result, message, errorName, NXToyRequestTag.BillingCheckPurchasableItem.getValue());
  }

  public NXToyBillingCheckPurchasableItemResult(int result, String message) {
    this(result, message, "");
  }

  public NXToyBillingCheckPurchasableItemResult() {
    this(0, "", "");
  }

  public class ResultSet extends NXClassInfo {
    public NXToyBillingStoreItem item;

    public ResultSet() {
    }
  }
}
