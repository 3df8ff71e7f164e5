/*
 * Model of a promotion banner: position, size, rotation and opacity, segment and frequency values,
 * and lists of buttons and images. NXToyPromotionBannerButtonType maps the numbers 0 to 9 to named
 * button types.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

public class NXToyBannerPromotion extends NXClassInfo
{
    public enum NXToyPromotionBannerButtonType
    {
        META_PURCHASED(0),
        META(1),
        URL(2),
        CLOSE_BUTTON(3),
        DO_NOT_SHOW_TODAY(4),
        URL_SCHEME_PURCHASED(5),
        URL_SCHEME(6),
        COMMUNITY(7),
        SURVEY(8),
        URL_BROWSER(9);

        private final int value;

        NXToyPromotionBannerButtonType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }


        /**
         * Linear scan over the constants. Unlike NXToyBannerLandType.valueOf, a number with no
         * constant, such as 10 or -1, returns null, so callers must check the result before using
         * it.
         */
        public static NXToyPromotionBannerButtonType valueOf(int value)
        {
            for (NXToyPromotionBannerButtonType type : NXToyPromotionBannerButtonType.values())
            {
                if (type.value == value)
                {
                    return type;
                }
            }
            return null;
        }
    }

    public int height;
    public float opacity;
    public int bottom;
    public int segmentId;
    public int right;
    public String segmentName;
    public int rotation;
    public int bannerId;
    public int width;
    public int top;
    public int frequency;
    public int touchEvent;
    public int maximum;
    public String bannerName;
    public List<NXToyConditionalBannerButton> buttonList;
    public List<NXToyConditionalBannerImage> imgList;
    public int left;
}
