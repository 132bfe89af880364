/*
 * Applies a typed recording name without going any further. Non-empty input updates the recorder's
 * name, nameView and path (external storage root, "Recording" folder, name plus extension). The
 * dialog is then dismissed, but unlike the save-name flow it does not open the save options.
 */
package app.recorder.editor;

import android.os.Environment;
import android.widget.EditText;

import java.io.File;

import app.dialog.CustomDialog;

import ringtone.editor.RecorderActivity;

public final class SaveRecordingNameOnlyCallback implements CustomDialog.ButtonClickListener {
    public final RecorderActivity recorder;
    public final EditText nameField;

    public SaveRecordingNameOnlyCallback(RecorderActivity recorder, EditText editText) {
        this.recorder = recorder;
        this.nameField = editText;
    }

    @Override
    public final void onButtonClick(CustomDialog customDialog, int n) {
        RecorderActivity target = this.recorder;
        EditText input = this.nameField;
        String name = input.getText().toString();
        // Empty input leaves recordingName and recordingPath as they were.
        if (name != null && name.length() > 0) {
            target.recordingName = name;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            stringBuilder.append(File.separator);
            stringBuilder.append("Recording");
            stringBuilder.append(File.separator);
            stringBuilder.append(target.recordingName);
            stringBuilder.append(target.extension);
            target.recordingPath = stringBuilder.toString();
            target.nameView.setText(target.recordingName);
        }
        // Only closes the dialog; the recorder gets no further call.
        customDialog.dismiss();
    }
}
