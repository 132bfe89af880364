/*
 * Asks the user to pick a document tree for storage access. An inner Runnable closes any open
 * dialog and starts the system tree picker with grant flags and display extras for result code 3.
 * run either starts it at once or first shows an explanation dialog whose positive button runs it
 * and whose negative button goes to FinishClickListener with the skip flag.
 */
package app.storage;

import android.content.Intent;

import app.ads.AdActivity;
import app.dialog.CustomDialog;

import com.tyukla.forel.okun.R;

public class PermissionRequest implements Runnable {
    public final AdActivity activity;
    public final boolean allowSkip;
    public final boolean showDialog;

    /**
     * The storage argument is not kept; only the activity and the two flags are used.
     */
    public PermissionRequest(StorageAccess storage, AdActivity activity, boolean showDialog, boolean allowSkip) {
        this.activity = activity;
        this.showDialog = showDialog;
        this.allowSkip = allowSkip;
    }

    @Override
    public void run() {
        Runnable r = new Runnable() {
            public void run() {
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");

                intent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
                                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);

                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);

                intent.putExtra("android.content.extra.FANCY", true);
                intent.putExtra("android.content.extra.SHOW_FILESIZE", true);
                activity.dismissCurrentDialog();

                // Code 3 matches ExternalStorage.requestSdAccess, so both flows return to
                // onActivityResult with the same request code.
                activity.startActivityForResult(intent, 3);
            }
        };
        if (showDialog ) {
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setTitle(activity.getLocalizedString(R.string.et_prdelroieqigaise_soliimru_tn));
            // Unlike showPermissionDialog, touching outside does not dismiss this dialog.
            dialog.cancelOnTouchOutside = false;
            dialog.setMessage(activity.getLocalizedString(R.string.foa_aes_ordc_epafiantotrlsc_noowl));
            dialog.setPositiveButton(activity.getLocalizedString(R.string.ocnta_rc_tobtegsn_rustoa), new RunnableClickListener(r));
            dialog.setNegativeButton(activity.getLocalizedString(R.string.nuoe_ctbtalnc),
                    new FinishClickListener(allowSkip, activity));
            activity.showDialog(dialog);
        } else {
            r.run();
        }
    }


}
