/*
 * Stops a running loader thread, if any, and finishes the editor activity without dismissing the
 * dialog itself.
 */
package app.recorder.editor;

import app.dialog.CustomDialog;

import ringtone.editor.RingtoneEditorActivity;

public final class InterruptAndFinishCallback implements CustomDialog.ButtonClickListener {
    public final RingtoneEditorActivity activity;

    public InterruptAndFinishCallback(RingtoneEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonClick(CustomDialog customDialog, int n) {
        RingtoneEditorActivity target = this.activity;
        Thread thread = target.loaderThread;
        if (thread != null) {
            // interrupt only sets the thread's interrupt flag; the loader must check it to
            // actually stop.
            thread.interrupt();
            // Cleared so the thread is not interrupted a second time.
            target.loaderThread = null;
        }
        target.finish();
    }
}
