package ads.mopub.consent;

import com.mopub.common.SdkInitializationListener;

import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.Mopub;

/**
 * Marks the MoPub SDK ready for every instance and runs the request that waited for it.
 */
public class MopubInitListener implements SdkInitializationListener {
    public final Mopub mopub;
    public final Mopub.InitCallback callback;

    public MopubInitListener(Mopub mopub, Mopub.InitCallback callback) {
        this.mopub = mopub;
        this.callback = callback;
    }

    @Override
    public void onInitializationFinished() {
        Mopub.sdkReady = true;
        callback.onInit();
    }
}
