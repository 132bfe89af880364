package app.feed.ads;

/**
 * Sends any Integer payload to a row after the current layout pass. handleUpdate reads its range.
 */
public class DeferredNotifyTask implements Runnable {
    public final AdCardAdapter adapter;
    public final int position;
    public final int progress;

    public DeferredNotifyTask(AdCardAdapter adapter, int position, int progress) {
        this.adapter = adapter;
        this.position = position;
        this.progress = progress;
    }

    @Override
    public void run() {
        adapter.notifyItemChanged(position, new Integer(progress));
    }
}
