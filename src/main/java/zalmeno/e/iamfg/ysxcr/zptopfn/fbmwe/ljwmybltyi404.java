package zalmeno.e.iamfg.ysxcr.zptopfn.fbmwe;

import android.app.Activity;
import android.content.Intent;

import app.library.items.FileItem;
import app.library.items.MediaItem;
import app.main.BasePlaylistActivity;
import app.theme.settings.SettingsActivity;
import ringtone.editor.RecorderActivity;
import ringtone.editor.RingtoneEditorActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * Opens the recorder, the ringtone editor and the settings screen for the drawer and the track
 * menu, which reach this class by name. The recorder answers request 12 (its recording then goes
 * to the editor), the editor request 1 (its saved file joins the library), the settings 55.
 */
public class ljwmybltyi404 {
    public final Activity activity;
    public MediaItem track;

    public ljwmybltyi404(BaseActivity activity) {
        this.activity = activity;
    }

    public ljwmybltyi404(BasePlaylistActivity activity, MediaItem track) {
        this.activity = activity;
        this.track = track;
    }

    public void callRecordActivity() {
        activity.startActivityForResult(new Intent(activity, RecorderActivity.class), 12);
    }

    public void callSettingPreferenceActivity() {
        activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 55);
    }

    public void callAudioEditorActivity(Intent data) {
        FileItem item = (FileItem) data.getSerializableExtra("RET");
        if (item != null) openEditor(item.path, item.itemId);
    }

    public void callAudioEditorActivity(long id) {
        openEditor(null, id);
    }

    public void callAudioEditorActivity(String path) {
        openEditor(path, -1);
    }

    /** A track is given its use (ringtone, alarm, notification) in the editor. */
    public void assignTo() {
        openEditor(track.path, track.itemId);
    }

    public final void openEditor(String path, long id) {
        activity.startActivityForResult(new Intent(activity, RingtoneEditorActivity.class).putExtra("path", path).putExtra("_id", id), 1);
    }
}
