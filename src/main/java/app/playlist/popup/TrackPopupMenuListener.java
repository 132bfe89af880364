/*
 * Base handler for a track popup menu. It holds the host activity, the AppHolder singleton, and
 * either one MediaItem or a selection list. It handles shared track actions: opening the ringtone
 * editor, tag editing, assigning, renaming, changing the image, format conversion and lyrics.
 * Several of these actions are looked up by name on a separate class and invoked by reflection.
 * Subclasses supply canPerform, which is consulted before rename, and call this method for ids
 * they do not handle.
 */
package app.playlist.popup;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;
import app.library.items.MediaItem;
import app.library.items.Track;
import app.main.BasePlaylistActivity;
import app.media.library.ItemList;
import app.storage.AppUtils;
import app.storage.ToastWrapper;
import ringtone.editor.RingtoneEditorActivity;

import java.lang.reflect.Method;

public abstract class TrackPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    public BasePlaylistActivity host;
    public AppHolder app;
    public MediaItem track;
    public ItemList<MediaItem> selection;
    /**
     * When false, editing, tag editing and conversion are refused with a toast; the selection
     * constructor always sets it to true.
     */
    public boolean enabled = true;

    public TrackPopupMenuListener(BasePlaylistActivity host, MediaItem track, boolean enabled) {
        this.host = host;
        this.track = track;
        this.enabled = enabled;
        app = AppHolder.instance;
    }

    public TrackPopupMenuListener(BasePlaylistActivity host, ItemList<MediaItem> selection) {
        this.host = host;
        this.selection = selection;
        enabled = true;
        app = AppHolder.instance;
    }

    /**
     * Decides whether an action may run now; a false result skips rename here.
     */
    public abstract boolean canPerform(int menuId);

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_edit:
                if (!enabled) {
                    ToastWrapper.makeCustomToast(host, host.getLocalizedString(R.string.fs_lm_pcadtnoaeilnugpie_l),
                            Toast.LENGTH_LONG).show();
                    return true;
                }

                // Playback stops here even when the launch below fails.
                app.playbackController.stopPlayback();
                try {
                    Intent editor = new Intent(host, RingtoneEditorActivity.class);
                    // Under scoped storage the editor gets the media id, otherwise the file path.
                    if (AppUtils.isScopedStorage()) {
                        editor.putExtra("_id", track.itemId);
                    } else {
                        editor.putExtra("path", track.path);
                    }
                    // Request code 1 is shared with menu_assign_to, so a result handler cannot
                    // tell the two launches apart by code.
                    host.startActivityForResult(editor, 1);
                } catch (Exception exception) {

                }
                // true is returned whether or not the editor could be opened, so the menu always
                // counts this click as handled.
                return true;

            case R.id.menu_tag_edit:
                if (!enabled) {
                    ToastWrapper.makeCustomToast(host, host.getLocalizedString(R.string.fs_lm_pcadtnoaeilnugpie_l),
                            Toast.LENGTH_LONG).show();
                    return true;
                }

                // If the track is the current one, it is cleared from the controller before the
                // tag editor opens.
                if (track.equals(app.playbackController.getCurrentTrack())) {
                    app.playbackController.clearCurrent();
                }
                try {
                    // The class and method are found by name at run time. Any exception from
                    // lookup, construction or the call is caught, and the click still returns
                    // true.
                    Class<?> clazz = Class.forName("app.entity.dialog.EntityActions");
                    Object callerManager = clazz.getConstructor().newInstance();
                    Method method = clazz.getDeclaredMethod("callTagEditorActivity", BaseActivity.class, MediaItem.class);
                    method.invoke(callerManager, host, track);
                } catch (Exception exception) {

                }

                return true;

            case R.id.menu_assign_to:
                // Unlike menu_edit, both the path and the id are passed whatever the storage mode,
                // and playback is not stopped.
                try {
                    // The track is given its use (ringtone, alarm, notification) in the editor.
                    host.startActivityForResult(new Intent(host, RingtoneEditorActivity.class)
                            .putExtra("path", track.path).putExtra("_id", track.itemId), 1);
                } catch (Exception exception) {

                }
                return true;

            case R.id.menu_rename:
                // Rename runs only if the subclass allows it; in TrackMenuListener a false result
                // also starts a document-tree request.
                if (canPerform(id)) {
                    try {
                        Class<?> clazz = Class.forName("app.entity.dialog.EntityActions");
                        Object callerManager = clazz.getConstructor().newInstance();
                        // getMethod finds only public methods, including inherited ones, while the
                        // other lookups use getDeclaredMethod, which finds only methods declared
                        // on the class itself.
                        Method method = clazz.getMethod("renameEntity", BasePlaylistActivity.class, MediaItem.class);
                        method.invoke(callerManager, host, track);
                    } catch (Exception exception) {

                    }
                }
                return true;

            case R.id.menu_change_image:
                try {
                    Class<?> clazz = Class.forName("app.entity.dialog.EntityActions");
                    Object callerManager = clazz.newInstance();
                    Method method = clazz.getDeclaredMethod("changeEntityImage", BasePlaylistActivity.class, MediaItem.class);
                    method.invoke(callerManager, host, track);
                } catch (Exception exception) {

                }
                return true;
            case R.id.menu_format_conversion:
                if (!enabled) {
                    ToastWrapper.makeCustomToast(host, host.getLocalizedString(R.string.fs_lm_pcadtnoaeilnugpie_l),
                            Toast.LENGTH_LONG).show();
                } else {
                    // A single track is wrapped into a new list stored in the field, so conversion
                    // always receives a list.
                    if (selection == null) {
                        selection = new ItemList<>();
                        selection.add(track);
                    }
                    host.convertTracks(selection);
                }
                // break leads to the final return true, so this click is reported as handled.
                break;
            case R.id.menu_lyrics:
                try {
                    Class<?> clazz = Class.forName("app.entity.dialog.EntityActions");
                    Object callerManager = clazz.newInstance();
                    Method method = clazz.getDeclaredMethod("getLyrics", BaseActivity.class, Track.class);
                    // track must be a Track here or the cast throws, and that exception is caught
                    // like the others.
                    method.invoke(callerManager, host, (Track) track);
                } catch (Exception exception) {

                }
                return true;
            default:
                // Unknown ids return false, so the popup treats the click as unhandled.
                return false;
        }

        return true;
    }

}
