package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.audio.effects.ui.MainActivity;
import loopback.ReportService;
import loopback.ResolverService;
import loopback.SearchService;
import loopback.StoreService;
import loopback.SyncService;
import loopback.Waiter;
import mediastore.MediaStoreProvider;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.InterceptRelativeLayout;

/**
 * The start command (README): the program in its host, Robolectric. It does what Android and the
 * user do: registers the MediaStore stand-in with the device's music (files made here, or the
 * directory the "music" property names), starts the outside servers' stand-ins (they point the
 * app's server setting at themselves), starts the manifest's launcher activity, grants the
 * storage permission it asks for, follows to the main screen, lets it have its sync data,
 * opens the online page that the sync data brings in, and prints what the screen shows (and saves
 * it as target/main-screen.png), the banner, the reports the report server got and the
 * interstitials that the click limit let through.
 * Run: mvn -B -ntp test -Dtest=StartApp [-Dmusic=/path/to/dir]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MusicFiles.mountPrimaryVolume(app);
        MusicFiles.provide(app);
        bindPlaybackService(app);
        // the device's decoder: every file the player opens plays (a second long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SearchService.start();
        ResolverService.start();
        SyncService.start();
        StoreService.start();
        ReportService reports = ReportService.start();
        System.out.println("servers: " + System.getProperty("okun.server"));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        System.out.println("started " + splash.getClass().getName());

        ShadowActivity shadow = shadowOf(splash);
        for (int i = 0; i < 500 && shadow.getLastRequestedPermission() == null; i++) idle();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            System.out.println("permission asked: " + String.join(", ", request.requestedPermissions) + " -> granted");
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }

        Intent next = null;
        for (int i = 0; i < 3000 && next == null; i++) {
            idle();
            next = shadow.getNextStartedActivity();
            // the system's own screens (the permission prompt answered above) are not the app's
            if (next != null && next.getComponent() == null) next = null;
        }
        if (next == null) throw new IllegalStateException("the splash screen did not go on");
        MainActivity main = (MainActivity) start(next);
        // the sync data brings a notice and the online page; the user opens that page, its ads load
        Waiter.until(() -> main.pagerAdapter.positionOf(5) >= 0);
        main.viewPager.setCurrentItem(main.pagerAdapter.positionOf(5));
        InterceptRelativeLayout banner = main.findViewById(R.id.advertisingviewholder_bottom);
        Waiter.until(() -> banner.getChildCount() > 0 && !reports.records().isEmpty());
        System.out.println("main screen: " + main.getClass().getName());
        print(main.getWindow().getDecorView(), "");
        System.out.println("banner: " + (banner.adHolder == null ? "none" : banner.adHolder.networkName));
        System.out.println("reports the report server got: " + reports.records());
        screenshot(main.getWindow().getDecorView(), new File("target/main-screen.png"));
        // the online page asks for an interstitial at every sync tick; the click limit lets few through
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("interstitials shown or cached, 10 s more on the online page: " + main.shownCount
                + " (click limit " + main.clickLimit + ")");
    }

    /** What Android does when the app binds the playback service: create it and hand its binder. */
    public static PlaybackService bindPlaybackService(Application app) {
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                service.onBind(new Intent(app, PlaybackService.class)));
        return service;
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    /** The visible texts of the screen, indented by depth. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            String inner = view.getId() != View.NO_ID && view.getId() > 0x7f000000 ? indent + "  " : indent;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), inner);
        }
    }

    static void screenshot(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
