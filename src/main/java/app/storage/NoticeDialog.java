package app.storage;

import com.tyukla.forel.okun.R;

import app.ads.AdActivity;
import app.dialog.CustomDialog;
import app.sync.SyncManager;

/**
 * A notice from the sync data. Its button records the notice's code as the last one shown, so
 * the same notice does not come back.
 */
public class NoticeDialog extends CustomDialog implements CustomDialog.ButtonClickListener {
    public final int code;
    public final int flags;

    public NoticeDialog(AdActivity host, String label, String message, int code, int flags) {
        super(host);
        this.code = code;
        this.flags = flags;
        setTitle(label);
        setMessage(message);
        setPositiveButton(host.getLocalizedString(R.string.otunt_bko), this);
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        SyncManager.State.save(host, code);
        dismiss();
    }
}
