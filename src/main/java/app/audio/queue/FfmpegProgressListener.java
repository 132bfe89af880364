package app.audio.queue;

import app.audio.convert.FfmpegCallback;
import core.app.media.audio.base.converter.ConversionController;

/**
 * Passes the progress of the current task to the notification and to the screen, once a percent.
 */
public class FfmpegProgressListener implements FfmpegCallback {
    public final ConversionController queue;
    public final String depth;
    public int lastPercent = -1;

    public FfmpegProgressListener(ConversionController queue, String depth) {
        this.queue = queue;
        this.depth = depth;
    }

    @Override
    public void onProgress(float percent, String message) {
        if ((int) percent == lastPercent || queue.current == null) return;
        lastPercent = (int) percent;
        if (queue.service != null) queue.service.showProgressNotification(percent, depth);
        queue.notifyItem(queue.current, lastPercent);
    }
}
