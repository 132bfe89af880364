/*
 * Reports the do-nothing choice by sending the button's view id through sendChoice.
 */
package app.recorder.editor;

import android.view.View;

import com.tyukla.forel.okun.R;

public final class DoNothingListener implements View.OnClickListener {
    public final AfterSaveActionDialog dialog;

    public DoNothingListener(AfterSaveActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.sendChoice(R.id.button_do_nothing);
    }
}
