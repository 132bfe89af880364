/*
 * Registers a MediaObserver for the scanner on the external audio media store, descendant URIs
 * included; the Handler binds to the thread this runs on.
 */
package app.storage;

import android.os.Handler;
import android.provider.MediaStore;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class ObserverRegistrar implements Runnable {
    public final MusicScanner scanner;

    public ObserverRegistrar( MusicScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        scanner.observer = scanner.new MediaObserver(new Handler());
        AppHolder.instance.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, scanner.observer);
    }
}
