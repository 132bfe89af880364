package core.app.media.audio.base.converter;

import app.audio.convert.AudioConverterActivity;
import app.dialog.CustomDialog;

/**
 * Closes the list of inputs; the screen then takes the inputs that are left.
 */
public class ConvertedFilesListener implements CustomDialog.ButtonClickListener {
    public final AudioConverterActivity activity;

    public ConvertedFilesListener(AudioConverterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        dialog.dismiss();
        activity.loadInputs();
    }
}
