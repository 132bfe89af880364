/*
 * Runnable that sends payload -5 to one row; AdCardAdapter.removeItem posts it while RecyclerView
 * computes layout.
 */
package app.feed.ads;

public class DeferredRemoveTask implements Runnable {
    public final AdCardAdapter adapter;
    public final int position;

    public DeferredRemoveTask(AdCardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        adapter.notifyItemChanged(position, new Integer(-5));
    }
}
