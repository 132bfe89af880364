package app.ads.listeners;

import android.content.ContentValues;
import android.provider.MediaStore;

import java.io.File;

import app.entity.dialog.EntityActions;
import app.library.items.FileItem;
import app.library.items.MediaItem;
import app.library.items.Playlist;
import app.media.library.MusicDbHelper;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * Renames an item off the UI thread: a playlist in the database, a file on disk (keeping its
 * extension) with its media store row and the library's entry; then closes the progress dialog,
 * or shows the error.
 */
public class TrackEditTask implements Runnable {
    public final EntityActions actions;
    public final MediaItem item;
    public final String name;
    public final BaseActivity activity;

    public TrackEditTask(EntityActions actions, MediaItem item, String name, BaseActivity activity) {
        this.actions = actions;
        this.item = item;
        this.name = name;
        this.activity = activity;
    }

    public boolean rename() {
        if (item instanceof Playlist) {
            item.setTitle(name);
            MusicDbHelper.getInstance(activity).savePlaylist((Playlist) item);
            return true;
        }
        if (item.path == null) return false;
        File from = new File(item.path);
        String fileName = from.getName();
        int dot = fileName.lastIndexOf('.');
        File to = new File(from.getParentFile(), name + (dot > 0 ? fileName.substring(dot) : ""));
        if (to.exists() || !from.renameTo(to)) return false;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, to.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, to.getName());
        values.put(MediaStore.MediaColumns.TITLE, name);
        activity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                MediaStore.MediaColumns.DATA + "=?", new String[]{from.getPath()});
        item.setPath(to.getPath());
        item.setTitle(name);
        if (item instanceof FileItem) AppHolder.instance.musicLibrary.updateItem((FileItem) item);
        return true;
    }

    @Override
    public void run() {
        boolean done;
        try {
            done = rename();
        } catch (Exception e) {
            e.printStackTrace();
            done = false;
        }
        final boolean renamed = done;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissCurrentDialog();
                if (renamed)
                    activity.onEntitiesChanged(new MediaItem[]{item});
                else
                    activity.showDef();
            }
        });
    }
}
