package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.tyukla.forel.okun.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import app.MusicFiles;
import app.PlaybackService;
import app.StartApp;
import app.audio.convert.ToolsTestSupport;
import app.audio.effects.ui.MainActivity;
import app.background.AppSettings;
import app.background.AppSettings2;
import app.config.AppController;
import app.feed.ads.BaseCardAdapter;
import app.library.items.FileItem;
import app.media.library.MusicDbHelper;
import app.storage.AlbumArt;
import app.storage.StorageAccess;
import app.theme.settings.TestDevice;
import app.ui.pages.BasePage;
import mediastore.MediaStoreProvider;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * A device with three songs (two on "First Light" by Ann Arbor in Music/Rock, one by Bob Blue in
 * Music/Jazz), storage granted and the playback service bindable; startMain does the splash's
 * scan and opens the main screen.
 */
@Config(qualifiers = "w411dp-h820dp")
public abstract class MainScreenTestBase {
    Application app;
    PlaybackService service;
    MainActivity main;

    @Before
    public void setUpDevice() throws Exception {
        // singletons of an earlier test hold that test's application
        AppSettings.instance = null;
        AppSettings2.instance = null;
        StorageAccess.instance = null;
        MusicDbHelper.mInstance = null;
        AlbumArt.instance = null;
        AppController.instance = null;
        app = RuntimeEnvironment.getApplication();
        MusicFiles.mountPrimaryVolume(app);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        service = StartApp.bindPlaybackService(app);
        MusicFiles.add(app, "Music/Rock/morning.wav", "Morning", "Ann Arbor", "First Light");
        MusicFiles.add(app, "Music/Rock/noon.wav", "Noon", "Ann Arbor", "First Light");
        MusicFiles.add(app, "Music/Jazz/evening.wav", "Evening", "Bob Blue", "Late Set");
    }

    /**
     * The device before scoped storage (API 28), where the app's own scanner runs, with writing
     * and recording granted.
     */
    void useApi28() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void restoreSdk() {
        ToolsTestSupport.restoreSdk();
    }

    MainActivity startMain() {
        TestDevice.scannedLibrary();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The user has granted the app the primary storage's tree. */
    void grantPrimaryTree() {
        app.getContentResolver().takePersistableUriPermission(DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents", "primary:"), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    static FileItem song(String title) {
        for (FileItem song : AppHolder.instance.musicLibrary.songs) if (song.title.equals(title)) return song;
        return null;
    }

    /** Picks item in the menu of the row titled title on the page of this type. */
    void menu(int type, String title, int item) {
        row(type, title).findViewById(R.id._settings).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the page of this type and lays it out. */
    BaseCardAdapter show(int type) {
        for (int i = 0; i < main.pagerAdapter.getCount(); i++)
            if (main.pagerAdapter.isTypeAt(i, type)) main.viewPager.setCurrentItem(i, false);
        idle();
        BasePage page = main.pagerAdapter.getPage(type);
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        page.recyclerView.layout(0, 0, 1080, 1800);
        return (BaseCardAdapter) page.adapter;
    }

    /** The row view of the item titled title on the page of this type. */
    View row(int type, String title) {
        BaseCardAdapter adapter = show(type);
        RecyclerView list = main.pagerAdapter.getPage(type).recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (((BaseCardAdapter.BaseHolder) holder).titleView.getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in " + adapter.getItemCount() + " rows");
    }
}
