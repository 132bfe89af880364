package app.ui.pages;

import android.util.SparseIntArray;
import android.view.View;

import com.tyukla.forel.okun.R;

import java.util.ArrayList;

import app.feed.ads.AdCardAdapter;
import app.feed.ads.BaseAdapter;
import app.feed.ads.BaseCardAdapter;
import app.feed.ads.PageModel;
import app.library.items.BaseView;
import app.main.BaseMainActivity;
import app.media.library.ItemList;
import app.remote.fetch.ui.FetchControllerImpl;
import search.youtube.SearchRequestBase;

/**
 * The online page (type 5): a submitted query runs the online search, whose results the page lists;
 * its footer row asks for more. Earlier queries are the suggestions of the search view.
 */
public class TrackListFragment extends RecyclerBasePage implements FetchControllerImpl.Callback {
    public ArrayList<String> suggestions;
    public final ArrayList<String> allTitles = new ArrayList<>();
    public View searchLayout;
    public View searchContainer;
    public View sortView;
    public String query;

    public TrackListFragment(BaseMainActivity activity, PageModel model, SparseIntArray scrollPositions) {
        super(activity, model, 5, R.layout.fragment_online, scrollPositions);
        sortView = rootView.findViewById(R.id.sort_view);
    }

    @Override
    public BaseAdapter createAdapter() {
        return new AdCardAdapter(activity, scrollPositions);
    }

    /** The hint shown over the list while the search view has focus. */
    public void initSearch() {
        searchLayout = rootView.findViewById(R.id.search_container);
        searchContainer = searchLayout;
    }

    public void applyQuery(String query) {
        this.query = query;
        if (!allTitles.contains(query)) allTitles.add(query);
        if (searchContainer != null) searchContainer.setVisibility(View.GONE);
        sortView.setVisibility(View.VISIBLE);
        FetchControllerImpl.instance().search(query, false, this);
    }

    /** The footer row: the next results of the same query. */
    public void refresh(Object unused) {
        if (query == null) return;
        ((BaseCardAdapter) adapter).markRefresh();
        FetchControllerImpl.instance().search(query, true, this);
    }

    /** The sort order changed: the same query runs again. */
    public void reload() {
        if (query != null) applyQuery(query);
        else sortView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchFinished(ItemList<BaseView> results, SearchRequestBase.Result.Status status, boolean more) {
        if (adapter == null) return;
        sortView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        BaseCardAdapter cardAdapter = (BaseCardAdapter) adapter;
        cardAdapter.refresh();
        cardAdapter.reload(0, null);
        if (status == SearchRequestBase.Result.Status.NO_CONTINUATIONS) cardAdapter.pendingCount = 0;
        else if (!results.isEmpty()) cardAdapter.markRefresh();
    }

    @Override
    public void showAd(View view) {
        ((BaseCardAdapter) adapter).showAd(view);
    }

    @Override
    public void hideAd() {
        ((BaseCardAdapter) adapter).clearAd();
    }

    @Override
    public void resumeAd() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void reset() {
        ((BaseCardAdapter) adapter).reset();
    }
}
