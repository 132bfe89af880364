package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.tyukla.forel.okun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.MusicFiles;
import app.SplashActivity;
import app.background.AppSettings;
import app.background.AppSettings2;
import app.background.Theme;
import app.storage.StorageAccess;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The app's widgets as its layouts inflate them: each takes its colour from the app's theme.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemedWidgetsTest {
    // a custom theme: primary, primary dark, primary text, secondary text, accent, light, white, border, background
    static final String COLOURS = 0xFF0000AA + "@-@" + 0xFF000055 + "@-@" + 0xFF111111 + "@-@" + 0xFF777777
            + "@-@" + 0xFFFF0088 + "@-@" + 0xFFAAAAFF + "@-@" + 0xFFFEFEFE + "@-@" + 0xFFEEEEEE + "@-@" + 0xFFFFFFFF;
    Theme theme;
    LayoutInflater inflater;

    @Before
    public void screen() {
        AppHolder app = AppHolder.instance;
        StorageAccess.instance = null;
        MusicFiles.mountPrimaryVolume(app);
        app.getSharedPreferences("s_p_p", 0).edit().putInt("TI3", 7).putString("cstm_thm_dscrptn", COLOURS).commit();
        AppSettings.instance = null;
        AppSettings2.instance = null;
        theme = app.theme = AppSettings2.getInstance().getCustomTheme();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        inflater = activity.getLayoutInflater();
    }

    @After
    public void reset() {
        AppSettings.instance = null;
        AppSettings2.instance = null;
        StorageAccess.instance = null;
        AppHolder.instance.theme = new Theme(0, "");
    }

    @Test
    public void widgetsTakeTheThemeColours() {
        View row = inflater.inflate(R.layout.list_track_item_small, null);
        assertEquals(theme.primaryText, ((TextView) row.findViewById(R.id.upper_text)).getCurrentTextColor());
        assertEquals(theme.secondaryText, ((TextView) row.findViewById(R.id.lower_text)).getCurrentTextColor());

        View track = inflater.inflate(R.layout.list_track_item, null);
        assertEquals(theme.primaryText, ViewCompat.getBackgroundTintList(track.findViewById(R.id._settings)).getDefaultColor());

        View preview = inflater.inflate(R.layout.color_picker_view, null);
        CustomTabLayout tabs = preview.findViewById(R.id.tabs);
        assertEquals(theme.primaryColor, ((ColorDrawable) tabs.getBackground()).getColor());
        assertEquals(theme.whiteColor, tabs.getTabTextColors().getDefaultColor());

        ColoredCheckBox box = inflater.inflate(R.layout.preset_editor_layout, null).findViewById(R.id.ch_speaker);
        assertEquals(theme.accentColor, CompoundButtonCompat.getButtonTintList(box).getDefaultColor());
        assertEquals(theme.primaryText, box.getCurrentTextColor());
    }

    @Test
    public void disabledCheckBoxIsGreyAndComesBackInTheAccent() {
        ColoredCheckBox box = inflater.inflate(R.layout.preset_editor_layout, null).findViewById(R.id.ch_speaker);
        int grey = box.getResources().getColor(R.color.color_tint);
        box.setThemedEnabled(false);
        assertFalse(box.isClickable());
        assertEquals(grey, CompoundButtonCompat.getButtonTintList(box).getDefaultColor());
        assertEquals(grey, box.getCurrentTextColor());
        box.setThemedEnabled(true);
        assertTrue(box.isEnabled());
        assertEquals(theme.accentColor, CompoundButtonCompat.getButtonTintList(box).getDefaultColor());
    }
}
