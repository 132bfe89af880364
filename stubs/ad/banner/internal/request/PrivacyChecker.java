// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// whether the advertising id and the location may be used: only with the user's IAB consent for
// purpose 1 (storage and access) stored by the consent page.
package ad.banner.internal.request;

import android.content.Context;

import ad.banner.AdUtils;

public class PrivacyChecker {
    public static boolean isAdIdAllowed(Context context) {
        return AdUtils.hasPurposeConsent(context, 1);
    }

    public static boolean isLocationAllowed(Context context) {
        return AdUtils.hasPurposeConsent(context, 1);
    }
}
