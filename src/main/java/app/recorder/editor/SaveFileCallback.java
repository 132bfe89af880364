/*
 * Sends the save request: the name field's text goes into obj and the spinner position into arg1,
 * then the dialog is dismissed.
 */
package app.recorder.editor;

import app.dialog.CustomDialog;

public final class SaveFileCallback implements CustomDialog.ButtonClickListener {
    public final SaveFileDialog dialog;

    public SaveFileCallback(SaveFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onButtonClick(CustomDialog customDialog, int n) {
        SaveFileDialog saveDialog = this.dialog;
        // obj holds the EditText's CharSequence rather than a String.
        saveDialog.replyMessage.obj = saveDialog.fileNameField.getText();
        // Positions follow SaveFileDialog's list order: 0 music, 1 alarm, 2 notification, 3
        // ringtone.
        saveDialog.replyMessage.arg1 = saveDialog.typeSpinner.getSelectedItemPosition();
        saveDialog.replyMessage.sendToTarget();
        saveDialog.dismiss();
    }
}
