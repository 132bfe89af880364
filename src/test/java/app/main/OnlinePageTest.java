package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tyukla.forel.okun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import app.config.AppController;
import app.download.notify.DownloadNotifier2;
import app.download.notify.DownloadQueue;
import app.library.items.BaseView;
import app.remote.fetch.ui.FetchControllerImpl;
import app.ui.pages.TrackListFragment;
import loopback.SearchService;
import loopback.Waiter;
import search.youtube.RequestFactory;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/** The online page of the main screen: a query, its results, "more", and a row's download button. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePageTest extends MainScreenTestBase {

    @Before
    public void setUpServices() throws Exception {
        SearchService.start();
        RequestFactory.getInstanceFor(RequestFactory.HttpMethod.POST);
        RequestFactory.getInstanceFor(RequestFactory.HttpMethod.GET);
        DownloadQueue.instance = null;
        DownloadNotifier2.instance = null;
        ShadowStatFs.registerStats("/storage/emulated/0/", 100000, 50000, 50000);
    }

    void listed(int count) throws Exception {
        Waiter.until(() -> FetchControllerImpl.instance().pendingCallback.get() == null
                && AppHolder.instance.musicLibrary.pendingSongs != null && AppHolder.instance.musicLibrary.pendingSongs.size() == count);
        idle();
    }

    @Test
    public void aQueryListsItsResultsAndARowDownloads() throws Exception {
        // the online page is there once an earlier sync stored the server's settings
        AppController.getInstance().lastScript = "0,1,2,40,5";
        startMain();
        show(5);
        main.queryTextListener.onQueryTextSubmit("Blue Sky");
        listed(10);
        row(5, "Blue Sky 10");

        ((TrackListFragment) main.pagerAdapter.getPage(5)).refresh(null);
        listed(20);
        row(5, "Blue Sky 20");

        row(5, "Blue Sky 1").findViewById(R.id.download_track).performClick();
        BaseView task = AppHolder.instance.musicLibrary.pendingSongs.get(0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Waiter.until(() -> {
            Notification n = shadowOf(notifications).getNotification((int) task.itemId);
            return n != null && "download_done".equals(n.getChannelId());
        });
        assertEquals(2, task.status);
        assertTrue(task.getLocalPath().startsWith("content://media/"));
    }
}
