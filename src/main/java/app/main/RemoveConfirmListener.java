package app.main;

import app.dialog.CustomDialog;
import app.library.items.MediaItem;
import app.media.library.ItemList;
import app.storage.StorageAccess;

/**
 * The delete dialog's confirm button. Where some location can't be written, storage access is
 * asked for instead; otherwise the items are expanded to their tracks on a worker thread (kept in
 * the recycle bin when its box is checked), and onTracksResolved removes them.
 */
public class RemoveConfirmListener implements CustomDialog.ButtonClickListener {
    public final BasePlaylistActivity activity;
    public final boolean writable;
    public final ItemList<MediaItem> items;
    public final boolean[] moveToRecycleBin;

    public RemoveConfirmListener(BasePlaylistActivity activity, boolean writable, ItemList<MediaItem> items, boolean[] moveToRecycleBin) {
        this.activity = activity;
        this.writable = writable;
        this.items = items;
        this.moveToRecycleBin = moveToRecycleBin;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        dialog.dismiss();
        if (!writable) {
            StorageAccess.getInstance().requestAccess(activity, false, true);
            return;
        }
        activity.showProgress();
        new Thread(new TrackResolveTask(activity, items, moveToRecycleBin[0])).start();
    }
}
