/*
 * Positive-button handler for the new-playlist dialog: on click it hands the edit text's contents
 * to the activity's createPlaylist, then dismisses the dialog.
 */
package app.ui.pages;

import app.dialog.CustomDialog;
import app.main.BasePlaylistActivity;

import app.audio.effects.ui.text.widgets.CustomEditText;

public final class AddPlaylistClickListener implements CustomDialog.ButtonClickListener {

    public final BasePlaylistActivity presenter;

    public final CustomEditText input;

    @Override
    public final void onButtonClick(CustomDialog dialog, int n) {
        // The text is read when the button is clicked, so it holds whatever the user typed by
        // then.
        presenter.createPlaylist(input.getText().toString());
        dialog.dismiss();
    }

    public AddPlaylistClickListener(BasePlaylistActivity activity, CustomEditText input) {
        this.presenter = activity;
        this.input = input;
    }
}
