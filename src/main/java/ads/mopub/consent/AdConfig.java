package ads.mopub.consent;

/**
 * The ad settings the server sends with the sync data (SyncManager). Until they come, ads are
 * off: no network lists, no interstitial limits. Each network list is
 * "name|placementId|zoneId|extraId" entries joined by "!", tried in order
 * (BannerAdManager.changeAdvertisingSettings).
 */
public class AdConfig {
    public static AdConfig instance;

    /** the settings came from the server */
    public boolean loaded;
    /** the consent page is asked before interstitials */
    public boolean enabled;
    /** interstitials per page clicks: tens = clicks between two, units = how many (AdActivity) */
    public int iaAdId;
    /** in-app banner position: 1 bottom, 0 random, other top */
    public int iaPs;
    /** "page>>page..." entries of pages with a button (AdActivity.onCreate) */
    public String buttons;
    /** network lists: small banner, full screen, another type, back press, medium rectangle */
    public String sbAdId, fbAdId, abAdId, bbAdId, mrAdId;
    /** networks seen in the cause of an ANR, joined by "|" */
    public String fldAdvAnr = "";

    public static synchronized AdConfig getInstance() {
        if (instance == null)
            instance = new AdConfig();
        return instance;
    }

    public synchronized void appendFldAdvAnr(String network) {
        if (!("|" + fldAdvAnr + "|").contains("|" + network + "|"))
            fldAdvAnr = fldAdvAnr.isEmpty() ? network : fldAdvAnr + "|" + network;
    }
}
