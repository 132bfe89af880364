package app.ads;

import android.view.View;

import com.tyukla.forel.okun.R;

/**
 * Clears the screen's transient parts before a dialog takes over or the screen goes: the in-layout
 * toast.
 */
public class UiUpdateTask implements Runnable {
    public final AdActivity activity;

    public UiUpdateTask(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        View toast = activity.findViewById(R.id.custom_toast);
        if (toast != null)
            toast.setVisibility(View.GONE);
    }
}
