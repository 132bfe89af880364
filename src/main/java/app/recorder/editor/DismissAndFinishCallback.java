/*
 * Closes the given dialog and then finishes the editor activity; the clicked button index n is
 * ignored.
 */
package app.recorder.editor;

import app.dialog.CustomDialog;

import ringtone.editor.RingtoneEditorActivity;

public final class DismissAndFinishCallback implements CustomDialog.ButtonClickListener {
    public final RingtoneEditorActivity activity;

    public DismissAndFinishCallback(RingtoneEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonClick(CustomDialog customDialog, int n) {
        customDialog.dismiss();
        this.activity.finish();
    }
}
