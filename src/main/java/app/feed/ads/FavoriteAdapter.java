package app.feed.ads;

import android.util.SparseIntArray;

import com.tyukla.forel.okun.R;

import app.library.items.PlaylistItem;
import app.main.BaseMainActivity;
import app.media.library.ItemList;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The library's items of type 2 (page type 2).
 */
public class FavoriteAdapter extends BaseCardAdapter<PlaylistItem> {
    public FavoriteAdapter(BaseMainActivity activity, SparseIntArray scrollPositions) {
        super(R.layout.list_grid_item, R.layout.list_track_item, activity, AppHolder.instance.musicLibrary.albums, 2, scrollPositions);
    }

    @Override
    public ItemList<PlaylistItem> getItems() {
        return application.musicLibrary.albums;
    }
}
