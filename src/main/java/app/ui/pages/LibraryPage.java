/*
 * Library list page: passes page type 0 and the shared fragment layout to BasePage, and supplies a
 * LibraryAdapter that shares the page's scroll-position map.
 */
package app.ui.pages;

import android.util.SparseIntArray;

import com.tyukla.forel.okun.R;

import app.feed.ads.LibraryAdapter;
import app.feed.ads.PageModel;
import app.feed.ads.BaseAdapter;
import app.main.BaseMainActivity;

public class LibraryPage extends BasePage {

    public LibraryPage(BaseMainActivity activity, PageModel model, SparseIntArray scrollPositions) {
        super(activity, model, 0, R.layout.fragment, scrollPositions);
    }

    @Override
    public BaseAdapter createAdapter() {
        return new LibraryAdapter(activity, scrollPositions);
    }

}
