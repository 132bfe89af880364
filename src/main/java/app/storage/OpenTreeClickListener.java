/*
 * Dialog button handler that opens the system picker for a document tree when button 1 is pressed.
 * The dialog is dismissed for every button.
 */
package app.storage;

import android.content.Intent;

import app.ads.AdActivity;
import app.dialog.CustomDialog;

public final class OpenTreeClickListener implements CustomDialog.ButtonClickListener  {
    public final ExternalStorage host;
    public final AdActivity hostActivity;

    public OpenTreeClickListener(ExternalStorage host, AdActivity hostActivity) {
        this.host = host;
        this.hostActivity = hostActivity;
    }

    @Override
    public final void onButtonClick(CustomDialog customDialog, int button) {
        if (button == 1) {
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            // read, write, persistable and prefix URI permission grants
            intent.addFlags(195);
            // Extra hints for how the picker displays storage roots and file details.
            intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
            intent.putExtra("android.content.extra.FANCY", true);
            intent.putExtra("android.content.extra.SHOW_FILESIZE", true);
            // The chosen tree is delivered to hostActivity's onActivityResult with request code 3.
            hostActivity.startActivityForResult(intent, 3);
        }
        customDialog.dismiss();
    }
}
