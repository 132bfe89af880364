// Stand-in for the MoPub SDK's init callback (see MoPub.java).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
