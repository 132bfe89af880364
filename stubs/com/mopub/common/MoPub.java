// Stand-in for the MoPub ads SDK (com.mopub:mopub-sdk 5.10.0, whose real SDK asks the ad network's
// servers for every ad): only the members this app calls. No server is asked: an ad unit id that
// is set answers with a blank ad, a missing one fails as the SDK's callbacks say.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {
    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

    /** Calls back on the main thread once the (local) SDK is set up. */
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static void onDestroy(Activity activity) {
    }
}
