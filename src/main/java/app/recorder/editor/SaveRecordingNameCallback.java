/*
 * Handles the recording-name dialog's confirm button. A non-empty name is stored on the recorder,
 * along with a path made from the external storage root, a "Recording" folder, the name and the
 * recorder's extension, and the name is shown in nameView. The dialog is then dismissed and the
 * save options are opened.
 */
package app.recorder.editor;

import android.os.Environment;
import android.widget.EditText;

import java.io.File;

import app.dialog.CustomDialog;

import ringtone.editor.RecorderActivity;

public final class SaveRecordingNameCallback implements CustomDialog.ButtonClickListener {
    public final RecorderActivity recorder;
    public final EditText nameField;

    public SaveRecordingNameCallback(RecorderActivity recorder, EditText editText) {
        this.recorder = recorder;
        this.nameField = editText;
    }

    @Override
    public final void onButtonClick(CustomDialog customDialog, int n) {
        RecorderActivity target = this.recorder;
        EditText input = this.nameField;
        String name = input.getText().toString();
        // An empty entry keeps the previous name and path.
        if (name != null && name.length() > 0) {
            target.recordingName = name;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            stringBuilder.append(File.separator);
            stringBuilder.append("Recording");
            stringBuilder.append(File.separator);
            stringBuilder.append(target.recordingName);
            stringBuilder.append(target.extension);
            // For name "take1" this gives the storage root, then "/Recording/take1", then the
            // extension.
            target.recordingPath = stringBuilder.toString();
            target.nameView.setText(target.recordingName);
        }
        customDialog.dismiss();
        // Runs even when the name was empty, so the save options still appear.
        this.recorder.showSaveOptions();
    }
}
