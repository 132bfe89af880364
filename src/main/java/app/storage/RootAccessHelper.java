package app.storage;

import android.view.LayoutInflater;
import android.view.View;

import com.tyukla.forel.okun.R;

import app.ads.AdActivity;
import app.dialog.CustomDialog;
import app.playlist.popup.ItemSource;

/**
 * The root access panel (also spelled RootAccessDialog and RequestHandler): a secondary storage
 * that is present but not mounted can be reached as root. "Grant" runs "su"; the screen hears
 * the answer (refresh: granted, release: not).
 * In a dialog the running "su" process ends with the dialog (CustomDialog.dismissView).
 */
public class RootAccessHelper implements View.OnClickListener {
    public final ItemSource source;
    public final AdActivity host;
    public final View view;
    public CustomDialog dialog;
    public Process process;

    public RootAccessHelper(ItemSource source, boolean inDialog) {
        this.source = source;
        this.host = source.getSource();
        view = LayoutInflater.from(host).inflate(R.layout.root_access_panel, null);
        view.findViewById(R.id.root_access_grant).setOnClickListener(this);
        view.findViewById(R.id.root_access_skip).setOnClickListener(this);
        if (inDialog) {
            dialog = new CustomDialog(host);
            dialog.setCustomView(view);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root_access_skip) {
            finish(false);
            return;
        }
        v.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean granted;
                try {
                    process = Runtime.getRuntime().exec(new String[]{"su", "-c", "id"});
                    granted = process.waitFor() == 0;
                } catch (Exception e) {
                    granted = false;
                }
                process = null;
                if (granted) StorageAccess.getInstance().refreshSecondary(true);
                final boolean result = granted;
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish(result);
                    }
                });
            }
        }).start();
    }

    public final void finish(boolean granted) {
        if (dialog != null) dialog.dismiss();
        if (granted) source.refresh();
        else source.release();
    }
}
