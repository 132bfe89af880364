/*
 * Feeds a RecyclerView from the music library's pendingSongs list, showing track cards, a
 * load-more footer one row past the last item while a refresh is pending, and an ad card. With
 * more than five items, showAd wraps a view in a ViewItem and inserts it at index 0 or at the end,
 * depending on the activity's ad holder id; clearAd takes it out and reload puts it back. Row
 * updates travel as Integer payloads through notifyItemChanged to ProgressHolder.handleUpdate.
 * While RecyclerView is computing layout, notifications are posted to run later rather than sent
 * at once.
 */
package app.feed.ads;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tyukla.forel.okun.R;

import app.ads.AdActivity;
import app.ads.BaseApp;
import app.config.AppConfig;
import app.download.notify.DownloadNotifier2;
import app.crash.report.ReportClient;
import app.main.BaseMainActivity;
import app.library.items.ViewItem;
import app.library.items.BaseView;
import app.feed.items.ItemRegistry;
import app.library.items.MediaItem;
import app.library.items.Track;
import app.media.library.ItemList;
import app.media.library.MusicDbHelper;
import app.ui.pages.TrackListFragment;
import app.images.ImageLoader;
import app.ads.ServiceCallback;
import app.storage.ToastWrapper;

import java.util.List;
import java.util.Objects;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.InterceptRelativeLayout;
import app.audio.effects.ui.MainActivity;
import media.player.ui.progress.CircularProgressInteractive;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomProgressBar;

public final class AdCardAdapter extends BaseCardAdapter<BaseView> {

    /**
     * View type that getItemViewType returns for the ad slot; it must stay equal to the literal
     * 12345 that createHolder tests.
     */
    private static final int AD_ITEM_VIEW_TYPE = 12345;
    /**
     * Shared by the spinner built below and by every ProgressHolder's loadProgress ring, so both
     * kinds of click end in the same service action.
     */
    public View.OnClickListener clickListener;
    /**
     * Counts consecutive clicks on rows whose adapter position is -1; any click on an attached row
     * resets it to 0, and a report is sent from the third such click on.
     */
    public int clickCount = 0;
    /**
     * The current ad wrapper, or null when no ad is held; while set, this same object is also an
     * element of items, at index 0 or at the end.
     */
    public ViewItem adHolder = null;
    /**
     * A single spinner shared by all rows; a view can have only one parent, so ProgressHolder
     * detaches it before adding it to its own frame.
     */
    public CustomProgressBar progressBar;

    public AdCardAdapter(BaseMainActivity activity, SparseIntArray sparseintarray) {
        // Both layout arguments are the same layout; when the library has no pendingSongs list
        // yet, a new empty ItemList is used so the adapter starts with no rows.
        super(R.layout.list_web_item, R.layout.list_web_item, activity, AppHolder.instance.musicLibrary.pendingSongs == null ? new ItemList<>() : AppHolder.instance.musicLibrary.pendingSongs, 5, sparseintarray);
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BaseApp.ServiceBridge baseplayerholder = AppHolder.instance.playbackController;
                // The callback is reached only after ensureBound returns true, and a null callback
                // makes the click do nothing.
                if (baseplayerholder.ensureBound()) {
                    ServiceCallback callback = baseplayerholder.service.callback;
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            }

        };

