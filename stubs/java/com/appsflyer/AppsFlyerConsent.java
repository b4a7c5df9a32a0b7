package com.appsflyer;

/** Stand-in for the AppsFlyer SDK's consent data (an attribution service). */
public class AppsFlyerConsent {
    public final boolean isUserSubjectToGDPR;
    public final Boolean hasConsentForDataUsage;
    public final Boolean hasConsentForAdsPersonalization;
    public final Boolean hasConsentForAdStorage;

    public AppsFlyerConsent(boolean isUserSubjectToGDPR, Boolean hasConsentForDataUsage,
                            Boolean hasConsentForAdsPersonalization, Boolean hasConsentForAdStorage) {
        this.isUserSubjectToGDPR = isUserSubjectToGDPR;
        this.hasConsentForDataUsage = hasConsentForDataUsage;
        this.hasConsentForAdsPersonalization = hasConsentForAdsPersonalization;
        this.hasConsentForAdStorage = hasConsentForAdStorage;
    }
}
