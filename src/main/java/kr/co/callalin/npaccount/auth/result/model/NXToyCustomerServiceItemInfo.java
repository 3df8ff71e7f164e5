package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One customer-service item.
 */
public class NXToyCustomerServiceItemInfo extends NXClassInfo
{
}
