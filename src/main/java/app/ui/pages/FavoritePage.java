/*
 * Favourites list page: passes page type 2 and the shared fragment layout to BasePage, and
 * supplies a FavoriteAdapter that shares the page's scroll-position map.
 */
package app.ui.pages;

import android.util.SparseIntArray;

import com.tyukla.forel.okun.R;

import app.feed.ads.FavoriteAdapter;
import app.feed.ads.PageModel;
import app.feed.ads.BaseAdapter;
import app.main.BaseMainActivity;

public class FavoritePage extends BasePage {

    public FavoritePage(BaseMainActivity activity, PageModel model, SparseIntArray scrollPositions) {
        super(activity, model, 2, R.layout.fragment, scrollPositions);
    }

    @Override
    public BaseAdapter createAdapter() {
        return new FavoriteAdapter(activity, scrollPositions);
    }

}
