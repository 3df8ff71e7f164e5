/*
 * Holds the push policy choices that NXPPushSettingImplV2 turns into its request maps and that
 * toString serializes back to JSON.
 */
package kr.co.callalin.npaccount.push;

import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The push policies of a user: the ad and night push flags and the game's own policies. A game
 * hands them in as JSON.
 */
public class NXPPushPolicies {
    private boolean enableAdPolicy;
    private boolean enableNightPolicy;
    /**
     * May be null when no game policies were given; read it through getGamePolicyList.
     */
    private List<NXPPushPolicy> gamePolicyList;

    public boolean isEnableAdPolicy() {
        return enableAdPolicy;
    }

    public boolean isEnableNightPolicy() {
        return enableNightPolicy;
    }

    public void setEnableAdPolicy(boolean enableAdPolicy) {
        this.enableAdPolicy = enableAdPolicy;
    }

    public void setEnableNightPolicy(boolean enableNightPolicy) {
        this.enableNightPolicy = enableNightPolicy;
    }

    /**
     * Never null: without game policies the list is empty.
     */
    public List<NXPPushPolicy> getGamePolicyList() {
        // The empty list is new on each call and not stored, so adding to it does not change this
        // object.
        return gamePolicyList == null ? new ArrayList<NXPPushPolicy>() : gamePolicyList;
    }

    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
