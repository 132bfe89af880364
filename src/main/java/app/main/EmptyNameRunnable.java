package app.main;

import com.tyukla.forel.okun.R;

import app.storage.ToastWrapper;

/**
 * A playlist needs a name: the hint of the name field is shown again.
 */
public class EmptyNameRunnable implements Runnable {
    public final BasePlaylistActivity activity;

    public EmptyNameRunnable(BasePlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastWrapper.makeCustomToast(activity, activity.getLocalizedString(R.string.ti_l_htn_elangeeplwy_rs_fneodit_eomaa), 0).show();
    }
}
