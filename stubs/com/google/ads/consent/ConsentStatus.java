// Stand-in for the Google consent SDK (com.google.ads.consent, members obfuscated as the app
// spells them; no registry serves it): the consent states.
package com.google.ads.consent;

public enum ConsentStatus {
    NON_PERSONALIZED, PERSONALIZED
}
