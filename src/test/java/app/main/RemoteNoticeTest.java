package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;
import app.config.AppController;
import app.dialog.CustomDialog;
import app.storage.NoticeDialog;
import loopback.SyncService;
import loopback.Waiter;

/** What the main screen's sync data brings: a notice, a web dialog, the script that brings in the online page. */
@RunWith(RobolectricTestRunner.class)
public class RemoteNoticeTest extends MainScreenTestBase {

    @After
    public void clear() throws Exception {
        SyncService.start().publish(new JSONObject());
    }

    @Test
    public void aNoticeShowsOnceAndTheScriptStoresItsIds() throws Exception {
        SyncService.start().publish(new JSONObject()
                .put("notice", new JSONObject().put("code", 7).put("label", "Update").put("message", "Version 2 is out"))
                .put("script", "1,2,3,40,5"));
        startMain();
        Waiter.until(() -> main.currentDialog instanceof NoticeDialog && main.pagerAdapter.positionOf(5) >= 0);
        CustomDialog notice = main.currentDialog;
        assertEquals("Update", ((TextView) notice.rootView.findViewById(R.id.title)).getText().toString());
        assertEquals("Version 2 is out", ((TextView) notice.rootView.findViewById(R.id.message)).getText().toString());
        assertEquals(40, AppController.getInstance().ym);
        assertEquals(5, AppController.getInstance().sccCode);
        notice.positiveButton.performClick();
        idle();

        // the next start gets the same notice and does not show it again
        main.finish();
        startMain();
        Thread.sleep(1500);
        idle();
        assertFalse(main.currentDialog instanceof NoticeDialog);
    }

    @Test
    public void theWebDialogLoadsItsPage() throws Exception {
        SyncService sync = SyncService.start();
        String page = AppConfig.getInstance().server + "/";
        sync.publish(new JSONObject().put("dialog", new JSONObject().put("url", page)));
        startMain();
        Waiter.until(() -> main.currentDialog != null && main.currentDialog.contentView instanceof WebView);
        assertEquals(page, shadowOf((WebView) main.currentDialog.contentView).getLastLoadedUrl());
    }
}
