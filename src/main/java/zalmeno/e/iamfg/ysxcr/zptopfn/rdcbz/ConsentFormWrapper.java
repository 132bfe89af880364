/*
 * Wraps the consent library: isConsent reads the stored consent information, and showConsentForm
 * builds a form whose URL comes from the app config. The one-slot array exists because the default
 * listener is created before the form it calls into. The form is stored in slot 0 before g() is
 * called on it, so the listener's c() can reach it.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.ads.AdActivity;
import app.config.AppConfig;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentFormWrapper {


    public boolean isConsent(AdActivity adActivity) {
        return ConsentInformation.c(adActivity).f().g();
    }

    public void showConsentForm(AdActivity adActivity) {
        showConsentForm(adActivity, new ConsentForm[1], null);
    }

    public void showConsentForm(AdActivity adActivity, ConsentForm[] consentForms, ConsentFormListener listener) {
        URL privacyUrl = null;
        try {
            // A malformed endpoint is printed and the builder receives a null URL.
            privacyUrl = new URL(AppConfig.getInstance().tokenEndpoint);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ConsentForm.Builder builder = new ConsentForm.Builder(adActivity, privacyUrl);

        // A caller-supplied listener replaces the default one entirely. The default records the
        // returned status with source "programmatic" in a() and calls h() on the form in c().
        builder.g(listener != null ? listener : new ConsentFormListener() {
            @Override
            public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                consentStatus.name();
                ConsentInformation.c(adActivity).h(consentStatus, "programmatic");
            }

            @Override
            public void b(String errorDescription) {
            }

            @Override
            public void c() {
                consentForms[0].h();
            }

            @Override
            public void d() {

            }
        });
        builder.i();
        builder.h();
        consentForms[0] = new ConsentForm(builder, null);
        consentForms[0].g();
    }
}
