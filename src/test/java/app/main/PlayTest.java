package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import com.tyukla.forel.okun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.library.items.FileItem;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/** A tapped song plays through the playback service, and its row shows it playing. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends MainScreenTestBase {

    @Test
    public void tappedSongPlaysAndItsRowShowsIt() {
        startMain();
        for (FileItem song : AppHolder.instance.musicLibrary.songs)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        row(3, "Noon").performClick();
        idle();
        assertEquals("Noon", service.currentTrack.title);
        assertEquals(3, service.playlist.size());
        int accent = AppHolder.instance.theme.accentColor;
        assertEquals(accent, ((TextView) row(3, "Noon").findViewById(R.id.upper_text)).getCurrentTextColor());
        assertNotEquals(accent, ((TextView) row(3, "Evening").findViewById(R.id.upper_text)).getCurrentTextColor());
        assertEquals("Noon", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void tappedAlbumPlaysItsSongs() {
        startMain();
        row(0, "First Light").performClick();
        idle();
        assertEquals(2, service.playlist.size());
        assertEquals("First Light", service.currentTrack.album);
    }
}
