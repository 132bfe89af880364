package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import app.artwork.ArtworkCache;
import app.audio.convert.AudioConverterActivity;
import app.entity.dialog.TagEditorActivity;
import app.library.items.FileItem;
import app.library.items.Playlist;
import app.media.library.selection.SelectionMode;
import app.recorder.editor.AudioPlayerFragment;
import app.recorder.editor.SaveFileDialog;
import app.storage.AppUtils;
import app.theme.settings.TestDevice;
import loopback.Waiter;
import ringtone.editor.RingtoneEditorActivity;
import ringtone.editor.RingtoneEditorActivityTest;

/** The row menu and the multi-select bar. */
@RunWith(RobolectricTestRunner.class)
public class TrackMenuTest extends MainScreenTestBase {

    @Test
    public void addToPlaylistThroughThePicker() {
        startMain();
        Playlist road = main.createPlaylist("Road");
        menu(3, "Noon", R.id.menu_add_to_playlist);
        ListView picker = main.currentDialog.contentView.findViewById(R.id.listView);
        picker.performItemClick(picker.getChildAt(0), 0, 0);
        assertEquals(song("Noon").path, road.audioIdList);
        menu(3, "Noon", R.id.menu_add_to_playlist);
        picker = main.currentDialog.contentView.findViewById(R.id.listView);
        picker.performItemClick(picker.getChildAt(0), 0, 0);
        assertEquals(song("Noon").path, road.audioIdList);
    }

    @Test
    public void removeFromThePlaylistBeingPlayed() {
        startMain();
        Playlist road = main.createPlaylist("Road");
        main.addTrackIfAbsent(song("Noon"), road);
        main.addTrackIfAbsent(song("Evening"), road);
        row(4, "Road").performClick();
        menu(3, "Noon", R.id.menu_remove_from_playlist);
        assertEquals(song("Evening").path, road.audioIdList);
        // a song the playlist doesn't hold leaves it as it was
        menu(3, "Morning", R.id.menu_remove_from_playlist);
        assertEquals(song("Evening").path, road.audioIdList);
    }

    @Test
    public void shareAndDetails() {
        startMain();
        menu(3, "Noon", R.id.menu_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(song("Noon").itemId, ContentUris.parseId(share.getParcelableExtra(Intent.EXTRA_STREAM)));
        // an album shares all its songs
        menu(0, "First Light", R.id.menu_share);
        share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(Arrays.asList(AppUtils.audioUriFromId(song("Morning").itemId), AppUtils.audioUriFromId(song("Noon").itemId)),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        menu(3, "Noon", R.id.file_details);
        assertTrue(((TextView) main.currentDialog.rootView.findViewById(R.id.message)).getText().toString()
                .startsWith(song("Noon").path));
    }

    @Test
    public void deleteAfterConfirmRemovesTheSong() throws Exception {
        // the user has granted the app the primary storage's tree
        grantPrimaryTree();
        startMain();
        String path = song("Noon").path;
        menu(3, "Noon", R.id.menu_delete);
        main.currentDialog.positiveButton.performClick();
        Waiter.until(() -> song("Noon") == null);
        assertNull(song("Noon"));
        assertEquals(2, show(3).getItemCount());
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{path}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void aChosenPictureBecomesTheSongsImage() throws Exception {
        startMain();
        menu(3, "Noon", R.id.menu_change_image);
        main.currentDialog.negativeButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(147, pick.requestCode);
        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        FileItem noon = song("Noon");
        assertTrue(new File(noon.getImagePath(), noon.getImageName()).isFile());
        assertNotNull(ArtworkCache.getInstance().getBitmap(noon.getIdText()));
    }

    @Test
    public void entityActionsOpenTheirScreens() throws Exception {
        startMain();
        menu(3, "Noon", R.id.menu_tag_edit);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(TagEditorActivity.class.getName(), editor.getComponent().getClassName());

        menu(3, "Noon", R.id.menu_assign_to);
        Intent assign = shadowOf(main).getNextStartedActivity();
        assertEquals(RingtoneEditorActivity.class.getName(), assign.getComponent().getClassName());
        assertEquals(song("Noon").path, assign.getStringExtra("path"));

        File lyrics = new File(song("Evening").path.replace(".wav", ".lrc"));
        Files.write(lyrics.toPath(), "la la la".getBytes());
        menu(3, "Evening", R.id.menu_lyrics);
        Waiter.until(() -> "la la la".equals(song("Evening").lyrics));
        assertEquals("la la la", song("Evening").lyrics);
    }

    @Test
    public void aCutSavedInTheEditorIsListedOnce() throws Exception {
        TestDevice.useDevicePath();
        startMain();
        menu(3, "Noon", R.id.menu_edit);
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, AppUtils.audioUriFromId(song("Noon").itemId)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        RingtoneEditorActivity editor = Robolectric.buildActivity(RingtoneEditorActivity.class, edit.intent).setup().get();
        Waiter.until(() -> !editor.isLoading && AudioPlayerFragment.isPrepared);
        try {
            // the editor names the song from its media store row, and proposes that name for the cut
            assertEquals("noon", ((TextView) editor.findViewById(R.id.editor_title)).getText().toString());
            editor.findViewById(R.id.btn_save).performClick();
            assertTrue(((SaveFileDialog) editor.currentDialog).fileNameField.getText().toString().startsWith("noon_"));
            editor.currentDialog.dismiss();
            RingtoneEditorActivityTest.save(editor, "Cut Ring", 0);
            shadowOf(main).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            assertEquals(4, show(3).getItemCount());
            row(3, "Cut Ring");
        } finally {
            TestDevice.undoDevicePath(app.getContentResolver());
        }
    }

    @Test
    public void multiSelectBarActsOnTheSelection() {
        startMain();
        View bar = main.findViewById(R.id.multiselect_bar);
        assertTrue(row(3, "Noon").performLongClick());
        assertEquals(View.VISIBLE, bar.getVisibility());
        main.findViewById(R.id.select_all).performClick();
        assertEquals(3, ((SelectionMode) main.selectionCallback).items.size());
        main.findViewById(R.id.convert_multichecked_group).performClick();
        assertEquals(AudioConverterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(main.selectionCallback);
        assertNull(show(3).selection);
    }
}
