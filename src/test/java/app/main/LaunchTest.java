package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.PermissionDeniedActivity;
import app.StartApp;
import app.audio.effects.ui.MainActivity;
import loopback.Waiter;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/** The launcher's splash asks for storage; granted it scans and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends MainScreenTestBase {
    static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};

    Activity launch() throws Exception {
        shadowOf(app).denyPermissions(READ);
        Activity splash = StartApp.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Waiter.until(() -> shadowOf(splash).getLastRequestedPermission() != null);
        assertEquals(22, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(splash).getNextStartedActivity();
        return splash;
    }

    /** The next screen the app itself starts (not the system's permission prompt). */
    static Intent next(ShadowActivity shadow) throws Exception {
        for (int i = 0; i < 3000; i++) {
            StartApp.idle();
            Intent intent = shadow.peekNextStartedActivity();
            if (intent != null && intent.getComponent() != null) return intent;
            if (intent != null) shadow.getNextStartedActivity();
        }
        throw new AssertionError("no screen started");
    }

    @Test
    public void grantedScansAndOpensTheMainScreen() throws Exception {
        Activity splash = launch();
        shadowOf(app).grantPermissions(READ);
        splash.onRequestPermissionsResult(22, READ, new int[]{0});
        assertEquals(MainActivity.class.getName(), next(shadowOf(splash)).getComponent().getClassName());
        assertEquals(3, AppHolder.instance.musicLibrary.songs.size());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedExplainsAndTheSettingsPageBringsTheUserBack() throws Exception {
        Activity splash = launch();
        splash.onRequestPermissionsResult(22, READ, new int[]{-1});
        ShadowActivity.IntentForResult explain = shadowOf(splash).getNextStartedActivityForResult();
        shadowOf(splash).getNextStartedActivity();
        assertEquals(2222, explain.requestCode);
        assertEquals(PermissionDeniedActivity.class.getName(), explain.intent.getComponent().getClassName());

        Activity denied = StartApp.start(explain.intent);
        denied.findViewById(com.tyukla.forel.okun.R.id.openAppSettings).performClick();
        Intent settings = shadowOf(denied).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        shadowOf(app).grantPermissions(READ);
        shadowOf(denied).receiveResult(settings, 0, null);
        assertEquals(-11, shadowOf(denied).getResultCode());
        assertTrue(denied.isFinishing());

        shadowOf(splash).receiveResult(explain.intent, -11, null);
        assertEquals(MainActivity.class.getName(), next(shadowOf(splash)).getComponent().getClassName());
    }

    @Test
    public void backOnTheExplanationEndsTheLaunch() throws Exception {
        Activity splash = launch();
        splash.onRequestPermissionsResult(22, READ, new int[]{-1});
        ShadowActivity.IntentForResult explain = shadowOf(splash).getNextStartedActivityForResult();
        Activity denied = StartApp.start(explain.intent);
        denied.onBackPressed();
        assertEquals(-10, shadowOf(denied).getResultCode());
        shadowOf(splash).receiveResult(explain.intent, -10, null);
        assertTrue(splash.isFinishing());
    }
}
