package app.feed.ads;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tyukla.forel.okun.R;

import java.util.List;

import app.artwork.ArtworkCache;
import app.library.items.MediaItem;
import app.library.items.Track;
import app.main.BaseMainActivity;
import app.main.menu.TrackPopupMenu;
import app.media.library.ItemList;
import app.media.library.selection.SelectionMode;
import app.playlist.popup.TrackMenuListener;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * A page's card list over one library list. A tap plays the item (or toggles it while a selection
 * is open), a long tap opens the selection, the row's menu button opens the item menu, and the
 * playing item is shown in the accent colour.
 */
public abstract class BaseCardAdapter<T> extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    /** Placeholder art by item type, shown until the item has artwork of its own. */
    public static final int[] ICONS = {R.drawable.art_type0, R.drawable.art_type1, R.drawable.art_type2, R.drawable.art_type3, R.drawable.art_type4};
    public final int gridLayout;
    public final int listLayout;
    public final int type;
    public BaseMainActivity activity;
    public AppHolder application;
    public ItemList<T> items;
    public RecyclerView recyclerView;
    public SparseIntArray scrollPositions;
    public String className;
    public int pageSize;
    public int pendingCount;
    public int pressedIndex = -1;
    public SelectionMode selection;
    public String query;
    public MediaItem playingItem;
    public boolean playing;

    public BaseCardAdapter(int gridLayout, int listLayout, BaseMainActivity activity, ItemList<T> items, int type, SparseIntArray scrollPositions) {
        this.gridLayout = gridLayout;
        this.listLayout = listLayout;
        this.activity = activity;
        this.application = AppHolder.instance;
        this.items = items;
        this.type = type;
        this.scrollPositions = scrollPositions;
        this.className = getClass().getSimpleName();
        if (application.playbackController.isReady()) {
            playingItem = application.playbackController.getCurrentTrack();
            playing = application.playbackController.isPlaying();
        }
    }

    /** The list the page shows, as the library holds it now. */
    public ItemList<T> getItems() {
        return items;
    }

    public ItemList<T> getList() {
        return items;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        recyclerView = view;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView view) {
        if (scrollPositions != null && layoutManager != null)
            scrollPositions.put(type, layoutManager.findFirstVisibleItemPosition());
        recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public View inflateView(ViewGroup parent) {
        boolean grid = layoutManager instanceof GridLayoutManager && ((GridLayoutManager) layoutManager).getSpanCount() > 1;
        return LayoutInflater.from(activity).inflate(grid ? gridLayout : listLayout, parent, false);
    }

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return new BaseHolder(inflateView(parent));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecyclerAdapter.Holder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        updateView((RecyclerAdapter.Holder) holder, position, payloads);
    }

    public void updateView(RecyclerAdapter.Holder holder, int position, List payloads) {
        if (payloads != null && !payloads.isEmpty() && position < getItemCount()
                && holder.handleUpdate(payloads.get(0), (MediaItem) items.get(position))) return;
        bindItem(holder, position);
    }

    public void bindItem(RecyclerAdapter.Holder holder, int position) {
        if (items != null && position < items.size()) holder.bind((MediaItem) items.get(position));
    }

    public boolean isPlaying(MediaItem item) {
        return playing && playingItem != null && playingItem.type == item.type && playingItem.isSame(item);
    }

    public void markPlaying(MediaItem item) {
        playingItem = item;
        playing = item != null;
        notifyDataSetChanged();
    }

    public void markPaused(MediaItem item) {
        playingItem = item;
        playing = false;
        notifyDataSetChanged();
    }

    public void showItem(Track track) {
        int index = items.indexOf(track);
        if (index >= 0 && recyclerView != null) recyclerView.scrollToPosition(index);
    }

    public void notifyEvent(int event) {
        notifyDataSetChanged();
    }

    /** Rows without an item of their own (a footer) reload the list. */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void markRefresh() {
    }

    public void removeItem(Track track) {
        int index = items.indexOf(track);
        if (index >= 0) notifyItemChanged(index);
    }

    public void clearAd() {
    }

    public void showAd(View view) {
    }

    public void reset() {
        if (selection != null) selection.finish();
        pendingCount = 0;
    }

    /** The page shows list, or the library's list again when list is null. */
    public void reload(int action, ItemList list) {
        items = list != null ? list : filtered(getItems());
        notifyDataSetChanged();
    }

    @Override
    public void applyUpdate(int action, ItemList list) {
        reload(action, list);
    }

    /**
     * Any change of the page's items: the rows follow the library list again. Action -2 removes
     * the item, from the library list the page shows too.
     */
    public void onBindItem(MediaItem item, int action, int extra, String tag) {
        if (action == -2 && item != null && getItems() != null) getItems().remove(item);
        reload(action, null);
    }

    @Override
    public void updateItem(MediaItem item, int action, int extra, String tag) {
        onBindItem(item, action, extra, tag);
    }

    @Override
    public void filter(String query) {
        this.query = query == null || query.isEmpty() ? null : query;
        reload(0, null);
    }

    public ItemList<T> filtered(ItemList<T> all) {
        if (query == null || all == null) return all;
        ItemList<T> result = new ItemList<>();
        for (T item : all) {
            String title = ((MediaItem) item).title;
            if (title != null && title.toLowerCase().contains(query)) result.add(item);
        }
        return result;
    }

    @Override
    public void release() {
        reset();
        activity = null;
    }

    @Override
    public void onClick(View view) {
        int position = recyclerView == null ? -1 : recyclerView.getChildAdapterPosition(view);
        if (position < 0 || items == null || position >= items.size()) return;
        MediaItem item = (MediaItem) items.get(position);
        if (selection != null) {
            selection.toggle(item);
            return;
        }
        pressedIndex = position;
        activity.onTabItemClick(item);
    }

    @Override
    public boolean onLongClick(View view) {
        int position = recyclerView == null ? -1 : recyclerView.getChildAdapterPosition(view);
        if (position < 0 || items == null || position >= items.size()) return false;
        if (selection == null) selection = new SelectionMode(this, activity);
        selection.toggle((MediaItem) items.get(position));
        return true;
    }

    /** The item menu of one row. */
    public void showMenu(MediaItem item, View anchor) {
        TrackPopupMenu popup = new TrackPopupMenu(activity, anchor);
        popup.inflate(R.menu.track_menu);
        boolean track = item.type == 3;
        popup.getMenu().findItem(R.id.menu_remove_from_playlist).setVisible(track && application.getCurrentPlaylist() != null);
        popup.getMenu().findItem(R.id.menu_add_to_playlist).setVisible(track);
        popup.getMenu().findItem(R.id.menu_lyrics).setVisible(track);
        popup.getMenu().findItem(R.id.menu_tag_edit).setVisible(track);
        popup.getMenu().findItem(R.id.menu_edit).setVisible(track);
        popup.getMenu().findItem(R.id.menu_assign_to).setVisible(track);
        popup.getMenu().findItem(R.id.file_details).setVisible(track);
        popup.setOnMenuItemClickListener(new TrackMenuListener(activity, item));
        popup.showFor(activity);
    }

    /** A row: title, subtitle (artist of a track, count of a group), badge image and menu button. */
    public class BaseHolder extends RecyclerAdapter.Holder {
        public View rootView;
        public TextView titleView;
        public TextView subtitleView;
        public View downloadBadge;
        public View menuButton;

        public BaseHolder(View view) {
            super(view);
            bindViews(view);
        }

        public void bindViews(View view) {
            rootView = view;
            titleView = (TextView) view.findViewById(R.id.upper_text);
            subtitleView = (TextView) view.findViewById(R.id.lower_text);
            downloadBadge = view.findViewById(R.id.thumbnail);
            menuButton = view.findViewById(R.id._settings);
        }

        @Override
        public void bind(MediaItem item) {
            bind((T) item);
        }

        public void bind(T value) {
            final MediaItem item = (MediaItem) value;
            rootView.setOnClickListener(BaseCardAdapter.this);
            rootView.setOnLongClickListener(BaseCardAdapter.this);
            rootView.setActivated(selection != null && selection.items.contains(item));
            if (titleView != null) {
                titleView.setText(item.title);
                titleView.setTextColor(isPlaying(item) ? application.theme.accentColor : application.theme.primaryText);
            }
            if (subtitleView != null)
                subtitleView.setText(item instanceof Track ? ((Track) item).artist : String.valueOf(item.count));
            if (downloadBadge instanceof ImageView) {
                Bitmap artwork = ArtworkCache.getInstance().getBitmap(item.getIdText());
                if (artwork != null) ((ImageView) downloadBadge).setImageBitmap(artwork);
                else ((ImageView) downloadBadge).setImageResource(ICONS[Math.max(0, Math.min(ICONS.length - 1, item.type))]);
            }
            if (menuButton != null) menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(item, v);
                }
            });
            updateProgressVisibility(value);
        }

        @Override
        public boolean handleUpdate(Object payload, MediaItem item) {
            return handleUpdate(payload, (T) item);
        }

        public boolean handleUpdate(Object payload, T item) {
            return false;
        }

        public void updateProgressVisibility(T item) {
        }

        public void recycle() {
        }
    }
}
