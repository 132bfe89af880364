package app.feed.ads;

import android.util.SparseIntArray;

import com.tyukla.forel.okun.R;

import app.library.items.FileItem;
import app.main.BaseMainActivity;
import app.media.library.ItemList;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * All songs of the library (page type 3).
 */
public class SelectionAdapter extends BaseCardAdapter<FileItem> {
    public SelectionAdapter(BaseMainActivity activity, SparseIntArray scrollPositions) {
        super(R.layout.list_grid_item, R.layout.list_track_item, activity, AppHolder.instance.musicLibrary.songs, 3, scrollPositions);
    }

    @Override
    public ItemList<FileItem> getItems() {
        return application.musicLibrary.songs;
    }
}
