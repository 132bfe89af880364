package app.remote.fetch.ui;

import android.os.Handler;
import android.os.Looper;

import app.config.HttpConnection;
import app.config.registry.SettingsRegistry;
import app.library.items.BaseView;
import app.media.library.ItemList;
import app.remote.HttpConstants;
import app.remote.fetch.FetchController;
import search.youtube.RequestFactory;
import search.youtube.SearchRequestBase;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one online search at a time on its own thread. The results become the library's pending
 * songs (appended when more == true, which pages on by the continuation), then the callback hears
 * the search's status on the main thread. dismiss drops the pending search.
 */
public class FetchControllerImpl extends FetchController {
    private static FetchControllerImpl instance;
    public final AtomicReference<Callback> pendingCallback = new AtomicReference<>();
    public volatile HttpConnection client;
    public String lastQuery;
    public Callback lastCallback;

    public interface Callback {
        void onSearchFinished(ItemList<BaseView> results, SearchRequestBase.Result.Status status, boolean more);
    }

    public static synchronized FetchControllerImpl instance() {
        if (instance == null) {
            instance = new FetchControllerImpl();
        }
        return instance;
    }

    public void search(final String query, final boolean more, final Callback callback) {
        dismiss(false);
        lastQuery = query;
        lastCallback = callback;
        pendingCallback.set(callback);
        final HttpConnection connection = client = new HttpConnection(30000, 30000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SearchRequestBase request = RequestFactory.getInstance();
                final ItemList<BaseView> results = new ItemList<>();
                request.status = SearchRequestBase.Result.Status.NONE;
                try {
                    if (!request.paramsLoaded) {
                        // the session parameters come from the start page of the search service
                        connection.setAction(new HttpConnection.ConnectionAction(1, HttpConstants.getInstance().baseUrl));
                        connection.connect();
                        request.readResponse(connection.getInputStream());
                        connection.disconnect();
                    }
                    if (!more) request.continuation = null;
                    request.hasContinuation = false;
                    if (request.status == SearchRequestBase.Result.Status.NONE) {
                        request.search(connection, query, query, results, more ? 11 : 0);
                    }
                } catch (Exception e) {
                    try {
                        connection.disconnect();
                    } catch (Exception ignored) {
                    }
                    request.status = SearchRequestBase.Result.Status.INTERNET;
                }
                final SearchRequestBase.Result.Status status = request.status;
                // downloads of these results go to the download table of the source in use
                for (BaseView result : results) result.downloadType = SettingsRegistry.getInstance().getSource().getKey();
                if (pendingCallback.get() == callback && client == connection) {
                    AppHolder.instance.musicLibrary.applyPendingSongs(results, more && AppHolder.instance.musicLibrary.pendingSongs != null);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (client == connection && pendingCallback.compareAndSet(callback, null)) {
                            callback.onSearchFinished(results, status, more);
                        }
                    }
                });
            }
        }).start();
    }

    /** Runs the last new search again. */
    public void repeat() {
        if (lastQuery != null) search(lastQuery, false, lastCallback);
    }

    /** Drops the pending search; its results are not delivered. */
    public void dismiss(boolean byUser) {
        pendingCallback.set(null);
        HttpConnection connection = client;
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception ignored) {
            }
        }
    }
}
