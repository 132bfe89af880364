package app.media.library.selection;

import android.view.View;
import android.view.ViewGroup;

import com.tyukla.forel.okun.R;

import app.feed.ads.BaseCardAdapter;
import app.library.items.MediaItem;
import app.main.BaseMainActivity;
import app.media.library.ItemList;
import app.playlist.popup.MultiSelectClickListener;
import app.playlist.popup.SelectionCallback;

/**
 * A multi-selection on one page: the selected items, and the multi-select bar whose buttons act on
 * them. It ends with finish(), which hides the bar.
 */
public class SelectionMode implements SelectionCallback {
    public final BaseCardAdapter adapter;
    public final BaseMainActivity activity;
    public final ItemList<MediaItem> items = new ItemList<>();
    public final ViewGroup bar;

    public SelectionMode(BaseCardAdapter adapter, BaseMainActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
        activity.selectionCallback = this;
        bar = (ViewGroup) activity.findViewById(R.id.multiselect_bar);
        MultiSelectClickListener listener = new MultiSelectClickListener(items, activity);
        for (int i = 0; i < bar.getChildCount(); i++) bar.getChildAt(i).setOnClickListener(listener);
        bar.setVisibility(View.VISIBLE);
        bar.bringToFront();
    }

    /** Adds the item, or takes it out; the selection ends when nothing is left. */
    public void toggle(MediaItem item) {
        if (!items.remove(item)) items.add(item);
        if (items.isEmpty()) finish();
        else adapter.notifyDataSetChanged();
    }

    /** While not editable the bar's buttons do nothing (playback is changing the list). */
    public void setEditable(boolean editable) {
        for (int i = 0; i < bar.getChildCount(); i++) bar.getChildAt(i).setEnabled(editable);
    }

    public void select(int mode) {
        setEditable(mode == 1);
    }

    public void finish() {
        items.clear();
        bar.setVisibility(View.GONE);
        if (adapter.selection == this) adapter.selection = null;
        if (activity.selectionCallback == this) activity.selectionCallback = null;
        adapter.notifyDataSetChanged();
    }

    /** select_all: every item of the page is selected. */
    @Override
    public void finishSelecting() {
        items.clear();
        for (Object item : adapter.getList()) items.add((MediaItem) item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isSelecting() {
        return !items.isEmpty();
    }

    @Override
    public void clearSelection() {
        finish();
    }

    @Override
    public void onTrackRenamed(MediaItem track, int index, String name) {
        track.setTitle(name);
        adapter.notifyItemChanged(index);
    }

    @Override
    public void onTrackMoved(int fromPos, int toPos, MediaItem track) {
        adapter.notifyItemMoved(fromPos, toPos);
    }
}
