package app.audio.queue;

import android.media.MediaScannerConnection;
import android.net.Uri;

import core.app.media.audio.base.converter.ConversionController;

/**
 * Takes the MediaStore entry of a converted file once the scanner has indexed it: the task whose
 * output it is gets the content uri.
 */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final ConversionController queue;

    public MediaScanListener(ConversionController queue) {
        this.queue = queue;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        synchronized (queue.tasks) {
            for (core.app.media.audio.base.converter.ConversionTask task : queue.tasks)
                if (uri != null && task.result != null && path.equals(task.result.outputPath)) task.uri = uri;
        }
    }
}
