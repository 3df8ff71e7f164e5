/*
 * Pairs each way a YouTube reward link can start with the lowercase string it carries.
 */
package kr.co.callalin.npaccount.youtubereward;

/**
 * Where a Google Play Games link for the YouTube reward started: on its own (the event prompt) or
 * from the base plate. rawValue is sent as the link request's linkType.
 */
public enum NXPYoutubeRewardLinkType {
    Auto("auto"),
    BasePlate("baseplate");

    public final String rawValue;

    NXPYoutubeRewardLinkType(String rawValue) {
        this.rawValue = rawValue;
    }
}
