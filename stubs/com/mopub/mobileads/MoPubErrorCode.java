// Stand-in for the MoPub SDK's error codes (see com.mopub.common.MoPub): the ones it answers.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID(6);

    private final int intCode;

    MoPubErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
