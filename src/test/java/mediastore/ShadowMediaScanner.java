package mediastore;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * MediaScannerConnection.scanFile as Android runs it (MediaStore.scanFile on each path, then the
 * callback), where Robolectric's own shadow only records the paths. The scan itself is done by
 * the MediaStore stand-in. Tests and the start command add it with
 * {@code @Config(shadows = ShadowMediaScanner.class)}.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = null;
            try {
                uri = MediaStore.scanFile(context.getContentResolver(), new File(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) callback.onScanCompleted(path, uri);
        }
    }
}
