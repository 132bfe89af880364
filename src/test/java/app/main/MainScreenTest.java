package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.google.android.material.tabs.TabLayout;
import com.tyukla.forel.okun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.background.AppSettings;
import app.background.AppSettings2;
import app.dialog.CustomDialog;
import app.feed.ads.BaseCardAdapter;
import app.library.items.MediaItem;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/** The main screen's toolbar, drawer and pages, and the playlists page's new-playlist button
 * and its in-layout toast. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainScreenTestBase {

    @Test
    public void pagesFollowTheStoredOrderAndOpenOnTheStoredPage() {
        AppSettings.getInstance().toolbarConfig = "4130";
        AppSettings2.getInstance().playPosition = 1;
        startMain();
        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] titles = {"eattip_y_ltbalitlss", "litdes_rfbt_leoat", "bl_c_tstaietakrt", "bl_u_tsabietamlt"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(3, show(3).getItemCount());
        assertEquals(2, show(1).getItemCount());
    }

    @Test
    public void onlinePageNeedsTheServersSettings() {
        startMain();
        assertEquals(5, main.pagerAdapter.getCount());
        main.pagerAdapter.setPageOrder(new int[]{1, 0, 0});
        assertEquals(6, main.pagerAdapter.getCount());
        assertTrue(main.pagerAdapter.isTypeAt(0, 5));
        main.pagerAdapter.setPageOrder(new int[]{-1, 0, 0});
        assertEquals(5, main.pagerAdapter.getCount());
    }

    @Test
    public void openedDrawerShowsHiddenTracksEntryOnlyWithHiddenTracks() {
        startMain();
        assertEquals("cdahrlmawesariu_f_e_l_rdartes", main.navigationView.getMenu().findItem(R.id.nav_refresh).getTitle().toString());
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        assertFalse(main.navigationView.getMenu().findItem(R.id.nav_hidden_tracks).isVisible());
        assertFalse(main.navigationView.getMenu().findItem(R.id.buy_pro).isVisible());
        main.drawerLayout.closeDrawer(GravityCompat.START, false);
        AppHolder.instance.musicLibrary.hiddenSongs.add(AppHolder.instance.musicLibrary.songs.remove(0));
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(main.navigationView.getMenu().findItem(R.id.nav_hidden_tracks).isVisible());
    }

    @Test
    public void playlistButtonCreatesAPlaylist() {
        startMain();
        show(4);
        assertEquals(View.VISIBLE, main.fabAdd.getVisibility());
        main.fabAdd.performClick();
        CustomDialog dialog = main.currentDialog;
        ((EditText) dialog.contentView).setText("Road");
        dialog.positiveButton.performClick();
        idle();
        BaseCardAdapter page = show(4);
        assertEquals(1, page.getItemCount());
        assertEquals("Road", ((MediaItem) page.getList().get(0)).title);
        assertNotNull(row(4, "Road"));
        // the in-layout toast tells of it, and hides after its time
        View toast = main.findViewById(R.id.custom_toast);
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertTrue(((TextView) toast.findViewById(R.id.message)).getText().toString().endsWith(" Road"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, toast.getVisibility());
    }
}