        className = AdCardAdapter.class.getSimpleName();
        pageSize = 5;
        progressBar = new CustomProgressBar(activity);
        progressBar.setBackgroundResource(R.drawable.kcesolli_acbc_);
        progressBar.setIndeterminate(true);
        // 50dp, rounded to whole pixels
        int i = (int) (activity.getResources().getDisplayMetrics().density * 50.0F + 0.5F);
        // The spinner is square; at a density of 2.75, 2.75 * 50 + 0.5 = 138.0, which the int cast
        // turns into 138 pixels per side.
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(i, i));
        progressBar.setOnClickListener(clickListener);
    }

    /**
     * A call with i equal to -8 becomes a load-progress payload of j + 1000 for the item's row,
     * e.g. j = 40 sends 1040, which ProgressHolder.handleUpdate reads back as 40; every other i
     * goes to the base class.
     */
    @Override
    public void onBindItem(MediaItem mediaitem, int i, int j, String s) {
        if (i != -8) {
            super.onBindItem(mediaitem, i, j, s);
        } else {
            // indexOf gives -1 when the item is no longer in items; that value is passed on as the
            // position unchanged.
            int k = items.indexOf(mediaitem);
            RecyclerView recyclerview = recyclerView;
            // With no RecyclerView attached the update is dropped.
            if (recyclerview != null) {
                // RecyclerView rejects change notifications while it is computing layout, so the
                // notification is posted to run after the current pass.
                if (recyclerview.isComputingLayout()) {
                    recyclerView.post(new Runnable() {

                        @Override
                        public void run() {
                            notifyItemChanged(k, new Integer(j + 1000));
                        }
                    });
                } else {
                    notifyItemChanged(k, new Integer(j + 1000));
                }
            }
        }
    }

    /**
     * The footer type is built in code as a centered TextView rather than inflated; the ad type
     * reuses the held ad view itself, not a copy; every other type inflates the track layout into
     * a ProgressHolder.
     */
    @Override
    public ItemHolder createHolder(ViewGroup viewgroup, int i) {
        // 1234 is the footer row, 12345 the ad slot
        if (i == 1234) {
            TextView textview = new TextView(activity);
            textview.setText(AppConfig.getInstance().loadMoreLabel);
            textview.setTextColor(application.theme.primaryText);
            textview.setBackgroundColor(application.theme.backgroundColor);
            textview.setTextSize(30.0F);
            // 17 is Gravity.CENTER, and the -1 and -2 below are MATCH_PARENT and WRAP_CONTENT.
            textview.setGravity(17);
            ViewGroup.MarginLayoutParams marginlayoutparams = new ViewGroup.MarginLayoutParams(-1, -2);
            marginlayoutparams.setMargins(0, 10, 0, 10);
            textview.setPadding(0, 10, 0, 10);
            textview.setLayoutParams(marginlayoutparams);
            textview.setId(-10);
            return new ClickableAdHolder(textview);
        }
        if (i == 12345) {
            if (adHolder != null) {
                // The same ad view object is given to each holder of this type; clearAd is what
                // detaches it from its parent and empties it.
                return new PlaceholderHolder(adHolder.view, AD_ITEM_VIEW_TYPE);
            } else {
                // With no ad held, an empty RelativeLayout fills the slot.
                return new PlaceholderHolder(new RelativeLayout(activity), AD_ITEM_VIEW_TYPE);
            }
        } else {
            return new ProgressHolder(inflateView(viewgroup));
        }
    }

    /**
     * Adds pendingCount, set to 1 by markRefresh and cleared by refresh, to the base count, so the
     * footer row exists only while a refresh is pending; e.g. a base count of 10 becomes 11. A
     * base count of 0 stays 0, so no footer shows on its own.
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        return count == 0 ? 0 : count + pendingCount;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Position items.size() is one past the last item, the row added by pendingCount in
        // getItemCount.
        if (items != null && items.size() > 0 && position == items.size()) {
            viewType = 1234;
        } else {
            // The ad type needs more than five items and a row of kind 50 at the ad position:
            // index 0 for the bottom holder id, the last index for the top one. E.g. 8 items, top
            // id, position 7 of kind 50 gives 12345; any other case, including null items, gives
            // 0.
            viewType = items != null && items.size() > 5
                    && (activity.getAdViewHolderId() == R.id.advertisingviewholder_bottom && position == 0
                    && items.get(position).kind == 50
                    || activity.getAdViewHolderId() == R.id.advertisingviewholder_top && position == items.size() - 1
                    && items.get(position).kind == 50)
                    ? AD_ITEM_VIEW_TYPE : 0;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i, List list) {
        // The cast needs every holder to be a RecyclerAdapter.Holder; the payload list decides in
        // updateView between a partial and a full bind.
        updateView((RecyclerAdapter.Holder) viewholder, i, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        return createHolder(viewgroup, i);
    }

    /**
     * A row of type 100 is ignored. Any exception from the lookup, such as a bad position or a
     * null ItemRegistry instance, is swallowed and the click goes on to the checks below.
     */
    @Override
    public void onClick(View view) {
        int position = recyclerView.getChildAdapterPosition(view);
        try {
            MediaItem mediaitem = (BaseView) getList().get(position);
            Objects.requireNonNull(ItemRegistry.getInstance());
            if (mediaitem.type == 100) {
                return;
            }
        } catch (Exception exception) {}
        // Order matters: the playing check comes first and the network check second; only when
        // both pass does the base class handle the click.
        if (application.playbackController.isPlaying()) {
            ToastWrapper.makeCustomToast(activity, AppConfig.getInstance().playbackBusyMessage, 1).show();
            activity.hideKeyboard();
        } else if (!AppHolder.instance.isNetworkAvailable()) {
            ToastWrapper.makeCustomToast(activity, activity.getLocalizedString(R.string.nooonecn_cnti), 1).show();
        } else {
            activity.hideKeyboard();
            super.onClick(view);
        }
    }

    /**
     * Long clicks are never consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    /**
     * Resets base state, takes the ad row and view out, and evicts one fixed key from the shared
     * bitmap cache when that cache exists.
     */
    @Override
    public void release() {
        reset();
        clearAd();
        LruCache<String, Bitmap> cache = ImageLoader.getInstance().bitmapCache;
        if (cache != null) {
            cache.remove("z");
        }
    }

    /**
     * Re-reads pendingSongs on every call and stores it into items, so later methods see the
     * library's current list; unlike in the constructor, a null list is not replaced.
     */
    @Override
    public ItemList<BaseView> getItems() {
        return items = application.musicLibrary.pendingSongs;
    }

    /**
     * Takes the footer away after markRefresh. With null items, row 0 is removed and the early
     * return leaves pendingCount set. With an empty list nothing is notified, though pendingCount
     * is still cleared; during layout a notifyEvent is posted instead of the removal.
     */
    @Override
    public void refresh() {
        if (pendingCount > 0) {
            if (items == null) {
                if (recyclerView.isComputingLayout()) {
                    recyclerView.post(new Runnable() {

                        @Override
                        public void run() {
                            notifyItemRemoved(0);
                        }
                    });
                } else {
                    notifyItemRemoved(0);
                }
                return;
            }
            // Position passed to notifyItemRemoved, e.g. 10 items with 1 pending gives 10.
            int i = items.size();
            if (items.size() > 0) {
                if (recyclerView.isComputingLayout()) {
                    new Long(System.currentTimeMillis());
                    recyclerView.post(new Runnable() {

                        @Override
                        public void run() {
                            notifyEvent(1111120);
                        }
                    });
                } else {
                    notifyItemRemoved(i);
                }
            }
            pendingCount = 0;
        }
    }

    /**
     * Makes getItemCount report one extra row, the footer, until refresh clears pendingCount.
     */
    @Override
    public void markRefresh() {
        pendingCount = 1;
    }

    /**
     * Pulls the ad out before the base reload so it is not treated as data, then puts it back at
     * the activity's ad position. When no ad is held and the new list has more than five items,
     * the advertiser is asked for a medium rectangle.
     */
    @Override
    public void reload(int i, ItemList itemlist) {
        if (items != null && items.size() > 5 && adHolder != null) {
            // indexOf finds the ad wherever it sits; -1 means it is already gone and nothing is
            // removed.
            int j = items.indexOf(adHolder);
            if (j >= 0) {
                items.remove(j);
                notifyDataSetChanged();
            }
        }
        super.reload(i, itemlist);
        if (adHolder != null) {
            if (activity.getAdViewHolderId() == R.id.advertisingviewholder_bottom) {
                // Index 0 for the bottom holder id matches where getItemViewType and clearAd look
                // for the ad.
                items.add(0, adHolder);
            } else if (activity.getAdViewHolderId() == R.id.advertisingviewholder_top) {
                items.add(items.size(), adHolder);
            }
        } else if (items.size() > 5) {
            AdActivity adactivity = activity;
            if (adactivity.advertiser != null) {
                // nextInt(0x7fffffff) yields a value from 0 to 2147483646 as the request argument.
                adactivity.advertiser.showMediumRectangle(adactivity.random.nextInt(0x7fffffff));
            }
        }
        // Positions may all have shifted by the ad's removal and reinsertion, so every row is
        // refreshed.
        notifyDataSetChanged();
    }

    @Override
    public void updateView(RecyclerAdapter.Holder holder, int i, List list) {
        // A non-empty payload list makes this a partial update: the first payload and the item go
        // to holder.handleUpdate, and the full base update runs only when it returns false.
        if (list != null && list.size() > 0) {
            Object obj = list.get(0);
            Track track;
            try {
                // A failed lookup, e.g. an index past the end, is printed and the update is
                // skipped.
                track = items.get(i);
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
            if (!holder.handleUpdate(obj, track)) {
                super.updateView(holder, i, list);
            }
        } else if (i != items.size()) {
            bindItem(holder, i);
        }
    }

    /**
     * Updates the item's stored uris through MusicDbHelper, then sends payload -5, which
     * handleUpdate treats as a state reset that stops there; the item is not removed from items.
     */
    @Override
    public void removeItem(Track track) {
        BaseView baseview = (BaseView) track;
        MusicDbHelper.getInstance(activity).updateSongUris(baseview);
        int i = items.indexOf(baseview);
        if (i >= 0) {
            RecyclerView recyclerview = recyclerView;
            if (recyclerview != null) {
                if (recyclerview.isComputingLayout()) {
                    // DeferredRemoveTask sends the same -5 payload once the layout pass is over.
                    recyclerView.post(new DeferredRemoveTask(this, i));
                } else {
                    notifyItemChanged(i, new Integer(-5));
                }
            }
        }
    }

    @Override
    public void clearAd() {
        // With five or fewer items nothing happens, and adHolder stays set.
        if (items != null && items.size() > 5 && adHolder != null) {
            int i;
            // The ad is looked for at the last index for the top holder id and at index 0
            // otherwise, and removed only if that row has kind 50.
            if (activity.getAdViewHolderId() == R.id.advertisingviewholder_top) {
                i = items.size() - 1;
            } else {
                i = 0;
            }
            if (items.get(i).kind == 50) {
                items.remove(i);
                notifyItemRemoved(i);
            }
            // The cast needs the held ad view to be an InterceptRelativeLayout; the empty
            // RelativeLayout from createHolder is never held in adHolder, so it never reaches
            // here.
            InterceptRelativeLayout interceptrelativelayout = (InterceptRelativeLayout) adHolder.view;
            interceptrelativelayout.removeAllViews();
            ViewParent viewparent = interceptrelativelayout.getParent();
            // Detaches only the ad view from its parent.
            if (viewparent != null) {
                ((ViewGroup) viewparent).removeView(interceptrelativelayout);
            }
            // Clears the layout's own reference and touch mode, then adHolder, so showAd and
            // reload treat the slot as empty.
            interceptrelativelayout.adHolder = null;
            interceptrelativelayout.touchMode = -1;
            adHolder = null;
        }
    }

    @Override
    public void showAd(View view) {
        // Needs more than five items; any ad already held is cleared first, so a second call
        // replaces rather than adds.
        if (items != null && items.size() > 5) {
            if (adHolder != null) {
                clearAd();
            }
            // adHolder is set even when view is null or the holder id matches neither, but only a
            // non-null view is inserted. E.g. 8 items with the bottom id: the ad goes to index 0
            // and the tracks shift to 1 through 8.
            adHolder = new ViewItem(view);
            if (activity.getAdViewHolderId() == R.id.advertisingviewholder_bottom) {
                if (view != null) {
                    items.add(0, adHolder);
                    notifyEvent(98);
                }
            } else if (activity.getAdViewHolderId() == R.id.advertisingviewholder_top && view != null) {
                items.add(items.size(), adHolder);
                notifyEvent(99);
                StringBuilder builder = new StringBuilder().append("9 ---- ");
                builder.append(items == null ? "null" : (Object) Integer.valueOf(items.size())).toString();
            }
        }
    }

    /**
     * Holder for track rows: binds the download and progress views and turns Integer payloads into
     * their visibility and progress.
     */
    public class ProgressHolder extends ItemHolder {

        /**
         * Starts by hiding the load ring (8 is View.GONE, 0 is View.VISIBLE) and removing the
         * shared spinner. For the item at the playback position, a download url shows the badge
         * and background, and its absence puts the spinner into this frame; other items show the
         * badge.
         */
        @Override
        public void updateProgressVisibility(BaseView baseview) {
            loadProgress.setVisibility(8);
            frame.removeView(progressBar);
            if (baseview != null) {
                if (baseview.itemId == application.playbackController.getPosition()) {
                    if (baseview.downloadUrl != null) {
                        if (downloadBadge.getVisibility() != 0) {
                            downloadBadge.setVisibility(0);
                            rootView.setBackgroundResource(R.drawable.erplmiv_cekaws_tral);
                        }
                    } else {
                        try {
                            // addView throws when the spinner still has a parent, e.g. another
                            // row's frame; the catch detaches it from that parent and adds it
                            // again.
                            frame.addView(progressBar);
                            downloadBadge.setVisibility(8);
                            rootView.setBackgroundResource(0);
                        } catch (Exception exception) {
                            if (progressBar.getParent() != null) {
                                ((ViewGroup) progressBar.getParent()).removeView(progressBar);
                            }
                            frame.addView(progressBar);
                            downloadBadge.setVisibility(8);
                            rootView.setBackgroundResource(0);
                        }
                    }
                } else if (downloadBadge.getVisibility() != 0) {
                    downloadBadge.setVisibility(0);
                    rootView.setBackgroundResource(R.drawable.erplmiv_cekaws_tral);
                }
            }
        }

        @Override
        public void bind(BaseView baseview) {
            // ad rows (kind 50) are not bound as tracks
            if (baseview.kind != 50) {
                // Listeners are set and the state is reset with progress 0 before the spinner is
                // placed and the base class binds the item.
                downloadTrack.setOnClickListener(this);
                // loadProgress shares clickListener with the spinner, so tapping the ring runs the
                // service action.
                loadProgress.setOnClickListener(clickListener);
                updateState(0, baseview);
                updateProgressVisibility(baseview);
                super.bind(baseview);
            }
        }

        /**
         * Returns true when the payload is consumed. Non-Integer payloads and values of 2000 and
         * above return false. Negatives reset the indicators: -56 and -5 stop there, other
         * negatives go to the base class. 1000 to 1999 is load progress, and 0 to 999 is download
         * progress capped at 100.
         */
        @Override
        public boolean handleUpdate(Object obj, BaseView baseview) {
            if (!(obj instanceof Integer)) {
                return false;
            }
            int i = (Integer) obj;
            if (i < 0) {
                // Every negative payload first resets the indicators with progress 0 before
                // deciding whether the base class sees it.
                updateState(0, baseview);
                if (i != -56 && i != -5) {
                    return super.handleUpdate(obj, baseview);
                } else {
                    return true;
                }
            }
            if (i < 2000) {
                // payloads from 1000 up carry the load progress of the playing item
                if (i >= 1000) {
                    // Capped at 1100, so j is 0 to 100 here, e.g. 1040 gives 40 and 1500 gives
                    // 100.
                    int k = i;
                    if (i > 1100) {
                        k = 1100;
                    }
                    int j = k - 1000;
                    // A null item still consumes the payload but changes nothing.
                    if (baseview == null) {
                        return true;
                    }
                    // The spinner is removed both from this frame and from whatever parent still
                    // holds it.
                    frame.removeView(progressBar);
                    if (progressBar.getParent() != null) {
                        ((ViewGroup) progressBar.getParent()).removeView(progressBar);
                    }
                    // Only the item at the playback position shows load progress; other rows just
                    // hide the ring.
                    if (baseview.itemId == application.playbackController.getPosition()) {
                        if (baseview.downloadUrl != null) {
                            loadProgress.setVisibility(8);
                            downloadBadge.setVisibility(0);
                        } else if (j > 0) {
                            // j of 100 hides the ring; 1 to 99 draws it, e.g. 1040 shows the ring
                            // at 40.
                            if (j >= 100) {
                                loadProgress.setVisibility(8);
                            } else {
                                loadProgress.setVisibility(0);
                                CircularProgressInteractive interactive = loadProgress;
                                interactive.progress = j;
                                interactive.invalidate();
                            }
                        } else {
                            String s = className;
                            // j of 0 shows the ring at a fixed progress of 3.
                            if (j == 0) {
                                loadProgress.setVisibility(0);
                                CircularProgressInteractive interactive = loadProgress;
                                interactive.progress = 3;
                                interactive.invalidate();
                            } else {
                                loadProgress.setVisibility(8);
                                FrameLayout layout = frame;
                                layout.addView(layout);
                            }
                        }
                    } else {
                        loadProgress.setVisibility(8);
                        return true;
                    }
                    return true;
                }
                // Download progress from 0 to 999 is capped, e.g. 250 becomes 100, then drawn by
                // updateState.
                if (i > 100) {
                    i = 100;
                }
                updateState(i, baseview);
                return true;
            }
            return false;
        }

        /**
         * Sets the four indicators from baseview.state, which must not be null; i is used only by
         * state 4. States 1 and 3 show the prepare spinner, 2 the complete mark, 4 the spinner
         * when i is 0 or else the ring at i. Returns true for the listed states and false for the
         * default.
         */
        public final boolean updateState(int i, BaseView baseview) {
            String url = baseview.downloadUrl;
            // 0 is View.VISIBLE, used for the complete mark below.
            int visible = 0;
            int j;
            // the download button shows only for items with a local file and no download url
            if (url == null && baseview.getLocalPath() != null) {
                j = 1;
            } else {
                j = 0;
            }
            switch (baseview.state) {
            case 1:
            case 3:
                downloadProgress.setVisibility(8);
                downloadComplete.setVisibility(8);
                downloadTrack.setVisibility(8);
                prepareProgress.setVisibility(0);
                return true;

            case 2:
                downloadComplete.setVisibility(0);
                downloadTrack.setVisibility(8);
                prepareProgress.setVisibility(8);
                downloadProgress.setVisibility(8);
                return true;

            case 4:
                if (i == 0) {
                    prepareProgress.setVisibility(0);
                    downloadProgress.setVisibility(8);
                } else {
                    downloadProgress.setVisibility(0);
                    CircularProgressInteractive interactive = downloadProgress;
                    interactive.progress = i;
                    interactive.invalidate();
                    prepareProgress.setVisibility(8);
                }
                downloadComplete.setVisibility(8);
                downloadTrack.setVisibility(8);
                return true;

            case 5:
            case 6:
                // mediaType 8 gets a different button background when the button shows.
                if (j != 0 && baseview.mediaType == 8) {
                    downloadTrack.setBackgroundResource(R.drawable._va_dtsoa_ilkbcce);
                }
                downloadTrack.setVisibility(j != 0 ? 0 : 8);
                // The complete mark shows only when the item has a download url.
                downloadComplete.setVisibility(baseview.downloadUrl == null ? 8 : visible);
                prepareProgress.setVisibility(8);
                downloadProgress.setVisibility(8);
                return true;

            default:
                downloadTrack.setVisibility(j != 0 ? 0 : 8);
                if (j != 0 && baseview.mediaType == 8) {
                    downloadTrack.setBackgroundResource(R.drawable._va_dtsoa_ilkbcce);
                }
                downloadComplete.setVisibility(baseview.downloadUrl == null ? 8 : 0);
                prepareProgress.setVisibility(8);
                downloadProgress.setVisibility(8);
                return false;
            }
        }

        @Override
        public void onClick(View view) {
            // With no network only a toast is shown and the item's state is left as it was.
            if (!application.isNetworkAvailable()) {
                ToastWrapper.makeCustomToast(activity, activity.getLocalizedString(R.string.nooonecn_cnti), 1).show();
                return;
            }
            int i = getAdapterPosition();
            if (i == -1) {
                // report only after repeated clicks on a detached row
                clickCount = clickCount + 1;
                // Clicks on detached rows are ignored until the third, which sends a report with
                // the list size, adapter count and first item's type.
                if (clickCount < 3) {
                    return;
                }
                StringBuilder stringbuilder = new StringBuilder().append("l: ");
                stringbuilder.append(items.size());
                stringbuilder.append(" c: ");
                stringbuilder.append(getItemCount());
                stringbuilder.append(" k: ");
                stringbuilder.append(items.size() > 0 ? (Object) Integer.valueOf(items.get(0).type) : "null");
                new ReportClient().reportError(253, stringbuilder.toString());
                return;
            }
            // Any click on an attached row marks the item with state 3, which updateState draws as
            // the prepare spinner.
            clickCount = 0;
            BaseView baseview = items.get(i);
            baseview.state = 3;
            if (view.getId() == R.id.download_track) {
                DownloadNotifier2.getInstance().startDownload(baseview);
                // The row is looked up again by identity after starting the download; -1 or no
                // RecyclerView ends the click.
                int p = items.indexOf(baseview);
                if (p == -1) {
                    return;
                }
                RecyclerView recyclerview = recyclerView;
                if (recyclerview == null) {
                    return;
                }
                if (recyclerview.isComputingLayout()) {
                    new Long(System.currentTimeMillis());
                    recyclerView.post(new DeferredDownloadCheckTask(AdCardAdapter.this, p));
                } else {
                    // Payload -56 resets the indicators to the new state and stops there in
                    // handleUpdate.
                    notifyItemChanged(p, new Integer(-56));
                }
            }
        }

        @Override
        public void recycle() {
        }

        /**
         * After the base binding, looks up the views this holder owns; frame is where the shared
         * spinner is placed, and making loadProgress clickable lets clickListener receive taps.
         */
        @Override
        public void bindViews(View view) {
            super.bindViews(view);
            downloadTrack = view.findViewById(R.id.download_track);
            downloadTrack.setContentDescription(AppConfig.getInstance().downloadLabel);
            downloadComplete = view.findViewById(R.id.download_complete);
            prepareProgress = (ProgressBar) view.findViewById(R.id.prepare_download_progress);
            downloadProgress = (CircularProgressInteractive) view.findViewById(R.id.download_progress);
            loadProgress = (CircularProgressInteractive) view.findViewById(R.id.load_track_progress_interactive);
            loadProgress.setClickable(true);
            frame = (FrameLayout) view.findViewById(R.id.frame);
        }

        /**
         * These views are null until bindViews runs.
         */
        public View downloadTrack;
        public View downloadComplete;
        public ProgressBar prepareProgress;
        public CircularProgressInteractive loadProgress;
        public CircularProgressInteractive downloadProgress;
        public FrameLayout frame;

        public ProgressHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for the footer row; when nothing is playing a click asks the page at index 5 of the
     * MainActivity pager to refresh, which needs the activity to be a MainActivity, and otherwise
     * it shows the busy message.
     */
    public class ClickableAdHolder extends ItemHolder {

        @Override
        public void onClick(View view) {
            if (application.playbackController.isPlaying()) {
                AppHolder app = AdCardAdapter.this.application;
                ToastWrapper.makeToast(AppConfig.getInstance().playbackBusyMessage, 1).show();
            } else {
                MainActivity mainactivity = (MainActivity) activity;
                TrackListFragment fragment = (TrackListFragment) mainactivity.pagerAdapter.getPage(5);
                if (fragment != null) {
                    fragment.refresh(null);
                }
            }
        }

        /**
         * The footer TextView has no child views to look up.
         */
        @Override
        public void bindViews(View view) {
        }

        public ClickableAdHolder(View view) {
            super(view);
            // The holder is the click listener of its own view.
            view.setOnClickListener(this);
        }
    }

    /**
     * Common base pairing BaseHolder with a click listener, so each holder type handles its own
     * clicks.
     */
    public abstract class ItemHolder extends BaseCardAdapter<BaseView>.BaseHolder implements View.OnClickListener {

        public ItemHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for the ad slot: binds nothing and ignores clicks, and handleUpdate returns false so
     * payload updates fall back to the base updateView.
     */
    public class PlaceholderHolder extends ItemHolder {

        public PlaceholderHolder(View view, int i) {
            super(view);
        }

        @Override
        public void bind(Track track) {
            BaseView baseview = (BaseView) track;
        }

        @Override
        public boolean handleUpdate(Object obj, Track track) {
            BaseView baseview = (BaseView) track;
            return false;
        }

        @Override
        public void bind(MediaItem mediaitem) {
            BaseView baseview = (BaseView) mediaitem;
        }

        @Override
        public boolean handleUpdate(Object obj, MediaItem mediaitem) {
            BaseView baseview = (BaseView) mediaitem;
            return false;
        }

        @Override
        public void onClick(View view) {
        }
    }
}
