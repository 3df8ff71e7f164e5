/*
 * Integer ids, one per bound variable, that binding classes and DataBinderMapperImpl use to refer
 * to variables; the numbers must stay in step with the BR_NAMES array in DataBinderMapperImpl,
 * which is indexed by them.
 */
package com.callalin.npaccount;

/**
 * Ids of the variables that this library's layouts bind, as the data-binding compiler numbers
 * them: _all is 0 (an Observable primitive reports every change under it), the rest follow in
 * name order.
 */
public class BR {
  public static final int _all = 0;

  public static final int currentChildView = 1;

  public static final int dialog = 2;

  public static final int displayName = 3;

  public static final int isEmailInfoShown = 4;

  public static final int isEmailShown = 5;

  public static final int isNoData = 6;

  public static final int loginHistory = 7;

  public static final int loginHistoryExposureState = 8;

  public static final int loginType = 9;

  public static final int message = 10;

  public static final int negativeButtonName = 11;

  public static final int onClickListener = 12;

  public static final int onClickShowAccountEmailInfo = 13;

  public static final int orientation = 14;

  public static final int positiveButtonName = 15;

  public static final int title = 16;
}
