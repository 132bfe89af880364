package audio.player.explorer;

import static app.audio.convert.ToolsTestSupport.folder;
import static app.audio.convert.ToolsTestSupport.loadLibrary;
import static app.audio.convert.ToolsTestSupport.wav;
import static loopback.Waiter.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.tyukla.forel.okun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.PlaybackService;
import app.StartApp;
import app.audio.convert.AudioConverterActivity;
import app.audio.convert.ToolsTestSupport;
import app.background.AppSettings;
import app.explorer.BrowserBase;
import app.library.items.FileItem;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerActivityTest {
    File root, music, song;

    @Before
    public void setUp() throws Exception {
        ToolsTestSupport.useLegacyStorage();
        root = Environment.getExternalStorageDirectory();
        music = folder("Music");
        song = wav(new File(music, "song.wav"), 1);
        loadLibrary(song);
    }

    @After
    public void tearDown() {
        ToolsTestSupport.restoreSdk();
    }

    FileExplorerActivity open(Intent intent) {
        return Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
    }

    String path(FileExplorerActivity activity) {
        return activity.pathLabel.getText().toString();
    }

    /** Taps the row of that name. */
    void tap(FileExplorerActivity activity, String name) {
        int row = activity.controller.adapter.indexOf(name);
        assertTrue(name, row >= 0);
        activity.fileList.performItemClick(null, row, row);
    }

    String libraryPathOf(String name) {
        for (FileItem item : AppHolder.instance.musicLibrary.songs) if (item.path.endsWith("/" + name)) return item.path;
        return null;
    }

    @Test
    public void browsesIntoAFolderAndBackUp() {
        new File(music, "Rock").mkdir();
        FileExplorerActivity activity = open(new Intent());
        assertEquals(root.getPath(), path(activity));
        assertFalse(activity.internalStorageLabel.getText().toString().isEmpty());

        tap(activity, "Music");
        assertEquals(music.getPath(), path(activity));
        // folders first
        assertEquals(0, activity.controller.adapter.indexOf("Rock"));
        assertEquals(1, activity.controller.adapter.indexOf("song.wav"));

        activity.findViewById(R.id.fex_back_button).performClick();
        assertEquals(root.getPath(), path(activity));
    }

    @Test
    public void searchFindsNamesFoldersFirstAndOpensTheFolderOfAHit() throws Exception {
        new File(music, "Song Book").mkdir();
        FileExplorerActivity activity = open(new Intent());
        activity.findViewById(R.id.fex_searh_button).performClick();
        BrowserBase controller = activity.controller;
        controller.searchPage.queryView.setText("SONG");
        until(() -> !controller.searchPage.results.isEmpty());
        assertEquals(Arrays.asList(new File(music, "Song Book").getPath(), song.getPath()), controller.searchPage.results);

        // the back button offers the folders of the hits
        activity.findViewById(R.id.fex_back_button).performClick();
        activity.currentDialog.listView.performItemClick(null, 1, 1);
        assertEquals(music.getPath(), path(activity));
        assertEquals(View.GONE, activity.searchViewHolder.getVisibility());
    }

    @Test
    public void opensAudioInThePlayerAndOtherFilesByType() throws Exception {
        File text = new File(music, "notes.txt");
        Files.write(text.toPath(), "hello".getBytes());
        FileExplorerActivity activity = open(new Intent());
        tap(activity, "Music");

        // the player service, as the app binds it
        PlaybackService player = StartApp.bindPlaybackService(activity.getApplication());
        tap(activity, "song.wav");
        until(() -> player.currentTrack != null);
        assertEquals(song.getPath(), player.currentTrack.path);

        tap(activity, "notes.txt");
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void copiesMovesAndDeletesTheSelection() throws Exception {
        File box = folder("Box");
        FileExplorerActivity activity = open(new Intent());
        tap(activity, "Music");
        activity.findViewById(R.id.fex_multiselect_button).performClick();
        tap(activity, "song.wav");
        activity.findViewById(R.id.fex_hidden_copy).performClick();
        assertEquals(View.VISIBLE, activity.detailLabelHolder.getVisibility());
        activity.findViewById(R.id.fex_back_button).performClick();
        tap(activity, "Box");
        activity.findViewById(R.id.paste_selected).performClick();
        until(() -> activity.controller.progressDialog == null);
        assertTrue(new File(box, "song.wav").exists() && song.exists());

        // move back under another folder: the library follows the file
        File inBox = new File(box, "song.wav");
        inBox.delete();
        activity.findViewById(R.id.fex_back_button).performClick();
        tap(activity, "Music");
        activity.findViewById(R.id.fex_multiselect_button).performClick();
        tap(activity, "song.wav");
        activity.findViewById(R.id.fex_hidden_move).performClick();
        activity.findViewById(R.id.fex_back_button).performClick();
        tap(activity, "Box");
        activity.findViewById(R.id.paste_selected).performClick();
        until(() -> activity.controller.progressDialog == null);
        assertTrue(inBox.exists());
        assertFalse(song.exists());
        assertEquals(inBox.getPath(), libraryPathOf("song.wav"));

        activity.findViewById(R.id.fex_multiselect_button).performClick();
        tap(activity, "song.wav");
        activity.findViewById(R.id.fex_hidden_delete).performClick();
        activity.findViewById(R.id.btn_positive).performClick();
        until(() -> activity.controller.progressDialog == null);
        assertFalse(inBox.exists());
        assertEquals(null, libraryPathOf("song.wav"));
    }

    @Test
    public void sharesAndConvertsTheSelection() {
        FileExplorerActivity activity = open(new Intent());
        tap(activity, "Music");
        activity.findViewById(R.id.fex_multiselect_button).performClick();
        tap(activity, "song.wav");

        activity.findViewById(R.id.fex_hidden_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        activity.findViewById(R.id.fex_hidden_convert_format).performClick();
        Intent convert = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AudioConverterActivity.class.getName(), convert.getComponent().getClassName());
        ArrayList<String> paths = convert.getStringArrayListExtra("paths");
        assertEquals(song.getPath(), paths.get(0));
        assertEquals(View.GONE, activity.hiddenButtons.getVisibility());
    }

    @Test
    public void renamesAFileAndTheLibraryFollows() {
        FileExplorerActivity activity = open(new Intent());
        tap(activity, "Music");
        int row = activity.controller.adapter.indexOf("song.wav");
        activity.controller.itemLongClickListener.onItemLongClick(activity.fileList, null, row, row);
        EditText name = (EditText) activity.currentDialog.contentView;
        name.setText("tune.wav");
        activity.findViewById(R.id.btn_positive).performClick();

        File renamed = new File(music, "tune.wav");
        assertTrue(renamed.exists());
        assertFalse(song.exists());
        assertEquals(renamed.getPath(), libraryPathOf("tune.wav"));
        assertNotEquals(-1, activity.controller.adapter.indexOf("tune.wav"));

        // confirming the unchanged name keeps the file
        row = activity.controller.adapter.indexOf("tune.wav");
        activity.controller.itemLongClickListener.onItemLongClick(activity.fileList, null, row, row);
        activity.findViewById(R.id.btn_positive).performClick();
        assertTrue(renamed.exists());
    }

    @Test
    public void savesStateAfterRedirectingToTheSplash() {
        // no library yet: the screen hands over to the splash and builds nothing
        AppHolder.instance.musicLibrary = null;
        Robolectric.buildActivity(FileExplorerActivity.class).setup().saveInstanceState(new Bundle());
    }

    @Test
    public void picksAFolderForTheSettingsScreen() {
        // the music folder row: its default folder opens, and the folder chosen there is kept
        FileExplorerActivity activity = open(new Intent().putExtra("purp", 2).putExtra("CH_T", R.id.musicHolder));
        String folder = new File(root, "media/audio/Music").getPath();
        assertEquals(View.VISIBLE, activity.selectFolderText.getVisibility());
        assertEquals(folder, path(activity));
        activity.findViewById(R.id.fex_createfolder_button).performClick();
        ((EditText) activity.currentDialog.contentView).setText("Mine");
        activity.findViewById(R.id.btn_positive).performClick();
        tap(activity, "Mine");

        activity.selectFolderText.performClick();
        String chosen = folder + "/Mine";
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(chosen, shadowOf(activity).getResultIntent().getStringExtra("cd"));
        assertEquals(chosen, AppSettings.getInstance().getPath("music_path"));
        assertTrue(activity.isFinishing());
    }
}
