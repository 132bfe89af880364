/*
 * Runnable that, when run, sends payload -56 to one AdCardAdapter row; ProgressHolder.onClick
 * posts it while RecyclerView computes layout.
 */
package app.feed.ads;

public class DeferredDownloadCheckTask implements Runnable {
    public final AdCardAdapter adapter;
    public final int position;

    public DeferredDownloadCheckTask(AdCardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        adapter.notifyItemChanged(position, new Integer(-56));
    }
}
