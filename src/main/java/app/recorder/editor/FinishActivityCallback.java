/*
 * Dismisses the dialog and finishes the editor activity, whichever button index n was clicked.
 */
package app.recorder.editor;

import app.dialog.CustomDialog;

import ringtone.editor.RingtoneEditorActivity;

public final class FinishActivityCallback implements CustomDialog.ButtonClickListener {
    public final RingtoneEditorActivity activity;

    public FinishActivityCallback(RingtoneEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonClick(CustomDialog customDialog, int n) {
        customDialog.dismiss();
        this.activity.finish();
    }
}
