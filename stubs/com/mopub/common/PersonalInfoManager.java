// Stand-in for the MoPub SDK's consent manager (see MoPub.java): with no server to ask, whether
// GDPR applies is unknown (null).
package com.mopub.common;

public class PersonalInfoManager {
    public Boolean gdprApplies() {
        return null;
    }
}
