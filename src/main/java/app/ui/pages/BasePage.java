/*
 * Abstract base for the main screen's list pages. The constructor inflates a layout, finds its
 * RecyclerView, asks the subclass for an adapter through createAdapter and attaches it with a
 * layout manager that restores a saved scroll position keyed by the page's type. refresh and
 * updateItem rebuild the adapter the same way, and release drops the view, activity and adapter
 * references. The lifecycle and ad hooks are empty or log-only defaults for subclasses to
 * override.
 */
package app.ui.pages;

import android.content.res.Configuration;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tyukla.forel.okun.R;

import app.feed.ads.BaseAdapter;
import app.feed.ads.PageModel;
import app.library.items.MediaItem;
import app.main.BaseMainActivity;
import app.media.artwork.ArtworkLoader;

import app.audio.effects.ui.layout.CustomGridLayoutManager;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public abstract class BasePage {
	/**
	 * Keys scrollPositions, is compared with MediaItem.type and indexes the library's iconIds; it
	 * stays -1 until the constructor sets it.
	 */
	public int type = -1;
	public BaseMainActivity activity;
	public View rootView;
	public RecyclerView recyclerView;
	public BaseAdapter adapter;
	public boolean active = true;
	public String tag;

	/**
	 * Map from page type to saved adapter position; it may be null, and then no position is
	 * restored.
	 */
	public SparseIntArray scrollPositions;

	/**
	 * createView runs last in the constructor, so activity, type and scrollPositions are set
	 * first; a subclass override of createView runs before that subclass's own field initialisers.
	 */
	public BasePage(BaseMainActivity activity, PageModel model, int type, int layout, SparseIntArray scrollPositions) {
		long ts = System.currentTimeMillis();
		if (model == null) {
			// fails on purpose when no model is given
			int i = 2 / 0;
		}
		this.scrollPositions = scrollPositions;
		this.activity = activity;
		this.tag = getClass().getSimpleName();
		this.type = type;
		createView(layout);
	}

	public View createView(int layout) {
		rootView = LayoutInflater.from(activity).inflate(layout, null, false);
		recyclerView = rootView.findViewById(R.id.listView);

		adapter = createAdapter();

		attachAdapter(adapter);
		return rootView;
	}

	public void release() {
		rootView = null;
		activity = null;
		// The adapter is released before the reference is dropped, so it can free its own
		// resources.
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		recyclerView = null;
	}

	public abstract BaseAdapter createAdapter();

	public LinearLayoutManager createLayoutManager() {

		// Two grid columns in portrait and three in any other orientation.
		int cols = activity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT ? 2 : 3;

		LinearLayoutManager mgr = new CustomGridLayoutManager(activity, cols);
		mgr.setOrientation(LinearLayoutManager.VERTICAL);
		return mgr;
	}

	public final void attachAdapter(final BaseAdapter adapter) {
		LinearLayoutManager mgr = createLayoutManager();

		// SparseIntArray.get returns 0 for an absent key, so a missing entry and a saved 0 both
		// mean no scroll; a saved 15 for type 2 makes the manager start at item 15.
		if (scrollPositions != null) {
			int position = scrollPositions.get(type);
			if (position > 0) {
				mgr.scrollToPosition(position);
			}
		}

		recyclerView.setLayoutManager(mgr);
		// The adapter keeps the manager it is attached with.
		adapter.layoutManager = mgr;
		recyclerView.setAdapter(adapter);
	}

	public void onViewCreated(View view) {
	}

	public void onPause() {
		Log.e(tag, "Pause ACTIVITY !>>>>>>>>>>>>>>>>>>>>>>! " + type);
	}

	public void onStop() {
	}

	public void onStart() {
	}

	public void onResume() {
		Log.e(tag, "Resume ACTIVITY !>>>>>>>>>>>>>>>>>>>>>>! " + type);
	}

	public void onHide() {
	}

	public void refresh() {
		// Replaces the adapter with a new one from createAdapter and reattaches it, so the saved
		// scroll position is applied again.
		adapter = createAdapter();
		attachAdapter(adapter);
	}

	public void updateItem(MediaItem mediaItem, int action, String s) {
		Log.e(tag, " +++++++++++++++++++++ " + mediaItem + "    " + s);
		// An in-place update is done only when an adapter exists and the item belongs to this
		// page's type; any other case rebuilds the whole adapter as refresh does.
		if (adapter != null && mediaItem != null && mediaItem.type == type) {
			adapter.updateItem(mediaItem, action, 2000, s);
		} else {
			adapter = createAdapter();
			attachAdapter(adapter);
		}
	}

	/** Ad hooks; only the online page shows ads. */
	public void showAd(View view) {
	}

	public void hideAd() {
	}

	public void resumeAd() {
	}

	public void reset() {
	}

	/**
	 * The dialog gets this page's adapter and the icon id at index type, so type must be a valid
	 * index into iconIds.
	 */
	public void launchAction() {
		activity.showDialog(new ArtworkLoader(activity, adapter,
				AppHolder.instance.musicLibrary.iconIds[type]));
	}

}
