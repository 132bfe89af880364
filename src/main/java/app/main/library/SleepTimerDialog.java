package app.main.library;

import com.tyukla.forel.okun.R;

import app.ads.AdActivity;
import app.dialog.CustomDialog;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The sleep timer: a choice of minutes; playback stops when they have passed.
 */
public class SleepTimerDialog extends CustomDialog implements CustomDialog.ItemSelectListener {
    public static final int[] MINUTES = {5, 10, 15, 30, 45, 60, 90, 120};

    public SleepTimerDialog(AdActivity host) {
        super(host);
        setTitle(host.getLocalizedString(R.string.feesr_redelw_mair_prto));
        String[] labels = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) labels[i] = String.valueOf(MINUTES[i]);
        setItems(labels, this);
    }

    @Override
    public void onItemSelect(CustomDialog dialog, int position, long id) {
        AppHolder.instance.playbackController.scheduleAlarm(MINUTES[position] * 60000L);
        dismiss();
    }
}
