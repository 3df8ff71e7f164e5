/*
 * Holds two public fields and no logic: the int button type and the link string, both kept as
 * received.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A button of a promotion banner.
 */
public class NXToyConditionalBannerButton extends NXClassInfo
{
    /**
     * Decode with NXToyBannerPromotion.NXToyPromotionBannerButtonType.valueOf(int).
     */
    public int type;
    public String link;
}
