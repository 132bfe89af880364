/*
 * Base for list pages that show tracks in a single vertical column and react to playback events.
 * Each page registers as a ListEventHandler with the playback controller on construction and on
 * resume, and unregisters on pause and release. handleEvent maps each event code to an adapter
 * call, such as marking a track playing or paused, refreshing one row or changing the selection
 * mode. Adapters from createAdapter are cast to BaseCardAdapter in release, onPause and onResume,
 * so subclasses must return that type.
 */
package app.ui.pages;

import android.util.SparseIntArray;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ads.BaseAdapter;
import app.feed.ads.BaseCardAdapter;
import app.feed.ads.PageModel;
import app.feed.ads.DeferredNotifyTask;
import app.library.items.Track;
import app.main.BaseMainActivity;
import app.events.ListEventHandler;
import app.media.library.selection.SelectionMode;

import java.util.HashSet;
import java.util.Objects;

import app.audio.effects.ui.layout.CustomLinearLayoutManager;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public abstract class RecyclerBasePage extends BasePage implements ListEventHandler {

    public RecyclerBasePage(BaseMainActivity activity, PageModel model, int sourceType, int layout, SparseIntArray scrollPositions) {
        super(activity, model, sourceType, layout, scrollPositions);
        // Registration follows super, so the adapter is already built before events reach this
        // page.
        AppHolder.instance.playbackController.addListener(this);
    }

    @Override
    public void release() {
        // Any open selection mode is finished and detached before super.release nulls the adapter,
        // after which it could no longer be reached.
        BaseAdapter adapter = this.adapter;
        if (adapter != null) {
            BaseCardAdapter cardAdapter = (BaseCardAdapter) adapter;
            SelectionMode selection = cardAdapter.selection;
            if (selection != null) {
                selection.finish();
                cardAdapter.selection = null;
            }
        }
        super.release();
        // Unregisters by removing this page from the controller owner's listener set; the null
        // check covers a set that does not exist.
        HashSet<ListEventHandler> listeners = AppHolder.instance.playbackController.owner.listeners;
        if (listeners != null) {
            listeners.remove(this);
        }
    }

    @Override
    public LinearLayoutManager createLayoutManager() {
        // Overrides the BasePage grid with a single-column linear list.
        LinearLayoutManager mgr = new CustomLinearLayoutManager(activity);
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        return mgr;
    }

    @Override
    public void onPause() {
        // Pages stop receiving playback events while paused; onResume registers them again.
        HashSet<ListEventHandler> listeners = AppHolder.instance.playbackController.owner.listeners;
        if (listeners != null) {
            listeners.remove(this);
        }
        // When the controller is ready, the current track's row is shown as paused.
        if(AppHolder.instance.playbackController.isReady() ) {
            ((BaseCardAdapter) adapter).markPaused(AppHolder.instance.playbackController.getCurrentTrack());
        }
    }

    @Override
    public void handleEvent(Track track, int n) {
        BaseAdapter adapter = this.adapter;
        // Events are ignored when there is no adapter or it is not a card adapter.
        if (adapter != null && adapter instanceof BaseCardAdapter) {
            BaseCardAdapter cadapter = (BaseCardAdapter)this.adapter;
            switch (n) {
                default: {
                    break;
                }
                case 12: {
                    // Only checks that the page still has an activity, which throws once release
                    // has run.
                    Objects.requireNonNull(this.activity);
                    break;
                }
                case 10: {
                    // The event does nothing if the track is not in the list (index -1) or the
                    // adapter has no recycler.
                    int n2 = cadapter.getItems().indexOf((Object)track);
                    if (n2 < 0) break;
                    RecyclerView recycler = cadapter.recyclerView;
                    if (recycler == null) break;
                    // RecyclerView does not allow notifyItemChanged while it computes layout, so
                    // the change with payload -8 is posted to run afterwards.
                    if (recycler.isComputingLayout()) {
                        cadapter.recyclerView.post((Runnable)new DeferredNotifyTask(cadapter, n2, -8));
                        break;
                    }
                    cadapter.notifyItemChanged(n2, new Integer(-8));
                    break;
                }
                case 9: {
                    // A ClassCastException from showItem is swallowed, so the event then has no
                    // effect.
                    try {
                        cadapter.showItem(track);
                    }
                    catch (ClassCastException classCastException) {}
                    break;
                }
                case 7: {
                    cadapter.markPaused(track);
                    break;
                }
                case 6: {
                    if (track == null) break;
                    // The parameter n is reused to hold the row index.
                    n = cadapter.getItems().indexOf((Object)track);
                    if (n < 0) break;
                    cadapter.notifyItemChanged(n, new Integer(-4));
                    break;
                }
                case 4: {
                    // indexOf gives -1 when the track is not in the list, and that value is stored
                    // as is.
                    cadapter.pressedIndex = cadapter.items.indexOf((Object)track);
                    SelectionMode selection = cadapter.selection;
                    if (selection != null) {
                        selection.setEditable(false);
                        break;
                    }
                    break;
                }
                case 3: {
                    cadapter.markPaused(track);
                    break;
                }
                case 2: {
                    SelectionMode selection = cadapter.selection;
                    if (selection == null) break;
                    // Only acts when a selection mode is open.
                    selection.select(1);
                    break;
                }
                case 1: {
                    // Only tracks of this page's type are marked; track must not be null here.
                    if (track.type != this.type) break;
                    cadapter.markPlaying(track);
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Re-registers because onPause removed the page, then shows the current track as playing.
        AppHolder.instance.playbackController.addListener(this);
        if (AppHolder.instance.playbackController.isReady() ) {
            ((BaseCardAdapter) adapter).markPlaying(AppHolder.instance.playbackController.getCurrentTrack());
        }
    }
}
