/*
 * Reports the make-default choice by passing the button's own view id to sendChoice.
 */
package app.recorder.editor;

import android.view.View;

import com.tyukla.forel.okun.R;

public final class MakeDefaultListener implements View.OnClickListener {
    public final AfterSaveActionDialog dialog;

    public MakeDefaultListener(AfterSaveActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.sendChoice(R.id.button_make_default);
    }
}
