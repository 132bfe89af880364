package ringtone.editor;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import java.io.File;
import java.util.Locale;

import app.background.AppSettings;
import app.dialog.CustomDialog;
import app.recorder.editor.AfterSaveActionDialog;
import app.recorder.editor.AudioPlayerFragment;
import app.recorder.editor.DismissAndFinishCallback;
import app.recorder.editor.FinishActivityCallback;
import app.recorder.editor.InterruptAndFinishCallback;
import app.recorder.editor.RecordingSaver;
import app.recorder.editor.SaveFileDialog;
import app.recorder.editor.SetRingtoneCallback;
import app.storage.AppUtils;
import app.theme.settings.SettingsActivity;
import ringtone.editor.audio.soundfile.SoundFile;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * The ringtone editor: loads a sound file ("path", or the media id "_id"), shows its waveform,
 * lets the user choose a part with two seek bars, plays it and saves it (SaveFileDialog: name and
 * use) through RecordingSaver. After the save a ringtone may become the default or a contact's
 * ringtone, an alarm or notification sound the default; music just returns.
 */
public class RingtoneEditorActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Handler.Callback {
    public static final int MSG_SAVE = 1, MSG_AFTER_SAVE = 2, REQUEST_CONTACT = 245;

    /** The chosen part, in frames. */
    public static class Selection {
        public int startPixel;
        public int endPixel;
    }

    public volatile boolean isLoading;
    public Thread loaderThread;
    /** 0 music, 1 alarm, 2 notification, 3 ringtone (SaveFileDialog's order). */
    public int ringtoneType;
    public SoundFile soundFile;
    public AudioPlayerFragment editorFragment;
    public WaveformView mainWaveform;
    public final Selection startSelection = new Selection();
    public SeekBar startSeek, endSeek;
    public TextView selectionText;
    public String baseName;
    public boolean pendingOptions, pendingDefault;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public final Runnable stopPlayback = new Runnable() {
        @Override
        public void run() {
            if (editorFragment.player != null && editorFragment.player.isPlaying()) editorFragment.player.pause();
        }
    };

    public static int timeToPixel(RingtoneEditorActivity activity, double seconds) {
        return (int) (seconds * activity.soundFile.sampleRate / SoundFile.SAMPLES_PER_FRAME + 0.5);
    }

    /**
     * A free path for the title in the folder AppSettings gives for the chosen use; null for an
     * empty title (nothing is saved then).
     */
    public static CharSequence makeOutputFileName(RingtoneEditorActivity activity, CharSequence title, String extension) {
        String name = title.toString().replaceAll("[\\\\/:*?\"<>|]", "").trim();
        if (name.isEmpty()) return null;
        String[] keys = {"music_path", "alarm_path", "notif_path", "ringtone_path"};
        String folder = AppSettings.getInstance().getPath(keys[activity.ringtoneType]);
        if (!folder.endsWith("/")) folder += "/";
        for (int i = 0; i < 100; i++) {
            String path = folder + name + (i == 0 ? "" : String.valueOf(i)) + extension;
            if (!new File(path).exists()) return path;
        }
        return null;
    }

