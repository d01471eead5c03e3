/*
 * Holds ad unit ids for the banner, interstitial, native, splash and reward formats plus three
 * flags, all fixed at construction; only the enabled flag and the banner and interstitial ids have
 * getters.
 */
package com.prilaren.ads.config;

/**
 * The ad settings AdManager.init was given: unit ids per format and the switches.
 */
public class AdConfig {
    private final String bannerId;
    private final String interstitialId;
    private final String nativeId;
    private final String splashId;
    private final String rewardId;
    private final boolean useAdmob;
    private final boolean adErrorToUs;
    private final boolean enabled;

    /**
     * Stores every argument as given, without null checks or validation.
     */
    public AdConfig(String bannerId, String interstitialId, String nativeId, String splashId, String rewardId,
                    boolean useAdmob, boolean adErrorToUs, boolean enabled) {
        this.bannerId = bannerId;
        this.interstitialId = interstitialId;
        this.nativeId = nativeId;
        this.splashId = splashId;
        this.rewardId = rewardId;
        this.useAdmob = useAdmob;
        this.adErrorToUs = adErrorToUs;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }
}
