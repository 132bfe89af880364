/*
 * Sends the user to the system app-details settings screen to grant storage access, then reports
 * back through the activity result. It returns -11 once the needed permission is held on return
 * from settings, and -10 when the user backs out.
 */
package app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.storage.AppUtils;
import app.ads.AdBaseActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class PermissionDeniedActivity extends AdBaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));

        // Request code 1 is the only code that onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    @TargetApi(23)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // 0 is PackageManager.PERMISSION_GRANTED. Scoped storage needs only read access;
            // otherwise write access is checked. If access is still denied, the screen stays open
            // so the user can try again.
            if (AppUtils.isScopedStorage()) {
                if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
                    setResult(-11);
                    finish();
                }
            } else if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                setResult(-11);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(-10);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the layout inflates with it.
        setTheme(AppHolder.instance.resolveTheme());
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView
        // adds content.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_permission_denied);
        ((TextView) findViewById(R.id.message)).setText(getLocalizedString(R.string.eneeevtrheoufdl_peeix_c_s_orina_rul_r));
        Button button = (Button) findViewById(R.id.openAppSettings);
        button.setText(getLocalizedString(R.string.silngennab_oal_eopscibitnelp_tatpt_));
        button.setOnClickListener(this);
    }
}
