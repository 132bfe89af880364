/*
 * Contract for an ad view: read-only access to the ad's content (title, body, image and click
 * URLs, id, token, type, tags, vendor ids and items), its readiness and AdState, plus read-write
 * settings, purpose map, listener, response, id, token and title.
 */
package ad.banner;

import ad.banner.core.model.AdResponse;
import ad.banner.data.AdSettings;
import ad.banner.data.PurposeEntry;
import ad.banner.internal.items.AdItem;

import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

public interface AdViewContract {

    Vector<String> getTagList();

    String getAdTitle();

    String getImageUrl();

    String getAdUrl();

    String getAdId();

    String getAdBody();

    boolean isReady();

    AdState getAdState();

    AdSettings getAdSettings();

    void setAdSettings(AdSettings settings);

    /**
     * A TreeMap keeps purpose entries ordered by ascending integer key.
     */
    void setPurposeMap(TreeMap<Integer, PurposeEntry> purposeMap);

    TreeMap<Integer, PurposeEntry> getPurposeMap();

    AdListener getListener();

    void setListener(AdListener listener);

    void setEnabled(boolean enabled);

    List<AdItem> getAdItems();

    AdResponse getAdResponse();

    void setAdResponse(AdResponse response);

    void setAdId(String adId);

    String getAdToken();

    void setAdToken(String adToken);

    String getAdType();

    List<String> getVendorIds();

    void setAdTitle(String title);
}
