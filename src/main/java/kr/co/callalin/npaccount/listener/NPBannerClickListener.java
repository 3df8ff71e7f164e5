/*
 * A single-method callback that receives only the link value, as a string.
 */
package kr.co.callalin.npaccount.listener;

/**
 * Told when a banner of the community is clicked, with the banner's link value.
 */
public interface NPBannerClickListener {
    void onClickBanner(String linkValue);
}
