/*
 * Runnable that, when run, sends notifyItemChanged with its stored Integer payload, such as a
 * progress value, to one BaseCardAdapter row.
 */
package app.feed.ads;

public class DeferredNotifyTask implements Runnable {
    public final BaseCardAdapter adapter;
    public final int position;
    public final int progress;

    public DeferredNotifyTask(BaseCardAdapter adapter, int position, int progress) {
        this.adapter = adapter;
        this.position = position;
        this.progress = progress;
    }

    @Override
    public void run() {
        adapter.notifyItemChanged(position, new Integer(progress));
    }
}
