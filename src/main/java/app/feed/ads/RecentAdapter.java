package app.feed.ads;

import android.util.SparseIntArray;

import com.tyukla.forel.okun.R;

import app.library.items.FolderItem;
import app.main.BaseMainActivity;
import app.media.library.ItemList;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The folders that hold music (page type 1).
 */
public class RecentAdapter extends BaseCardAdapter<FolderItem> {
    public RecentAdapter(BaseMainActivity activity, SparseIntArray scrollPositions) {
        super(R.layout.list_grid_item, R.layout.list_track_item, activity, AppHolder.instance.musicLibrary.folders, 1, scrollPositions);
    }

    @Override
    public ItemList<FolderItem> getItems() {
        return application.musicLibrary.folders;
    }
}
