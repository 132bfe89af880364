/*
 * Dialog button handler that stores the chosen media item in AppHolder as the pending song,
 * launches the image picker from the owning playlist activity, then closes the dialog. The song is
 * stored before the picker starts.
 */
package app.ads.listeners;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.dialog.CustomDialog;
import app.main.BasePlaylistActivity;
import app.library.items.MediaItem;
import app.media.audio.MediaStoreFilesKt;

public final class DeleteClickListener
    implements CustomDialog.ButtonClickListener
{
    public final MediaItem item;
    public final BasePlaylistActivity owner;

    public DeleteClickListener(MediaItem item, BasePlaylistActivity owner)
    {
        this.item = item;
        this.owner = owner;
    }

    @Override
    public final void onButtonClick(CustomDialog dialog, int which)
    {
        MediaItem song = item;
        BasePlaylistActivity activity = owner;

        AppHolder.instance.setPendingSong(song);
        MediaStoreFilesKt.launchImagePicker(activity);

        dialog.dismiss();
    }
}
