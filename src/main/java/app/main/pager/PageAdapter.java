package app.main.pager;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tyukla.forel.okun.R;

import java.util.ArrayList;

import app.background.AppSettings;
import app.feed.ads.PageModel;
import app.library.items.MediaItem;
import app.main.BaseMainActivity;
import app.main.BaseSearchActivity;
import app.ui.pages.BasePage;
import app.ui.pages.FavoritePage;
import app.ui.pages.LibraryPage;
import app.ui.pages.PlaylistPage;
import app.ui.pages.RecentPage;
import app.ui.pages.SelectionListPage;
import app.ui.pages.TrackListFragment;

/**
 * The main screen's pages. The order is the stored tab order (AppSettings.toolbarConfig, one digit
 * per page type, "A" marks the online page as unusable); every page of the order is built at once
 * and kept by type in pages.
 */
public class PageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, BaseSearchActivity.ItemListener {
    /** Tab titles by page type, the same strings the tab organizer shows. */
    public static final int[] TITLES = {R.string.bl_u_tsabietamlt, R.string.litdes_rfbt_leoat, R.string.litiss_tabt_terat,
            R.string.bl_c_tstaietakrt, R.string.eattip_y_ltbalitlss, R.string.eatcaw_s_etbbeitlrh};

    public final BaseMainActivity activity;
    public final SparseArray<BasePage> pages = new SparseArray<>();
    public final SparseIntArray scrollPositions = new SparseIntArray();
    public int[] order;
    /** The stored order, before the online page's check. */
    public final ArrayList<Integer> configured = new ArrayList<>();

    public PageAdapter(BaseMainActivity activity) {
        this.activity = activity;
        activity.listAdapter = this;
        String config = AppSettings.getInstance().toolbarConfig;
        for (int i = 0; i < config.length(); i++) {
            int type = config.charAt(i) - '0';
            if (type >= 0 && type < TITLES.length && !configured.contains(type) && !(type == 5 && config.contains("A")))
                configured.add(type);
        }
        setOrder(configured);
    }

    public final void setOrder(ArrayList<Integer> types) {
        order = new int[types.size()];
        for (int i = 0; i < order.length; i++) {
            int type = types.get(i);
            order[i] = type;
            if (pages.get(type) == null) pages.put(type, createPage(type));
        }
    }

    public BasePage createPage(int type) {
        PageModel model = new PageModel(type, TITLES[type]);
        switch (type) {
            case 0: return new LibraryPage(activity, model, scrollPositions);
            case 1: return new RecentPage(activity, model, scrollPositions);
            case 2: return new FavoritePage(activity, model, scrollPositions);
            case 3: return new SelectionListPage(activity, model, scrollPositions);
            case 4: return new PlaylistPage(activity, model, scrollPositions);
            default: return new TrackListFragment(activity, model, scrollPositions);
        }
    }

    /**
     * The online page is shown only while the server's settings are usable: at least three
     * numbers, the first not negative. Without them (null) it leaves the pager.
     */
    public void setPageOrder(int[] settings) {
        boolean online = settings != null && settings.length >= 3 && settings[0] >= 0;
        ArrayList<Integer> types = new ArrayList<>();
        for (int type : configured) if (type != 5 || online) types.add(type);
        if (types.size() == order.length) return;
        if (!online && pages.get(5) != null) {
            pages.get(5).release();
            pages.remove(5);
        }
        setOrder(types);
        notifyDataSetChanged();
    }

    public BasePage getPage(int type) {
        return pages.get(type);
    }

    public BasePage getFilterablePage(int position) {
        return position < 0 || position >= order.length ? null : pages.get(order[position]);
    }

    /** The position of the page of this type, -1 when it is not shown. */
    public int positionOf(int type) {
        for (int i = 0; i < order.length; i++) if (order[i] == type) return i;
        return -1;
    }

    public boolean isTypeAt(int position, int type) {
        return position >= 0 && position < order.length && order[position] == type;
    }

    public PageModel getPageInfo(int position) {
        return new PageModel(order[position], TITLES[order[position]]);
    }

    /** The item's page hears the change; a null item reaches every page. */
    @Override
    public void notifyItemChanged(MediaItem item, int action, String tag) {
        for (int i = 0; i < pages.size(); i++) {
            BasePage page = pages.valueAt(i);
            if (item == null || page.type == item.type) page.updateItem(item, action, tag);
        }
    }

    public void refreshPage(int type) {
        BasePage page = pages.get(type);
        if (page != null) page.refresh();
    }

    /** Every page reloads its list. */
    public void notifyChanged() {
        notifyItemChanged(null, -1, "0.all");
    }

    public void release() {
        for (int i = 0; i < pages.size(); i++) pages.valueAt(i).release();
        pages.clear();
    }

    @Override
    public int getCount() {
        return order.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getLocalizedString(TITLES[order[position]]);
    }

    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < order.length; i++) if (pages.get(order[i]) == object) return i;
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BasePage page = pages.get(order[position]);
        if (page.rootView.getParent() != null) ((ViewGroup) page.rootView.getParent()).removeView(page.rootView);
        container.addView(page.rootView);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        BasePage page = (BasePage) object;
        if (page.rootView != null) container.removeView(page.rootView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((BasePage) object).rootView == view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /** The service menu item follows the page shown. */
    @Override
    public void onPageSelected(int position) {
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
