package ads.mopub.consent.iab.model;

/**
 * One entry of an IAB consent string's vendor range section: a single vendor id (rangeFlag '0')
 * or a start and end id (rangeFlag '1'), each as 16 binary digits.
 */
public class VendorRange {
    public char rangeFlag;
    public String singleId, startId, endId;
}
