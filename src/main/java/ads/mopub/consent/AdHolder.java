package ads.mopub.consent;

/**
 * Ad constants handed to each participant by BannerAdManager.
 */
public class AdHolder {
}
