package app.theme.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.background.AppSettings;
import app.background.AppSettings2;
import app.dialog.CustomDialog;
import audio.player.explorer.FileExplorerActivity;

/**
 * The settings screen as the drawer opens it: a folder row and the reset, the scanner's content
 * types, the player engine, RTL and the language, each stored where the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    SettingsActivity screen;

    @Before
    public void open() {
        TestDevice.setUp();
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void folderRowStoresThePickedFolderAndResetRestoresTheDefault() {
        screen.findViewById(R.id.musicHolder).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FileExplorerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(2, pick.intent.getIntExtra("purp", 0));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("cd", "/sdcard/Songs"));
        assertEquals("/sdcard/Songs/", AppSettings.getInstance().getPath("music_path"));
        assertEquals("/sdcard/Songs/", ((TextView) screen.findViewById(R.id.musicFolder)).getText().toString());
        // the download row opens its picker only where the native library loads (never with its
        // stand-in), so the picker's result for that row (code 5) comes in directly
        screen.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("cd", "/sdcard/Loads"));
        assertEquals("/sdcard/Loads/", ((TextView) screen.findViewById(R.id.dFolder)).getText().toString());

        screen.findViewById(R.id.defaultHolder).performClick();
        assertTrue(AppSettings.getInstance().getPath("music_path").endsWith("media/audio/Music/"));
        assertEquals(AppSettings.getInstance().getPath("music_path"), ((TextView) screen.findViewById(R.id.musicFolder)).getText().toString());
        assertEquals(AppSettings.getInstance().getPath("d_path"), ((TextView) screen.findViewById(R.id.dFolder)).getText().toString());
    }

    @Test
    public void rootAccessPanelOpensInADialogAndSkipClosesIt() {
        // the row shows only beside an SD card that is present but not mounted: tapped as it would be
        screen.onClick(screen.findViewById(R.id.rootAccessHolder));
        CustomDialog dialog = screen.currentDialog;
        dialog.contentView.findViewById(R.id.root_access_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.showing);
        assertNull(screen.currentDialog);
    }

    @Test
    public void contentTypesEngineRtlAndLanguageAreStored() {
        ((CheckBox) screen.findViewById(R.id.alarmChB)).setChecked(true);
        assertEquals("02", AppSettings2.getInstance().sharedPrefs.getString("SCT", null));
        ((CheckBox) screen.findViewById(R.id.musicChB)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.alarmChB)).setChecked(false);
        // an empty choice keeps the first type
        assertEquals("0", AppSettings2.getInstance().sctCode);

        ((RadioButton) screen.findViewById(R.id.rb_playback_native)).setChecked(true);
        assertEquals(1, AppSettings.getInstance().prefs.getInt("U_MP_ID", 0));
        assertEquals(1, AppSettings.getInstance().mediaPlayerId);

        ((CheckBox) screen.findViewById(R.id.enable_rtl)).setChecked(true);
        assertEquals(1, AppSettings.getInstance().prefs.getInt("rtl", -1));

        screen.findViewById(R.id.languages).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.currentDialog.listView.performItemClick(null, 2, 2);
        assertEquals("ru", AppSettings.getInstance().prefs.getString("app_lng", null));
    }
}
