package app.feed.ads;

import android.util.SparseIntArray;

import com.tyukla.forel.okun.R;

import app.library.items.TrackItem;
import app.main.BaseMainActivity;
import app.media.library.ItemList;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The library's items of type 0 (page type 0).
 */
public class LibraryAdapter extends BaseCardAdapter<TrackItem> {
    public LibraryAdapter(BaseMainActivity activity, SparseIntArray scrollPositions) {
        super(R.layout.list_grid_item, R.layout.list_track_item, activity, AppHolder.instance.musicLibrary.artists, 0, scrollPositions);
    }

    @Override
    public ItemList<TrackItem> getItems() {
        return application.musicLibrary.artists;
    }
}
