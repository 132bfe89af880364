package app.feed.ads;

import android.util.SparseIntArray;

import com.tyukla.forel.okun.R;

import app.library.items.Playlist;
import app.main.BaseMainActivity;
import app.media.library.ItemList;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The playlists (page type 4).
 */
public class PlaylistAdapter extends BaseCardAdapter<Playlist> {
    public PlaylistAdapter(BaseMainActivity activity, SparseIntArray scrollPositions) {
        super(R.layout.list_grid_item, R.layout.list_track_item, activity, AppHolder.instance.musicLibrary.playlists, 4, scrollPositions);
    }

    @Override
    public ItemList<Playlist> getItems() {
        return application.musicLibrary.playlists;
    }
}
