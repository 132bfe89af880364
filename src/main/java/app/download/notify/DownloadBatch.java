package app.download.notify;

import app.library.items.BaseView;

import java.util.Collection;

/**
 * The downloads waiting in the queue for a worker.
 */
public class DownloadBatch {
    public final Collection<BaseView> tasks;

    public DownloadBatch(Collection<BaseView> tasks) {
        this.tasks = tasks;
    }
}
