package ringtone.editor;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.TrackActions;
import app.dialog.CustomDialog;
import app.library.items.FileItem;
import app.library.items.MediaManager;
import app.media.audio.MediaStoreFilesKt;
import app.recorder.editor.PlaybackCompletionListener;
import app.recorder.editor.PlaybackErrorListener;
import app.recorder.editor.PlaybackStartListener;
import app.recorder.editor.SaveRecordingNameCallback;
import app.recorder.editor.SaveRecordingNameOnlyCallback;
import app.storage.AppUtils;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * The recorder: records from the microphone (AAC in ".m4a"), plays the recording back and saves
 * it under its name in <external storage>/Recording. Tapping the name renames it; "save" asks for
 * the name first. The saved recording goes back as "RET" (the main screen opens it in the editor).
 * playbackState: 0 nothing recorded, 1 recording, 2 playing, 3 playback error, 4 ready.
 */
public class RecorderActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_AUDIO = 246;

    public String recordingName = "Recording_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
    public final String extension = ".m4a";
    public String recordingPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Recording"
            + File.separator + recordingName + extension;
    public int playbackState;
    public TextView nameView;
    public Button recordButton, playButton, saveButton;
    public MediaRecorder recorder;
    public MediaPlayer player;
    public File tempFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (redirected) return;
        setContentView(R.layout.recorder_activity);
        tempFile = new File(getCacheDir(), "recording" + extension);
        nameView = findViewById(R.id.recording_name);
        nameView.setText(recordingName);
        nameView.setOnClickListener(this);
        recordButton = findViewById(R.id.btn_record);
        playButton = findViewById(R.id.btn_play);
        saveButton = findViewById(R.id.btn_save);
        recordButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        saveButton.setText(getLocalizedString(R.string.tsebvtno_au));
        updateControls();
    }

    public void updateControls() {
        boolean recorded = tempFile.length() > 0;
        recordButton.setText(getLocalizedString(playbackState == 1 ? R.string.recorder_stop : R.string.recorder_record));
        recordButton.setEnabled(playbackState != 2);
        playButton.setText(getLocalizedString(playbackState == 2 ? R.string.recorder_stop : R.string.editor_play));
        playButton.setEnabled(recorded && playbackState != 1);
        saveButton.setEnabled(recorded && playbackState != 1);
    }

    public void resetPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_record) {
            if (playbackState == 1) stopRecording();
            else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) startRecording();
            else requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
        } else if (id == R.id.btn_play) {
            if (playbackState == 2) {
                resetPlayer();
                playbackState = 4;
            } else {
                startPlayback();
            }
            updateControls();
        } else if (id == R.id.btn_save) {
            askName(true);
        } else if (id == R.id.recording_name) {
            askName(false);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == REQUEST_AUDIO) startRecording();
    }

    public final void startRecording() {
        resetPlayer();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(tempFile.getPath());
            recorder.prepare();
            recorder.start();
            playbackState = 1;
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            showDef();
        }
        updateControls();
    }

    public final void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        playbackState = 4;
        updateControls();
    }

    public final void startPlayback() {
        resetPlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(new PlaybackStartListener(this));
        player.setOnCompletionListener(new PlaybackCompletionListener(this));
        player.setOnErrorListener(new PlaybackErrorListener(this));
        try {
            player.setDataSource(tempFile.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            new PlaybackErrorListener(this).onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** The name dialog; with save the recording is saved once it is closed. */
    public final void askName(boolean save) {
        EditText field = new EditText(this);
        field.setText(recordingName);
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(getLocalizedString(R.string.meinlafe_));
        dialog.setCustomView(field);
        dialog.setPositiveButton(getLocalizedString(R.string.otunt_bko),
                save ? new SaveRecordingNameCallback(this, field) : new SaveRecordingNameOnlyCallback(this, field));
        dialog.setNegativeButton(getLocalizedString(R.string.nuoe_ctbtalnc), null);
        showDialog(dialog);
    }

    /**
     * Saves the recording at recordingPath (through the media store on scoped storage), adds it to
     * the library and returns it to the caller.
     */
    public void showSaveOptions() {
        if (playbackState == 1) stopRecording();
        resetPlayer();
        File target = new File(recordingPath);
        long id;
        OutputStream out = null;
        InputStream in = null;
        try {
            Uri uri = null;
            if (AppUtils.isScopedStorage()) {
                Pair<Uri, OutputStream> output = MediaStoreFilesKt.openAudioOutput(target.getParent(), target.getName(), 0, "audio/mp4a-latm", 0);
                uri = output.first;
                out = output.second;
            } else {
                target.getParentFile().mkdirs();
                out = new FileOutputStream(target);
            }
            in = new FileInputStream(tempFile);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            in.close();
            out.close();
            if (uri != null) MediaStoreFilesKt.clearPendingFlag(uri);
            id = uri != null ? ContentUris.parseId(uri) : MediaManager.getInstance().makeId(target.lastModified(), target.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(in);
            closeQuietly(out);
            showDef();
            return;
        }
        FileItem item = new FileItem(id, recordingName, target.getPath());
        new TrackActions().insertTrack(item);
        tempFile.delete();
        setResult(RESULT_OK, new Intent().putExtra("RET", item));
        finish();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        resetPlayer();
        super.onDestroy();
    }
}
