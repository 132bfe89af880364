package core.lyrics;

import com.tyukla.forel.okun.R;

import app.dialog.CustomDialog;
import app.library.items.Track;
import app.storage.ToastWrapper;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * Looks up a track's lyrics off the UI thread, then closes the wait dialog and shows them (or an
 * error toast when there are none). Nothing is shown once the lookup was cancelled.
 */
public class LyricsRunnable implements Runnable {
    public final LyricsManager manager;
    public final Track track;
    public final BaseActivity activity;

    public LyricsRunnable(LyricsManager manager, Track track, BaseActivity activity) {
        this.manager = manager;
        this.track = track;
        this.activity = activity;
    }

    @Override
    public void run() {
        final String lyrics = manager.find(track);
        if (manager.cancelled) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissCurrentDialog();
                if (lyrics == null) {
                    ToastWrapper.makeCustomToast(activity, activity.getLocalizedString(R.string.rrero), 0).show();
                    return;
                }
                track.setLyrics(lyrics);
                CustomDialog dialog = new CustomDialog(activity);
                dialog.setTitle(track.title);
                dialog.setMessage(lyrics);
                activity.showDialog(dialog);
            }
        });
    }
}
