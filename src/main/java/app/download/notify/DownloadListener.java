package app.download.notify;

import app.library.items.BaseView;

/**
 * Receives the state of a download: progress in percent, 100 once it has ended (task.status tells
 * how).
 */
public interface DownloadListener {
    void onProgress(BaseView task, int percent);
}
