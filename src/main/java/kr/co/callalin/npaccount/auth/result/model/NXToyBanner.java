/*
 * Model of one banner with image and landing targets. Each landing is described by an int type
 * that NXToyBannerLandType decodes, plus optional community details for the main and image
 * landings.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

public class NXToyBanner extends NXClassInfo
{
    public enum NXToyBannerLandType
    {
        OPEN_URL(0),
        META(1),
        NONE(2),
        WEB_VIEW(3),
        NOTICE(4),
        COMMUNITY(5),
        SURVEY(6);

        private final int value;

        NXToyBannerLandType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * Int overload beside the enum's built-in valueOf(String). It scans the values in order
         * and maps any unknown number to NONE, so 9 gives NONE and the result is never null.
         */
        public static NXToyBannerLandType valueOf(int value)
        {
            for (NXToyBannerLandType type : NXToyBannerLandType.values())
            {
                if (type.value == value)
                {
                    return type;
                }
            }
            return NONE;
        }
    }

    /**
     * Non-static inner class, so creating one needs an enclosing NXToyBanner instance.
     */
    public class NXToyBannerCommunity extends NXClassInfo
    {
        public long communityId;
        public long threadId;
        public List<String> country;
        public String alias;
    }

    public String bannerName;
    public String imgURL;
    public String landURL;
    public String landInfo;
    public int landType;
    public String imgLandURL;
    public String imgLandInfo;
    public int imgLandType;
    public String buttonText;
    public int sn;
    public NXToyBannerCommunity community;
    public NXToyBannerCommunity imgCommunity;
}
