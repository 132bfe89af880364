package ads.mopub.consent;

import android.net.Uri;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppConfig;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.PartnersActivity;

/**
 * Reads a partner app's store page (its og:title and og:image), saves the icon in the cache and
 * shows both in the row while the row still shows that partner. When the page can't be had, the
 * partner keeps no title, so the next bind tries again.
 */
public class PlayStoreIconFetcher implements Runnable {
    public final PartnersActivity.PartnerAdapter.PartnerViewHolder holder;
    public final PartnersActivity.Partner partner;

    public PlayStoreIconFetcher(PartnersActivity.PartnerAdapter.PartnerViewHolder holder, PartnersActivity.Partner partner) {
        this.holder = holder;
        this.partner = partner;
    }

    @Override
    public void run() {
        try {
            String storePageUrl = AppConfig.getInstance().storePageUrl;
            String page = new String(get(storePageUrl + Uri.encode(partner.packageName)), "UTF-8");
            String title = meta(page, "og:title"), image = meta(page, "og:image");
            if (title == null || image == null)
                return;
            File icon = new File(holder.itemView.getContext().getCacheDir(), "partner_" + partner.packageName + ".png");
            try (FileOutputStream out = new FileOutputStream(icon)) {
                out.write(get(new URL(new URL(storePageUrl), image).toString()));
            }
            partner.imageUrl = Uri.fromFile(icon).toString();
            partner.title = title;
            holder.itemView.post(() -> {
                if (holder.itemView.getTag() != partner)
                    return;
                holder.imageView.setImageURI(Uri.parse(partner.imageUrl));
                holder.titleView.setText(partner.title);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String meta(String page, String property) {
        Matcher m = Pattern.compile("<meta[^>]+property=\"" + property + "\"[^>]+content=\"([^\"]*)\"").matcher(page);
        return m.find() ? Html.fromHtml(m.group(1)).toString() : null;
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
