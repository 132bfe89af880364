// Stand-in for the app store's pages that PlayStoreIconFetcher reads for the partners screen
// (AppConfig.storePageUrl, path /store/): an app's page for a package name, its og:title the
// name made from the package's words, its og:image an icon drawn in a colour made from the
// package. start() points the setting at it.
package loopback;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class StoreService extends LoopbackService {
    private static final StoreService INSTANCE = new StoreService();

    StoreService() {
        super("/store/");
    }

    public static StoreService start() throws java.io.IOException {
        INSTANCE.listen();
        return INSTANCE;
    }

    /** "com.example.music.player" is "Example Music Player": its words after the first, capitalised. */
    static String title(String packageName) {
        StringBuilder title = new StringBuilder();
        String[] words = packageName.split("\\.");
        for (int i = 1; i < words.length; i++) {
            if (title.length() > 0) title.append(' ');
            title.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
        }
        return title.toString();
    }

    @Override
    protected void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String id = fields(exchange.getRequestURI().getRawQuery()).get("id");
        if (id == null || id.isEmpty()) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (path.equals("/store/apps/details")) {
            String page = "<html><head><meta property=\"og:title\" content=\"" + title(id)
                    + "\"><meta property=\"og:image\" content=\"/store/apps/icon?id=" + id + "\"></head><body></body></html>";
            send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/store/apps/icon")) {
            BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
            for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) icon.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(icon, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
