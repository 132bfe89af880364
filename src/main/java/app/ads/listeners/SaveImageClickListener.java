/*
 * Saves the currently selected preview image as a 500x500 JPEG in the host's private files
 * directory. The file's Uri goes back to the playlist activity through deliverResult, and the
 * dialog then closes.
 */
package app.ads.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.dialog.CustomDialog;
import app.main.BasePlaylistActivity;

import java.io.File;
import java.io.FileOutputStream;

public final class SaveImageClickListener
    implements CustomDialog.ButtonClickListener
{
    public final ImagePreviewTask owner;
    public final BasePlaylistActivity restorer;

    public SaveImageClickListener(ImagePreviewTask owner, BasePlaylistActivity restorer)
    {
        this.owner = owner;
        this.restorer = restorer;
    }

    @Override
    public final void onButtonClick(CustomDialog dialog, int which)
    {
        ImagePreviewTask imagePreviewTask = owner;
        BasePlaylistActivity restorer = this.restorer;
        // With no selection, no result is delivered and the dialog only closes.
        boolean selectionNull = (imagePreviewTask.selection == null);

        if(!selectionNull)
        {
            Intent intent = new Intent();
            Uri data = null;
            Bitmap decodedImage = imagePreviewTask.selection.items
                .get(imagePreviewTask.selection.index)
                .bitmap;

            try
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                final int SQUARE_SIZE = 500;
                // Scaled to a fixed 500x500 square regardless of the source aspect ratio.
                decodedImage = Bitmap.createScaledBitmap(decodedImage, SQUARE_SIZE, SQUARE_SIZE, true);

                File img = new File(imagePreviewTask.host.getFilesDir(),
                    "Image" + System.currentTimeMillis() + ".jpeg");
                // openFileOutput writes into the getFilesDir directory, so img's absolute path
                // names the file just written; the millisecond timestamp keeps repeated saves
                // distinct.
                FileOutputStream fileOutputStream = imagePreviewTask.host.openFileOutput(img.getName(), Context.MODE_PRIVATE);
                decodedImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                String filePath = img.getAbsolutePath();
                data = Uri.fromFile(new File(filePath));
            }
            catch(Exception e)
            {
            }

            // -1 equals Activity.RESULT_OK. Any failure leaves data null, which sends
            // RESULT_CANCELED with no Uri.
            int OK = -1;
            restorer.deliverResult(data != null ? OK : Activity.RESULT_CANCELED, intent.setData(data));
        }

        dialog.dismiss();
    }
}
