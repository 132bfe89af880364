/*
 * Selection list page of type 3 built on RecyclerBasePage, so it gets the single-column layout and
 * playback-event handling, with a SelectionAdapter over the shared scroll-position map.
 */
package app.ui.pages;

import android.util.SparseIntArray;

import com.tyukla.forel.okun.R;

import app.events.ListEventHandler;
import app.feed.ads.SelectionAdapter;
import app.feed.ads.PageModel;
import app.feed.ads.BaseAdapter;
import app.main.BaseMainActivity;

public class SelectionListPage extends RecyclerBasePage implements ListEventHandler {

	public SelectionListPage(BaseMainActivity activity, PageModel model, SparseIntArray scrollPositions) {
		super(activity, model, 3, R.layout.fragment, scrollPositions);
	}

	@Override
	public BaseAdapter createAdapter() {
		return new SelectionAdapter(activity, scrollPositions);
	}
}