    public String getMimeType(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".m4a") ? "audio/mp4a-latm" : lower.endsWith(".wav") ? "audio/wav" : "audio/mpeg";
    }

    public boolean isPlayerReady() {
        return AudioPlayerFragment.isPrepared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (redirected) return;
        setContentView(R.layout.ringtone_editor);
        mainWaveform = findViewById(R.id.waveform);
        mainWaveform.selection = startSelection;
        selectionText = findViewById(R.id.selection_text);
        startSeek = findViewById(R.id.start_seek);
        endSeek = findViewById(R.id.end_seek);
        startSeek.setOnSeekBarChangeListener(this);
        endSeek.setOnSeekBarChangeListener(this);
        findViewById(R.id.btn_play).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        ((TextView) findViewById(R.id.btn_play)).setText(getLocalizedString(R.string.editor_play));
        ((TextView) findViewById(R.id.btn_save)).setText(getLocalizedString(R.string.tsebvtno_au));

        editorFragment = (AudioPlayerFragment) getSupportFragmentManager().findFragmentByTag("player");
        if (editorFragment == null) {
            editorFragment = new AudioPlayerFragment();
            editorFragment.filePath = getIntent().getStringExtra("path");
            editorFragment.sourceId = getIntent().getLongExtra("_id", -1);
            editorFragment.fileUri = editorFragment.filePath == null || AppUtils.isScopedStorage() && editorFragment.sourceId >= 0
                    ? AppUtils.audioUriFromId(editorFragment.sourceId) : Uri.fromFile(new File(editorFragment.filePath));
            getSupportFragmentManager().beginTransaction().add(editorFragment, "player").commitNow();
        }
        String path = editorFragment.filePath;
        if (path == null) try (Cursor row = getContentResolver().query(editorFragment.fileUri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            path = row != null && row.moveToFirst() ? row.getString(0) : editorFragment.fileUri.getLastPathSegment();
        }
        baseName = new File(path).getName().replaceFirst("\\.[^.]*$", "");
        ((TextView) findViewById(R.id.editor_title)).setText(baseName);
        if (editorFragment.soundFile != null) {
            showSoundFile(editorFragment.soundFile);
            return;
        }
        isLoading = true;
        final Uri uri = editorFragment.fileUri;
        loaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SoundFile loaded = null;
                try {
                    loaded = SoundFile.create(RingtoneEditorActivity.this, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final SoundFile result = loaded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoading) loaded(result);
                    }
                });
            }
        });
        loaderThread.start();
    }

    public final void loaded(SoundFile loaded) {
        loaderThread = null;
        if (loaded == null) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getLocalizedString(R.string.rrero));
            dialog.setMessage(getLocalizedString(R.string.siamveeog_ae_t_rcag_nrori_lfdls));
            dialog.setPositiveButton(getLocalizedString(R.string.otunt_bko), new FinishActivityCallback(this));
            showDialog(dialog);
            return;
        }
        editorFragment.soundFile = loaded;
        showSoundFile(loaded);
        isLoading = false;
        editorFragment.getPlayer();
    }

    public final void showSoundFile(SoundFile loaded) {
        soundFile = loaded;
        mainWaveform.soundFile = loaded;
        startSeek.setMax(loaded.frameCount);
        endSeek.setMax(loaded.frameCount);
        endSeek.setProgress(loaded.frameCount);
        startSelection.endPixel = loaded.frameCount;
        updateSelection();
    }

    public final void updateSelection() {
        selectionText.setText(String.format(Locale.ROOT, "%.2f - %.2f", mainWaveform.pixelsToSeconds(startSelection.startPixel),
                mainWaveform.pixelsToSeconds(startSelection.endPixel)));
        mainWaveform.invalidate();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == startSeek) startSelection.startPixel = Math.min(progress, startSelection.endPixel);
        else startSelection.endPixel = Math.max(progress, startSelection.startPixel);
        updateSelection();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        if (isLoading) return;
        if (v.getId() == R.id.btn_play) {
            MediaPlayer player = editorFragment.getPlayer();
            if (player == null || !isPlayerReady()) return;
            if (player.isPlaying()) {
                player.pause();
                return;
            }
            player.seekTo((int) (mainWaveform.pixelsToSeconds(startSelection.startPixel) * 1000));
            player.start();
            handler.removeCallbacks(stopPlayback);
            handler.postDelayed(stopPlayback, (long) (mainWaveform.pixelsToSeconds(startSelection.endPixel - startSelection.startPixel) * 1000));
        } else if (v.getId() == R.id.btn_save) {
            showDialog(new SaveFileDialog(this, baseName, Message.obtain(handler, MSG_SAVE)));
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_SAVE) {
            ringtoneType = message.arg1;
            new RecordingSaver(this, message.obj.toString()).start();
        } else if (message.arg1 == R.id.button_make_default) {
            pendingDefault = true;
            if (requestWriteSettings()) onPermissionGranted(234);
        } else if (message.arg1 == R.id.button_choose_contact) {
            if (requestContactsPermission(true)) onPermissionGranted(244);
        } else {
            finish();
        }
        return true;
    }

    /** What may follow a save, by the use it was saved for. */
    public void showSaveOptions() {
        if (ringtoneType == 0) {
            finish();
        } else if (ringtoneType == 3) {
            showDialog(new AfterSaveActionDialog(this, Message.obtain(handler, MSG_AFTER_SAVE)));
        } else if (!requestWriteSettings()) {
            pendingOptions = true;
        } else {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getLocalizedString(R.string.em_tddeomaetf_ndse_itwuru_la_ns));
            dialog.setPositiveButton(getLocalizedString(R.string.otunt_bko), new SetRingtoneCallback(this, editorFragment.fileUri));
            dialog.setNegativeButton(getLocalizedString(R.string.nuoe_ctbtalnc), new DismissAndFinishCallback(this));
            showDialog(dialog);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == 234 && pendingOptions) {
            pendingOptions = false;
            showSaveOptions();
        } else if (requestCode == 234 && pendingDefault) {
            pendingDefault = false;
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, editorFragment.fileUri);
            finish();
        } else if (requestCode == 244) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CONTACT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CONTACT) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, editorFragment.fileUri.toString());
                getContentResolver().update(data.getData(), values, null, null);
                finish();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** The save dialog's folder row: the folders are set in the settings screen. */
    @Override
    public void onAdFailed() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void onBackPressed() {
        if (!isLoading) {
            super.onBackPressed();
        } else if (!dismissCurrentDialog()) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getLocalizedString(R.string.nuoe_ctbtalnc));
            dialog.setPositiveButton(getLocalizedString(R.string.otunt_bko), new InterruptAndFinishCallback(this));
            dialog.setNegativeButton(getLocalizedString(R.string.nuoe_ctbtalnc), null);
            showDialog(dialog);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(stopPlayback);
        isLoading = false;
        if (loaderThread != null) {
            loaderThread.interrupt();
            loaderThread = null;
        }
        super.onDestroy();
    }
}
