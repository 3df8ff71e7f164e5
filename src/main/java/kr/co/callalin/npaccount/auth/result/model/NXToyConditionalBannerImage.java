/*
 * Holds only an image url string, with no logic.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * An image of a promotion banner.
 */
public class NXToyConditionalBannerImage extends NXClassInfo
{
    public String url;
}
