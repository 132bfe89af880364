package zalmeno.e.iamfg.ysxcr.zptopfn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.tyukla.forel.okun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.background.AppSettings;
import app.background.AppSettings2;
import app.background.Theme;

/**
 * The application object as Android makes it from the manifest, and its choice of theme.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHolderTest {
    @After
    public void dropSettings() {
        AppSettings.instance = null;
        AppSettings2.instance = null;
    }

    @Test
    public void startsWithThemeBridgeAndUnpaidBilling() {
        AppHolder app = (AppHolder) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(app, AppHolder.instance);
        assertSame(app, AppHolder.getInstance());
        assertEquals(AppSettings2.getInstance().launchStage, app.theme.themeId);
        assertNotNull(app.playbackController);
        assertSame(app.playbackController, app.createBridge());
        assertNotNull(app.startup);
        assertFalse(app.paused);
        // unbound bridge: mode 3, no effects, no next index
        assertEquals(3, app.playbackController.getMode());
        assertEquals(-1, app.playbackController.playFrom(0, true));
    }

    /** Stores theme number n the way the theme screen does and reads it back fresh. */
    private AppHolder withTheme(int n, String custom) {
        AppHolder app = AppHolder.instance;
        SharedPreferences prefs = app.getSharedPreferences("s_p_p", 0);
        prefs.edit().putInt("TI3", n).putString("cstm_thm_dscrptn", custom).commit();
        AppSettings2.instance = null;
        app.theme = AppSettings2.getInstance().getCustomTheme();
        return app;
    }

    @Test
    public void storedNumberPicksTheStyle() {
        AppHolder app = withTheme(2, "");
        assertEquals(R.style.AppThemePurple_Base_NoActionBar, app.resolveTheme());
        assertEquals(R.style.AppThemePurple_Base, app.getThemeRes());
        assertEquals(app.getResources().getColor(R.color.primaryPurple), app.theme.primaryColor);

        // an unknown number: Indigo without the action bar, Dark with it
        app = withTheme(12, "");
        assertEquals(R.style.AppThemeIndigo_Base_NoActionBar, app.resolveTheme());
        assertEquals(R.style.AppThemeDark_Base, app.getThemeRes());
    }

    @Test
    public void customThemeIsDarkOrLightByItsColours() {
        String dark = "1@-@2@-@3@-@4@-@5@-@6@-@7@-@" + 0xFF101010 + "@-@0";
        String light = "1@-@2@-@3@-@4@-@5@-@6@-@7@-@" + 0xFFF0F0F0 + "@-@0";
        assertEquals(R.style.AppDark_Base_NoActionBar, withTheme(7, dark).resolveTheme());
        assertEquals(R.style.AppLight_Base, withTheme(7, light).getThemeRes());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeForcesDarkExceptCustom() {
        assertEquals(R.style.AppThemeDark_Base_NoActionBar, withTheme(1, "").resolveTheme());
        assertEquals(R.style.AppThemeDark_Base, withTheme(1, "").getThemeRes());
        String light = "1@-@2@-@3@-@4@-@5@-@6@-@7@-@" + 0xFFF0F0F0 + "@-@0";
        assertEquals(R.style.AppLight_Base_NoActionBar, withTheme(7, light).resolveTheme());
    }
}
