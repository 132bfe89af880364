/*
 * Recent list page: passes page type 1 and the shared fragment layout to BasePage, and supplies a
 * RecentAdapter that shares the page's scroll-position map.
 */
package app.ui.pages;

import android.util.SparseIntArray;

import com.tyukla.forel.okun.R;

import app.feed.ads.RecentAdapter;
import app.feed.ads.PageModel;
import app.feed.ads.BaseAdapter;
import app.main.BaseMainActivity;

public class RecentPage extends BasePage {

    public RecentPage(BaseMainActivity activity, PageModel model, SparseIntArray scrollPositions) {
        super(activity, model, 1, R.layout.fragment, scrollPositions);
    }

    @Override
    public BaseAdapter createAdapter() {
        return new RecentAdapter(activity, scrollPositions);
    }

}
