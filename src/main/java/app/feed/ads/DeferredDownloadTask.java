/*
 * Runnable that, when run, sends the Integer payload -56 to the stored row of an AdCardAdapter.
 */
package app.feed.ads;

public class DeferredDownloadTask implements Runnable {
    public final AdCardAdapter adapter;
    public final int position;

    public DeferredDownloadTask(AdCardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        adapter.notifyItemChanged(position, new Integer(-56));
    }
}
