package app.ads;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.dialog.CustomDialog;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * The rationale dialog's settings button: opens this app's page in the system settings; the
 * return comes back as request 2222, where the permission is checked again.
 */
public class OpenSettingsListener implements CustomDialog.ButtonClickListener {
    public final BaseActivity activity;

    public OpenSettingsListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 2222);
    }
}
