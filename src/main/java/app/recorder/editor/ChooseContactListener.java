/*
 * Reports the choose-contact choice by passing the button's own view id to the dialog's
 * sendChoice.
 */
package app.recorder.editor;

import android.view.View;

import com.tyukla.forel.okun.R;

public final class ChooseContactListener implements View.OnClickListener {
    public final AfterSaveActionDialog dialog;

    public ChooseContactListener(AfterSaveActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.sendChoice(R.id.button_choose_contact);
    }
}
