package app.net.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import app.library.items.BaseView;
import app.remote.HttpConstants;
import loopback.SearchService;

/** The player's local proxy (PlaybackService.trackProxy) for a remote track. */
@RunWith(RobolectricTestRunner.class)
public class StreamingProxyTest {

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    HttpURLConnection ask(ServerSession proxy, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(proxy.getUri().toString()).openConnection();
        if (range != null) c.setRequestProperty("Range", range);
        return c;
    }

    @Test
    public void thePlayerReadsTheRemoteTrackOverLoopbackWithRanges() throws Exception {
        SearchService.start();
        String base = HttpConstants.getInstance().baseUrl;
        byte[] media = SearchService.tone("abc");
        ServerSession proxy = new ServerSession();
        try {
            BaseView track = new BaseView(4, "abc", "Song", base + "/watch/abc");
            track.downloadUrl = base + "/media/abc.wav";
            proxy.currentItem = track;
            proxy.requestedItems.put(track, false);
            assertTrue(proxy.getUri().toString().startsWith("http://127.0.0.1:"));

            HttpURLConnection part = ask(proxy, "bytes=1000-1999");
            assertEquals(206, part.getResponseCode());
            assertEquals("bytes 1000-1999/" + media.length, part.getHeaderField("Content-Range"));
            assertArrayEquals(Arrays.copyOfRange(media, 1000, 2000), read(part.getInputStream()));
            assertTrue(proxy.requestedItems.get(track));

            // a seek after a dropped connection still gets an answer
            ask(proxy, "bytes=0-").getInputStream().close();
            HttpURLConnection tail = ask(proxy, "bytes=48000-");
            assertEquals(206, tail.getResponseCode());
            assertArrayEquals(Arrays.copyOfRange(media, 48000, media.length), read(tail.getInputStream()));

            HttpURLConnection whole = ask(proxy, null);
            assertEquals(200, whole.getResponseCode());
            assertEquals(media.length, whole.getContentLength());
        } finally {
            proxy.stop();
        }
    }
}
