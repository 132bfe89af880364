package app.audio.convert;

import static app.audio.convert.ToolsTestSupport.wav;
import static loopback.Waiter.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tyukla.forel.okun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.converter.FFmpegBridge;
import app.library.items.FileItem;
import app.library.items.MediaItem;
import app.media.library.ItemList;
import app.theme.settings.TestDevice;
import core.app.media.audio.base.converter.ConversionController;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * The converter under scoped storage, opened for library tracks as the main screen does: the input
 * is read through its MediaStore uri and the output becomes a new MediaStore entry. The primary
 * volume is at its device path, where the media store gives relative paths as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ScopedConverterTest {
    File input, output;

    @Before
    public void setUp() throws Exception {
        ToolsTestSupport.resetSingletons();
        TestDevice.useDevicePath();
        // a name of its own, as other runs may use the same device path
        String name = "h7-scoped" + System.nanoTime();
        input = wav(new File(ToolsTestSupport.folder("Download"), name + ".wav"), 1);
        // the converter's default folder under scoped storage: Music
        output = new File(ToolsTestSupport.folder("Music"), name + ".mp3");
    }

    @After
    public void tearDown() {
        input.delete();
        output.delete();
        TestDevice.releaseDevicePath();
    }

    @Test
    public void convertsALibraryTrackIntoANewMediaStoreEntry() throws Exception {
        AppHolder app = ToolsTestSupport.loadLibrary(input);
        ItemList<MediaItem> selection = new ItemList<>();
        for (FileItem song : app.musicLibrary.songs) if (song.path.equals(input.getPath())) selection.add(song);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new ConverterLauncher().callAudioConverterActivity(host, selection);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(1, intent.getLongArrayExtra("ids").length);

        AudioConverterActivity activity = Robolectric.buildActivity(AudioConverterActivity.class, intent).setup().get();
        ConversionController controller = activity.controller;
        until(() -> controller.uris != null);
        ToolsTestSupport.bindConvertService();
        activity.findViewById(R.id.btn_start_conversion).performClick();
        until(() -> controller.service != null && controller.service.converterThread == null && controller.index == 1);

        assertEquals(2, controller.tasks.get(0).state);
        assertTrue(controller.tasks.get(0).result.outputPath.startsWith("content://media/"));
        assertEquals("mp3", FFmpegBridge.getFileCodec(output.getPath()).codecName);
        FileItem converted = null;
        for (FileItem song : app.musicLibrary.songs) if (song.path.equals(output.getPath())) converted = song;
        assertNotNull(converted);
    }
}
