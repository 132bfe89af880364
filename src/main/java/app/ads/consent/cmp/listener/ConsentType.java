package app.ads.consent.cmp.listener;

/**
 * How the consent page is used; CMPGDPREnabled: GDPR applies and the page is asked.
 */
public enum ConsentType {
    CMPGDPREnabled
}
