package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import app.MusicFiles;
import app.StartApp;
import app.StoragePermissionActivity;
import app.audio.effects.ui.EqualizerActivity;
import app.audio.effects.ui.HiddenTracksActivity;
import app.backup.ui.BackupActivity;
import app.library.items.MediaItem;
import app.main.library.SleepTimerDialog;
import app.theme.settings.SettingsActivity;
import audio.player.explorer.FileExplorerActivity;
import loopback.Waiter;
import ringtone.editor.RecorderActivity;
import ringtone.editor.RingtoneEditorActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.PartnersActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.web.WebViewActivity;

/** Each drawer entry opens its screen or does its action. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends MainScreenTestBase {

    Intent select(int id) {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(id));
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    void opens(int id, Class<?> screen) {
        assertEquals(screen.getName(), select(id).getComponent().getClassName());
    }

    @Test
    public void entriesOpenTheirScreens() {
        startMain();
        opens(R.id.equalizer, EqualizerActivity.class);
        opens(R.id.nav_backup, BackupActivity.class);
        opens(R.id.partners, PartnersActivity.class);
        opens(R.id.nav_storage, StoragePermissionActivity.class);
        opens(R.id.nav_hidden_tracks, HiddenTracksActivity.class);
        opens(R.id.fileManager, FileExplorerActivity.class);
        opens(R.id.nav_settings, SettingsActivity.class);
        opens(R.id.nav_record, RecorderActivity.class);
        Intent privacy = select(R.id.privacy);
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertNotNull(privacy.getStringExtra("utl__"));
        assertTrue(select(R.id.nav_about).getStringExtra("utl__").contains("?pac=com.tyukla.forel.okun&lng="));
        assertEquals(Intent.ACTION_VIEW, select(R.id.nav_rate).getAction());
    }

    @Test
    public void storageScreenShowsTheGrantedRootsOnly() throws Exception {
        startMain();
        Activity storage = StartApp.start(select(R.id.nav_storage));
        assertEquals("", ((TextView) storage.findViewById(R.id.message)).getText().toString());
        storage.findViewById(R.id.btn_positive).performClick();
        idle();
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Music");
        shadowOf(storage).receiveResult(shadowOf(storage).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertTrue(storage.isFinishing());
        storage = StartApp.start(select(R.id.nav_storage));
        assertEquals(tree.toString(), ((TextView) storage.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void savedRecordingShowsInTheSongsAndOpensInTheEditor() throws Exception {
        useApi28();
        startMain();
        Intent intent = select(R.id.nav_record);
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();
        recorder.findViewById(R.id.btn_record).performClick();
        try (FileOutputStream mic = new FileOutputStream(recorder.tempFile)) {
            mic.write(new byte[2048]);
        }
        recorder.findViewById(R.id.btn_record).performClick();
        recorder.saveButton.performClick();
        ((EditText) recorder.currentDialog.contentView).setText("Talk");
        recorder.currentDialog.positiveButton.performClick();
        shadowOf(main).receiveResult(intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(RingtoneEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getStringExtra("path").endsWith("/Recording/Talk.m4a"));
        assertEquals(4, show(3).getItemCount());
        row(3, "Talk");
    }

    @Test
    public void onlyRingtonesChosenInSettingsLeaveOnlyRingtonesInTheSongs() throws Exception {
        useApi28();
        ContentValues tone = new ContentValues();
        tone.put("_data", MusicFiles.make("Ringtones/bell.wav", "Bell", "Ann Arbor", "Tones").getPath());
        tone.put("is_ringtone", 1);
        tone.put("is_music", 0);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tone);
        startMain();
        assertEquals(3, show(3).getItemCount());
        Intent intent = select(R.id.nav_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((CheckBox) settings.findViewById(R.id.ringtoneChB)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.musicChB)).setChecked(false);
        settings.onBackPressed();
        shadowOf(main).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        Waiter.until(() -> show(3).getItemCount() == 1);
        assertEquals("Bell", ((MediaItem) show(3).getList().get(0)).title);
    }

    @Test
    public void refreshWithoutAGrantedTreeAsksForStorageFirst() {
        startMain();
        opens(R.id.nav_refresh, StoragePermissionActivity.class);
    }

    @Test
    public void headerMailAndSleepTimer() {
        startMain();
        main.navigationView.getHeaderView(0).findViewById(R.id.email).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("laemi", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        select(R.id.timerSleep);
        ListView minutes = find(main.findViewById(R.id.main_frame));
        minutes.performItemClick(null, 3, 3);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long at = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        long expected = System.currentTimeMillis() + SleepTimerDialog.MINUTES[3] * 60000L;
        assertTrue(Math.abs(at - expected) < 5000);
    }

    static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
