package app.config.source;

import android.app.Activity;

import com.tyukla.forel.okun.R;

import app.library.items.BaseView;
import app.library.items.Track;
import app.remote.fetch.BaseSearchTask;
import app.remote.fetch.SearchConfig;
import app.remote.fetch.VideoUrlCrawler;
import app.remote.fetch.WebLinkResolver;
import app.remote.fetch.ui.FetchControllerImpl;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Where an online track's media link comes from: one of the link resolvers. resolveStream puts
 * the checked link into the track's downloadUrl and returns null, or returns why there is none.
 */
public class SearchSourceBase {
    private static SearchSourceBase instance;
    public final BaseSearchTask task;

    public SearchSourceBase(BaseSearchTask task) {
        this.task = task;
    }

    /** The source the player uses: the crawler job service. */
    public static synchronized SearchSourceBase getInstance() {
        if (instance == null) {
            instance = new SearchSourceBase(new VideoUrlCrawler(new SearchConfig.Entry()));
        }
        return instance;
    }

    public String getName() {
        return task.simpleName;
    }

    public String resolveStream(Track track, int errorCode) {
        BaseView view = (BaseView) track;
        String page = view.url;
        String videoId = view.videoId;
        // each resolver reads the page under its own name
        if (view.link == null) view.link = page;
        if (view.query == null) view.query = page;
        String result = task.parseResponse(view, null);
        if (result == null) {
            if (task.isValidUrl(view)) {
                view.downloadUrl = task instanceof WebLinkResolver ? view.videoId : view.url;
            } else {
                result = AppHolder.instance.getLocalizedString(R.string.rrero);
            }
        }
        view.url = page;
        view.videoId = videoId;
        return result;
    }

    /** Which download table holds this source's downloads: its resolver's position. */
    public int getKey() {
        return task.getPosition();
    }

    /** Loads the online list again, as the last search asked for it. */
    public void apply(Activity activity) {
        FetchControllerImpl.instance().repeat();
    }

    public void cancel() {
        task.cancel();
    }
}
