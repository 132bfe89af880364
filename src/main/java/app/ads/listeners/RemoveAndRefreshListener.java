package app.ads.listeners;

import app.artwork.ArtworkCache;
import app.dialog.CustomDialog;
import app.library.items.MediaItem;
import app.main.BasePlaylistActivity;
import app.main.BaseSearchActivity;

/**
 * "Remove image": the item's own artwork is dropped, and its page shows the default again.
 */
public final class RemoveAndRefreshListener implements CustomDialog.ButtonClickListener {
    public final MediaItem item;
    public final BasePlaylistActivity owner;

    public RemoveAndRefreshListener(MediaItem item, BasePlaylistActivity owner) {
        this.item = item;
        this.owner = owner;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        ArtworkCache.getInstance().invalidate(item);
        if (owner instanceof BaseSearchActivity && ((BaseSearchActivity) owner).itemListener != null)
            ((BaseSearchActivity) owner).itemListener.notifyItemChanged(item, -4, "0.img");
        dialog.dismiss();
    }
}
