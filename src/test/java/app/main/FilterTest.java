package app.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.library.items.MediaItem;

/** The search view filters the page shown. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest extends MainScreenTestBase {

    @Test
    public void queryFiltersTheCurrentPage() {
        startMain();
        show(3);
        main.searchView.setQuery("NOO", false);
        assertEquals(1, show(3).getItemCount());
        assertEquals("Noon", ((MediaItem) show(3).getList().get(0)).title);
        main.searchView.setQuery("ING", true);
        assertEquals(2, show(3).getItemCount());
        main.searchView.setQuery("", false);
        assertEquals(3, show(3).getItemCount());
        assertEquals(2, show(1).getItemCount());
    }
}
