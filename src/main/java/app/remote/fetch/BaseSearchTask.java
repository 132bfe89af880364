package app.remote.fetch;

import android.webkit.URLUtil;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.config.AppConfig;
import app.library.items.BaseView;
import app.config.HttpConnection;

import app.ReportClient;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseSearchTask {

    public int position;
    public String url;
    public String simpleName;
    public SearchConfig.Entry config;
    public boolean cancelled = false;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
     */
    public long timeoutMillis = 30 * 60 * 1000;

    public final HttpConnection client = HttpConnection.create(100000, 80000, true);
    public StringBuilder log = new StringBuilder();

    public BaseSearchTask(SearchConfig.Entry config, int position) {
        this.config = config;
        this.position = position;
        this.url = config.picker.getUrl();

        AppHolder appHolder = AppHolder.instance;
        getPosition();
        ReportClient.getInstance().resolveValue("JEWEOInWKEgcDdQfu1lccxkRWxhXW91CfpkVBhATcExGc1FV");
        appHolder.getLocalizedString(R.string.rrero);
        this.simpleName = getClass().getSimpleName();
        // The shared client targets the picker's URL from construction on, so a later change to
        // url reaches it only where a task aims it again (VideoUrlCrawler, for each job).
        client.url = this.url;

    }

    public abstract String parseResponse(BaseView remoteStream, String result) ;

    public void cancel()
    {
        this.cancelled = true;
        client.disconnect();
    }
    public boolean isValidUrl(BaseView baseView) {
        return URLUtil.isValidUrl(baseView.url);
    }



    public String describe()
    {
        return position + " : " + log.toString();
    }

    // Reads bytes until endToken or max bytes; returns null when the stream ends first.
    public String readUntil(InputStream inputStream, char endToken, int max) throws IOException {
        byte[] buffer = new byte[max];
        int count = 0;
        do {
            int read = inputStream.read();
            if (read == endToken) {
                break;
            }
            if (read == -1) {
                return null;
            }
            buffer[count] = (byte) read;
        } while (++count != max);

        // Only the count filled bytes are decoded, so the unused tail of buffer never turns into
        // characters.
        byte[] bytes = new byte[count];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = buffer[i];
        }
        return new String(bytes, AppConfig.getInstance().enc);
    }

    public int getPosition() {
        return position;
    }

    public  long getTimeoutMillis() {
        return timeoutMillis;
    }
}
