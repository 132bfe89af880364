// Stand-in for the Google consent SDK (com.google.ads.consent, members obfuscated as the app spells
// them; no registry serves it): the form's callbacks: a() closed with the chosen status, b() error,
// c() loaded, d() opened.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void b(String errorDescription) {
    }

    public void c() {
    }

    public void d() {
    }
}
