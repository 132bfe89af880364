package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.tyukla.forel.okun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The app's settings as they are stored and read back at the next start (a new instance reads the
 * same preferences): AppSettings, AppSettings2 with PrefsBase, and the colour theme.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    final AppHolder app = AppHolder.instance;

    @After
    public void dropSettings() {
        AppSettings.instance = null;
        AppSettings2.instance = null;
    }

    AppSettings restartedSettings() {
        AppSettings.instance = null;
        return AppSettings.getInstance();
    }

    AppSettings2 restartedSettings2() {
        AppSettings2.instance = null;
        return AppSettings2.getInstance();
    }

    @Test
    public void settingsAreReadBackAfterARestart() {
        AppSettings settings = restartedSettings();
        assertEquals(-1, settings.rtlMode);
        assertFalse(settings.isRtlSet());
        settings.setOkWma(-1);
        settings.setFit(1234L);
        settings.setPlaybackConfig("102");
        settings.prefs.edit().putInt("rtl", 1).apply();

        settings = restartedSettings();
        assertEquals(-1, settings.getOkWma());
        assertEquals(1234L, settings.fit);
        assertTrue(settings.isRtlSet() && settings.isRtl());
        // "102": the 0 stands at the slot of player 2
        assertTrue(settings.isModeEnabled(2));
        assertFalse(settings.isModeEnabled(1) || settings.isModeEnabled(5));

        AppSettings2 settings2 = restartedSettings2();
        settings2.setBackgroundId(4);
        settings2.setFirstSeenTime(99L);
        settings2 = restartedSettings2();
        assertEquals(4, settings2.backgroundId);
        assertEquals(99L, settings2.firstSeenTime);
    }

    @Test
    public void oldKeysAreMigratedOnce() {
        SharedPreferences prefs = app.getSharedPreferences("s_p_p", 0);
        // the old theme 6 becomes the custom theme 7; an old background resource id becomes its number
        prefs.edit().clear().putInt("TI2", 6).putInt("FL", 3).putInt("bcknd_img_id", R.drawable.background3).commit();
        AppSettings2 settings2 = restartedSettings2();
        assertEquals(7, settings2.launchStage);
        assertEquals(3, settings2.backgroundId);
        assertEquals(3, settings2.launchFlags);
        assertFalse(settings2.isFirstLaunch());
        // launch flags move to the language preferences, and stay there
        assertFalse(prefs.contains("FL"));
        assertEquals(3, app.getSharedPreferences("l_p_n", 0).getInt("FL", 0));
        settings2 = restartedSettings2();
        assertEquals(7, settings2.launchStage);
        assertEquals(3, settings2.launchFlags);
    }

    @Test
    public void builtInThemesTakeTheirColoursFromResources() {
        Theme green = new Theme(1, "");
        assertEquals(app.getResources().getColor(R.color.primaryGreen), green.primaryColor);
        assertEquals(app.getResources().getColor(R.color.greenAccent), green.accentColor);
        assertEquals("", green.serialize());
        assertFalse(green.isDark());
        // theme 6 differs from 5 by its white accent and dark ground
        Theme dark1 = new Theme(6, "");
        assertEquals(app.getResources().getColor(R.color.white), dark1.accentColor);
        assertTrue(dark1.isDark());
        // any number above 6 is the custom theme
        assertEquals(7, new Theme(9, "").themeId);
    }

    @Test
    public void customThemeIsSavedAndRestored() {
        Theme custom = new Theme(7, "");
        custom.primaryColor = 0xFF123456;
        custom.accentColor = 0xFF654321;
        custom.selectionBorderColor = 0xFF111111;
        custom.backgroundColor = 0xFF222222;
        custom.save();
        assertTrue(custom.isDark());

        Theme restored = restartedSettings2().getCustomTheme();
        assertEquals(7, restored.themeId);
        assertEquals(0xFF123456, restored.primaryColor);
        assertEquals(0xFF654321, restored.accentColor);
        assertEquals(0xFF222222, restored.backgroundColor);
        assertTrue(restored.isDark());

        // a description of eight entries has no background: the border colour stands in for it
        String eight = custom.serialize().substring(0, custom.serialize().lastIndexOf("@-@"));
        assertEquals(0xFF111111, new Theme(7, eight).backgroundColor);
        // back to a built-in theme: nothing custom is written
        Theme indigo = new Theme(0, "");
        indigo.save();
        assertEquals("", app.getSharedPreferences("s_p_p", 0).getString("cstm_thm_dscrptn", null));
        assertNull(new Theme(0, "").savedColors);
    }
}
