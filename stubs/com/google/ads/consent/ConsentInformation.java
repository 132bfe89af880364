// Stand-in for the Google consent SDK (com.google.ads.consent, members obfuscated as the app spells
// them; no registry serves it): the stored consent status, kept in the app's preferences. With no
// server to locate the request, its location counts as unknown, so f().g() (in the EEA or unknown)
// answers true.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    /** getInstance */
    public static ConsentInformation c(Context context) {
        return new ConsentInformation(context);
    }

    /** loadConsentData */
    public ConsentData f() {
        return new ConsentData();
    }

    /** setConsentStatus */
    public void h(ConsentStatus status, String source) {
        prefs.edit().putString("consent_status", status.name()).putString("consent_source", source).apply();
    }

    public static class ConsentData {
        /** isRequestLocationInEeaOrUnknown */
        public boolean g() {
            return true;
        }
    }
}
