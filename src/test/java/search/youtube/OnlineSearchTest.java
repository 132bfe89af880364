package search.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.library.items.BaseView;
import app.media.audio.MediaStoreFilesKt;
import app.media.library.ItemList;
import app.remote.HttpConstants;
import app.remote.fetch.ui.FetchControllerImpl;
import loopback.SearchService;
import loopback.Waiter;
import search.youtube.SearchRequestBase.Result.Status;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/** The online page's search (TrackListFragment.applyQuery and its "more" footer) against the search stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineSearchTest {
    Status status;

    @Before
    public void setUp() throws Exception {
        SearchService.start();
        RequestFactory.getInstanceFor(RequestFactory.HttpMethod.POST);
        RequestFactory.getInstanceFor(RequestFactory.HttpMethod.GET);
        AppHolder.instance.setPlayerState(MediaStoreFilesKt.createAdapter(null));
    }

    Status search(String query, boolean more) throws Exception {
        status = null;
        FetchControllerImpl.instance().search(query, more, (ItemList<BaseView> results, Status s, boolean m) -> status = s);
        Waiter.until(() -> status != null);
        return status;
    }

    @Test
    public void aQueryListsItsResultsAndMorePagesOnUntilTheEnd() throws Exception {
        assertEquals(Status.NONE, search("Blue Sky", false));
        ItemList<BaseView> songs = AppHolder.instance.musicLibrary.pendingSongs;
        assertEquals(10, songs.size());
        BaseView first = songs.get(0);
        assertEquals("Blue Sky 1", first.title);
        assertEquals("1:00", first.productSource);
        assertEquals(HttpConstants.getInstance().baseUrl + "/watch/" + first.idText, first.url);
        assertTrue(first.released > 0 && first.released < System.currentTimeMillis());

        assertEquals(Status.NONE, search("Blue Sky", true));
        assertEquals(20, AppHolder.instance.musicLibrary.pendingSongs.size());
        assertEquals("Blue Sky 11", AppHolder.instance.musicLibrary.pendingSongs.get(10).title);
        assertEquals(Status.NO_CONTINUATIONS, search("Blue Sky", true));
        assertEquals(30, AppHolder.instance.musicLibrary.pendingSongs.size());

        // a new query starts a new list
        assertEquals(Status.NONE, search("rain", false));
        assertEquals("rain 1", AppHolder.instance.musicLibrary.pendingSongs.get(0).title);
        assertEquals(10, AppHolder.instance.musicLibrary.pendingSongs.size());
    }

    @Test
    public void anEmptyAnswerIsNoResultsAndAnEmptyList() throws Exception {
        assertEquals(Status.NO_RESULTS, search(" ", false));
        assertTrue(AppHolder.instance.musicLibrary.pendingSongs.isEmpty());
    }

    @Test
    public void thePostSearchNeedsTheSessionItsHiddenPatternReads() throws Exception {
        RequestFactory.getInstanceFor(RequestFactory.HttpMethod.POST);
        assertEquals(Status.PARSER_ERROR, search("Blue Sky", false));
        assertTrue(AppHolder.instance.musicLibrary.pendingSongs.isEmpty());
    }
}
