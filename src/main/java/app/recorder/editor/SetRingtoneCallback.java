/*
 * Makes the saved file's Uri the system default sound for the editor's type, then closes the
 * dialog and the activity.
 */
package app.recorder.editor;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import app.dialog.CustomDialog;

import ringtone.editor.RingtoneEditorActivity;

public final class SetRingtoneCallback implements CustomDialog.ButtonClickListener {
    public final RingtoneEditorActivity activity;
    public final Uri ringtoneUri;

    public SetRingtoneCallback(RingtoneEditorActivity activity, Uri ringtoneUri) {
        this.activity = activity;
        this.ringtoneUri = ringtoneUri;
    }

    @Override
    public final void onButtonClick(CustomDialog customDialog, int n) {
        Context context = this.activity.getBaseContext();
        Uri value = this.ringtoneUri;
        // ringtoneType 2 maps to RingtoneManager.TYPE_NOTIFICATION (2); every other value maps to
        // TYPE_ALARM (4).
        int type = this.activity.ringtoneType == 2 ? 2 : 4;
        RingtoneManager.setActualDefaultRingtoneUri(context, type, value);
        customDialog.dismiss();
        this.activity.finish();
    }
}
