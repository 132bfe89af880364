/*
 * Start-up screen that does one-time work on a background thread once storage permission is held,
 * then opens MainActivity. startupTask applies a pending restore, probes WMA playback once, gets
 * or builds the music library and playback controller, and starts a library scan. It also checks
 * for an unfinished backup and then switches to MainActivity on the UI thread. The task is started
 * from onCreate, from the permission callbacks, and from refresh and release through
 * startLaunchIfReady. When the root-access prompt applies, onCreate shows it instead of launching.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.media.audio.MediaStoreFilesKt;

import com.tyukla.forel.okun.R;

import app.storage.RootAccessHelper;
import app.storage.StorageAccess;
import app.ads.PreparedListener;
import app.ads.ErrorListener;
import app.ads.AppComponent;
import app.main.PlaybackController;
import app.media.library.MusicLibrary;
import app.background.AppSettings2;
import app.media.library.PathUtils;
import app.playlist.popup.ItemSource;
import app.ads.AdActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

import java.util.Objects;

import app.audio.effects.ui.MainActivity;

public class SplashActivity extends BaseActivity implements AppComponent, ItemSource {
    public static final int defaultCode = 0;
    public RootAccessHelper rootAccessHelper;
    public AppHolder app2 = AppHolder.instance;
    /**
     * Runs on a new Thread because it opens an asset, prepares a MediaPlayer and scans the
     * library. Nothing runs unless checkStoragePermission(true) returns true.
     */
    public final Runnable startupTask = new Runnable() {
        @Override
        public void run() {
            if (SplashActivity.this.checkStoragePermission(true)) {
                SplashActivity splashActivity = SplashActivity.this;
                // A finished restore left its settings to be applied at this start (TrackActions).
                TrackActions trackActions = new TrackActions();
                // The restore settings are applied before the library and controller are set up
                // below, so those are built with the restored values.
                if (trackActions.needRestartApplicationAfterRestore()) trackActions.prepareForRestartAppAfterRestore();
                MediaPlayer mediaPlayer = null;
                AssetFileDescriptor openFd = null;
                // probe whether the device can play WMA files
                if (splashActivity.localeConfig.okWma == 0) {
                    try {
                        openFd = AppHolder.instance.getAssets().openFd("sample.wma");
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnPreparedListener(new PreparedListener(splashActivity));
                        mediaPlayer.setOnErrorListener(new ErrorListener(splashActivity));
                        mediaPlayer.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
                        // prepare() is synchronous, so an unplayable file throws here and the
                        // catch records -1.
                        mediaPlayer.prepare();
                        splashActivity.localeConfig.setOkWma(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        splashActivity.localeConfig.setOkWma(-1);
                    } finally {
                        // Release and close run whether or not prepare succeeded, and their own
                        // exceptions are swallowed so start-up continues.
                        try {
                            mediaPlayer.release();
                        } catch (Exception ignored) {
                        }
                        try {
                            if (openFd != null) openFd.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Reuses the library the app already holds; a new adapter is built only when there
                // is none.
                MusicLibrary pathUtils = SplashActivity.this.app.musicLibrary;
                if (pathUtils == null) {
                    pathUtils = MediaStoreFilesKt.createAdapter(SplashActivity.this);
                }
                SplashActivity splashActivity2 = SplashActivity.this;
                PlaybackController player = splashActivity2.app2.controller;
                // An existing controller is re-attached to this activity instead of being
                // replaced; a new one is built only when none exists.
                if (player == null) {
                    player = new PlaybackController(splashActivity2, true);
                } else {
                    player.attach(splashActivity2, true, true);
                }

                pathUtils.scanLibrary(player, -1, null, false);

                // The library is handed to the app after the scan call, and the backup check runs
                // only after that.
                SplashActivity.this.app.setPlayerState(pathUtils);
                // A backup that did not finish goes on, or its failure is shown.
                trackActions.checkForNotFinishedBackupAndContinue(SplashActivity.this);
                // startActivity and finish are posted to the main thread. Finishing removes the
                // splash from the back stack.
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = SplashActivity.this;
                        int i = SplashActivity.defaultCode;
                        Objects.requireNonNull(activity);
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    }
                });
            }
        }

    };

    @Override
    public AdActivity getSource() {
        return this;
    }

    @Override
    public void refresh() {
        startLaunchIfReady();
    }

    @Override
    public void release() {
        startLaunchIfReady();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // 22 is the storage request. Denial hands over to PermissionDeniedActivity, whose result
        // comes back as 2222 (BaseActivity checks again); a second denial closes the splash.
        if (requestCode == 22) {
            startActivityForResult(new Intent(this, PermissionDeniedActivity.class), 2222);
        } else if (requestCode == 2222) {
            finish();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Both a first grant (22) and a grant found after the settings screen (2222) start the
        // same task on a new thread.
        if (requestCode == 22 || requestCode == 2222) {
            new Thread(this.startupTask).start();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(this.app2.resolveTheme());
        requestWindowFeature(1);
        if (localeConfig.fit < 0L) {
            this.app2.refreshSyncTime();
        }
        if (localeConfig.isRtlSet()) {
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL and 0 is LTR. It is set only when a
            // direction has been stored.
            getWindow().getDecorView().setLayoutDirection(localeConfig.isRtl() ? 1 : 0);
        }
        // If inflating the full launch layout runs out of memory, a collection is requested and
        // the lighter layout is used instead.
        try {
            setContentView(R.layout.launch_layout);
        } catch (OutOfMemoryError unused) {
            unused.printStackTrace();
            System.gc();
            setContentView(R.layout.launch_layout_light);
        }
        // The root-access prompt is skipped on API 25 and lower, when StorageAccess reports no
        // storage, when a secondary volume is mounted, or when raHidden is set. In these cases
        // launch goes ahead at once.
        if (Build.VERSION.SDK_INT <= 25 || !StorageAccess.getInstance().hasStorage() || StorageAccess.getInstance().isSecondaryMounted() || localeConfig.raHidden) {
            // A false result means the library is ready and this is not a first launch, so
            // MainActivity opens directly without the task.
            if (!startLaunchIfReady()) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
            return;
        }
        // Otherwise the root-access view is shown in its holder (visibility 0 is VISIBLE), and
        // nothing is launched from onCreate.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.root_access_layout_holder_id);
        frameLayout.setVisibility(0);
        this.rootAccessHelper = new RootAccessHelper(this, false);
        frameLayout.addView(this.rootAccessHelper.view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns false only when the library exists, is ready and this is not the first launch;
     * otherwise it starts startupTask and returns true. For example, a ready library on a second
     * start gives false, so the caller must open MainActivity itself.
     */
    public final boolean startLaunchIfReady() {
        PathUtils pathUtils = AppHolder.instance.musicLibrary;
        if (pathUtils != null && pathUtils.isReady() && !AppSettings2.getInstance().isFirstLaunch()) {
            return false;
        }
        new Thread(this.startupTask).start();
        return true;
    }
}
