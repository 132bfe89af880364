package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.tyukla.forel.okun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.audio.effects.ui.HiddenTracksActivity;
import app.library.items.TrackItem;
import app.media.library.MusicDbHelper;
import app.media.library.MusicLibrary;
import app.playlist.popup.TrackMenuListener;
import app.theme.settings.TestDevice;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/** From the main screen: a hidden track leaves the lists, also after the next scan, until unhidden. */
@RunWith(RobolectricTestRunner.class)
public class HideTrackTest extends MainScreenTestBase {

    static int albumCount(String album) {
        for (TrackItem item : AppHolder.instance.musicLibrary.artists) if (item.title.equals(album)) return item.count;
        return 0;
    }

    @Test
    public void hiddenTrackStaysOutOfTheListsUntilUnhidden() {
        startMain();
        new TrackMenuListener(main, song("Noon")).onMenuItemClick(new RoboMenuItem(R.id.menu_hide));
        assertNull(song("Noon"));
        assertEquals(1, albumCount("First Light"));
        assertEquals(2, show(3).getItemCount());

        // the next start's scan
        MusicLibrary next = TestDevice.scannedLibrary();
        assertNull(song("Noon"));
        assertEquals("Noon", next.hiddenSongs.get(0).title);

        HiddenTracksActivity hidden = Robolectric.buildActivity(HiddenTracksActivity.class).setup().get();
        ListView list = hidden.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        assertEquals("Noon", song("Noon").title);
        assertEquals(2, albumCount("First Light"));
        assertTrue(MusicDbHelper.getInstance(AppHolder.instance).getHiddenTrackPaths().isEmpty());
    }
}
