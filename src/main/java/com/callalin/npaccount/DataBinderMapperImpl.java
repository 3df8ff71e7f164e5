/*
 * Looks up a layout id in a fixed table, checks that the inflated root view's tag names that same
 * layout, and builds the matching binding class; it also turns tags back into layout ids and BR
 * ids back into variable names. LAYOUT_NAMES and LAYOUT_IDS are parallel arrays, where one index
 * means one layout, and the switch in getDataBinder depends on that same order.
 */
package com.callalin.npaccount;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.databinding.NxpAlertDialogV2BindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryDataRowBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryEmptyRowBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryFooterRowBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryGuideViewBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryHeaderRowBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryListViewBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryViewBindingImpl;
import com.callalin.npaccount.databinding.NxpUserInfoViewBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps this library's data-binding layouts to their binding classes, the part the data-binding
 * compiler generates for a module: DataBindingUtil asks it for the binding of a layout id, and
 * the root view must carry the tag "layout/NAME_0" of that layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Index i in this array, in LAYOUT_IDS and in the switch of getDataBinder must name the same
   * layout, so a new layout has to be added at the same position in all three.
   */
  private static final String[] LAYOUT_NAMES = {
      "nxp_alert_dialog_v2",
      "nxp_login_history_data_row",
      "nxp_login_history_empty_row",
      "nxp_login_history_footer_row",
      "nxp_login_history_guide_view",
      "nxp_login_history_header_row",
      "nxp_login_history_list_view",
      "nxp_login_history_view",
      "nxp_user_info_view"};

  // R ids are not constants in this build, so the table is filled at class load.
  private static final int[] LAYOUT_IDS = {
      R.layout.nxp_alert_dialog_v2,
      R.layout.nxp_login_history_data_row,
      R.layout.nxp_login_history_empty_row,
      R.layout.nxp_login_history_footer_row,
      R.layout.nxp_login_history_guide_view,
      R.layout.nxp_login_history_header_row,
      R.layout.nxp_login_history_list_view,
      R.layout.nxp_login_history_view,
      R.layout.nxp_user_info_view};

  // Indexed by the ids in BR.
  private static final String[] BR_NAMES = {
      "_all", "currentChildView", "dialog", "displayName", "isEmailInfoShown", "isEmailShown",
      "isNoData", "loginHistory", "loginHistoryExposureState", "loginType", "message",
      "negativeButtonName", "onClickListener", "onClickShowAccountEmailInfo", "orientation",
      "positiveButtonName", "title"};

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout missing from this table gives null instead of an exception.
    int index = indexOf(layoutId);
    if (index < 0) {
      return null;
    }
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Example: for R.layout.nxp_login_history_view the index is 7, so the tag must be exactly
    // "layout/nxp_login_history_view_0"; any other tag, including a tag that is not a String or
    // names another layout, throws.
    if (!tagOf(index).equals(tag)) {
      throw new IllegalArgumentException("The tag for " + LAYOUT_NAMES[index] + " is invalid. Received: " + tag);
    }
    switch (index) {
      case 0: return new NxpAlertDialogV2BindingImpl(component, view);
      case 1: return new NxpLoginHistoryDataRowBindingImpl(component, view);
      case 2: return new NxpLoginHistoryEmptyRowBindingImpl(component, view);
      case 3: return new NxpLoginHistoryFooterRowBindingImpl(component, view);
      case 4: return new NxpLoginHistoryGuideViewBindingImpl(component, view);
      case 5: return new NxpLoginHistoryHeaderRowBindingImpl(component, view);
      case 6: return new NxpLoginHistoryListViewBindingImpl(component, view);
      case 7: return new NxpLoginHistoryViewBindingImpl(component, view);
      // Index 8, nxp_user_info_view, is the only value that can reach the default, because indexOf
      // returns 0 to 8 or -1 and -1 has already returned.
      default: return new NxpUserInfoViewBindingImpl(component, view);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only a layout with a <merge> root binds several views; this library has none.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Scans all nine names; "layout/nxp_alert_dialog_v2_0" gives R.layout.nxp_alert_dialog_v2, and
    // an unknown or null tag gives 0.
    for (int i = 0; i < LAYOUT_NAMES.length; i++) {
      if (tagOf(i).equals(tag)) {
        return LAYOUT_IDS[i];
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 16 give null instead of an exception; within that range the id is the
    // index, so 7 gives "loginHistory".
    return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The binding adapters the binding classes call come from the adapters library.
    List<DataBinderMapper> result = new ArrayList<>(1);
    // Fully qualified because this class has the same simple name.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static int indexOf(int layoutId) {
    for (int i = 0; i < LAYOUT_IDS.length; i++) {
      // Returns the first index that holds layoutId, or -1 when none does.
      if (LAYOUT_IDS[i] == layoutId) {
        return i;
      }
    }
    return -1;
  }

  private static String tagOf(int index) {
    // Index 0 gives "layout/nxp_alert_dialog_v2_0"; the string is built again on every call.
    return "layout/" + LAYOUT_NAMES[index] + "_0";
  }
}
