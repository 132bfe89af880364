package app;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.storage.StorageAccess;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * Under scoped storage, the music folders the app may read are the document trees the user grants.
 * This screen shows the granted roots and asks for another; a granted tree ends it with RESULT_OK.
 */
public class StoragePermissionActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(app.resolveTheme());
        super.onCreate(savedInstanceState);
        if (redirected) return;
        setContentView(R.layout.activity_storage_permission);
        StorageAccess access = StorageAccess.getInstance();
        StringBuilder roots = new StringBuilder();
        for (Uri root : new Uri[]{access.getPrimaryUri(), access.getRemovableUri()}) {
            if (root != null) roots.append(roots.length() > 0 ? "\n" : "").append(root);
        }
        ((TextView) findViewById(R.id.message)).setText(roots);
        findViewById(R.id.btn_positive).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        StorageAccess.getInstance().requestAccess(this, false, false);
    }

    @Override
    public void onTreePicked(int requestCode, Uri uri) {
        setResult(RESULT_OK);
        finish();
    }
}
