package zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.tyukla.forel.okun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import ads.mopub.consent.PlayStoreIconFetcher;
import loopback.Waiter;

/** The partners screen: its partners, and each one's name and icon from its store page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartnersActivityTest {
    final String storePageUrl = PlayStoreIconFetcher.storePageUrl;
    HttpServer store;

    @After
    public void tearDown() {
        if (store != null) store.stop(0);
        PlayStoreIconFetcher.storePageUrl = storePageUrl;
    }

    @Test
    public void listsThePartnersWithTheNamesTheirStorePagesGive() throws Exception {
        store = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 4);
        store.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            byte[] body = query == null ? Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwaAgAAAHkAQHnvOaQAAAAAElFTkSuQmCC")
                    : ("<html><head><meta property=\"og:title\" content=\"App &amp; " + query.substring(3)
                    + "\"><meta property=\"og:image\" content=\"/icon.png\"></head></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        store.start();
        PlayStoreIconFetcher.storePageUrl = "http://127.0.0.1:" + store.getAddress().getPort() + "/details?id=";

        PartnersActivity activity = Robolectric.buildActivity(PartnersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        Waiter.until(() -> list.getChildCount() == 2
                && ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().length() > 0);
        assertEquals("test 2 test 2", ((TextView) list.getChildAt(1).findViewById(R.id.description)).getText().toString());
        assertEquals("App & com.appzzdd.searchmusicsuper.reborn",
                ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }
}
