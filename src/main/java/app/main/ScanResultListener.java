package app.main;

import android.net.Uri;

import java.util.ArrayList;

import app.storage.MusicScanner;

/**
 * When the platform media scanner has gone over the storage, the library is read again.
 */
public class ScanResultListener implements MusicScanner.ScanListener {
    public final BaseMainActivity activity;

    public ScanResultListener(BaseMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(String path, Uri uri, ArrayList<String> files) {
        activity.startScan();
    }
}
