package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Coupon information of a put-coupon result.
 */
public class NXToyCouponInfo extends NXClassInfo
{
}
