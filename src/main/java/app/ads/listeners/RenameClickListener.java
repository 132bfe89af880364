/*
 * Confirm-button handler of a rename dialog, with two modes chosen by the renaming flag. Without
 * it, the handler stores a RENAME pending action for the item in AppHolder and requests storage
 * access. With it, the handler reads the typed name and starts an edit only when the name is
 * non-blank and differs from the item's title.
 */
package app.ads.listeners;

import android.widget.EditText;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;
import app.dialog.CustomDialog;
import app.library.items.MediaItem;
import app.storage.StorageAccess;
import app.entity.dialog.EntityActions;

public final class RenameClickListener
    implements CustomDialog.ButtonClickListener
{
    public final EntityActions parent;
    public final boolean renaming;
    public final MediaItem item;
    public final BaseActivity holder;
    public final EditText nameInput;

    public RenameClickListener(EntityActions parent, boolean renaming, MediaItem item,
                        BaseActivity holder, EditText nameInput)
    {
        this.parent = parent;
        this.renaming = renaming;
        this.item = item;
        this.holder = holder;
        this.nameInput = nameInput;
    }

    @Override
    public final void onButtonClick(CustomDialog dialog, int which)
    {
        EntityActions entityActions = parent;
        boolean renaming = this.renaming;
        MediaItem songFile = this.item;
        BaseActivity holder = this.holder;
        EditText editText = this.nameInput;

        String message;

        // The dialog stays open on this path; only the storage request is made.
        if(!renaming)
        {
            AppHolder.instance.pendingAction = new AppHolder.PendingAction(AppHolder.PendingAction.ActionType.RENAME, songFile);
            StorageAccess.getInstance().requestAccess(holder, false, false);
        }
        else
        {
            message = editText.getText().toString();

            // A name of only spaces, or one equal to the current title, closes the dialog without
            // an edit.
            if(!message.equals("")
                    && message.trim().length() > 0
                    && !songFile.title.equals(message))
            {
                holder.showProgress();
                // The edit runs off the UI thread behind the progress indicator; the dialog closes
                // right after the thread starts, not when the edit finishes.
                Thread thread = new Thread(new TrackEditTask(entityActions, songFile, message, holder));
                thread.start();
                dialog.dismiss();
            }
            else
            {
                dialog.dismiss();
            }
        }
    }
}
