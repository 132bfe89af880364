/*
 * Expands each library item in the given list into its tracks and gathers them all into one list.
 * When saveResults is set, each item's tracks are also registered with PlaylistSyncer, passing 2.
 * When every item has been tried, the activity's onTracksResolved receives the original list and
 * the gathered tracks on the UI thread, and then the current dialog is dismissed.
 */
package app.main;

import java.util.Iterator;

import app.library.items.MediaItem;
import app.library.items.MediaManager;
import app.library.items.Track;
import app.media.library.ItemList;
import app.cloud.backup.PlaylistSyncer;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class TrackResolveTask implements Runnable {
	public final BasePlaylistActivity owner;
	public final ItemList tracks;
	public final boolean saveResults;

	@Override
	public void run() {
		// The list is final so the UI-thread runnable below can read it once the loop has filled
		// it.
		final ItemList trackList = new ItemList();
		Iterator<MediaItem> it = this.tracks.iterator();
		ItemList unknownTracks = null;
		while (it.hasNext()) {
			MediaItem pdo = it.next();
			try {
				final ItemList<Track> t = AppHolder.instance.musicLibrary.queryTracks(pdo, null);
				// A null result means the item could not be expanded. Nothing is added to the
				// result for it.
				if (t != null) {
					trackList.addAll(t);
					if (this.saveResults) {
						PlaylistSyncer.instance.registerTracks(t, 2);
					}
					continue;
				}
				if (unknownTracks == null) {
					unknownTracks = new ItemList();
				}
				unknownTracks.add(pdo);
			} catch (SecurityException unused) {
				// An item that throws a SecurityException is skipped; the remaining items are
				// still resolved and the callback still runs.
				continue;
			}
		}
		// The callback and the dialog dismissal run together on the UI thread, in this order, only
		// after every item has been tried.
		this.owner.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TrackResolveTask.this.owner.onTracksResolved(TrackResolveTask.this.tracks, trackList);
				TrackResolveTask.this.owner.dismissCurrentDialog();
			}
		});
	}

	public TrackResolveTask(BasePlaylistActivity basePlaylistActivity, ItemList itemList, boolean z) {
		this.owner = basePlaylistActivity;
		this.tracks = itemList;
		this.saveResults = z;
	}
}
