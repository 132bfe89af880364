package app.crash.report;

import android.os.Build;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * Sends one error report as a form body, on its own thread.
 */
public class MessageSender implements Runnable {

    public final ReportClient cli;
    public final String message;
    public final int requestType;

    public MessageSender(ReportClient cli, String message, int requestType) {
        this.cli = cli;
        this.message = message;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        try {
            int errorCount = 0;
            // A failed open waits 500 ms and retries. After the 20th failure the connection is
            // null, the next call throws, the outer catch swallows it, and the report is dropped.
            while (true) {
                errorCount++;

                OutputStream outputStream = null;
                HttpURLConnection connection;
                try {
                    // A null parameters argument makes openConnection2 enable output and use the
                    // userAgent method setting.
                    connection = cli.openConnection2(null, false);
                } catch (Exception ignored) {
                    synchronized (this) {
                        try {
                            wait(500);
                        } catch (Exception ignored1) {
                        }
                    }
                    if (errorCount < 20) {
                        continue;
                    }
                    connection = null;
                }

                StringBuilder requestBuilder = new StringBuilder();
                requestBuilder.append("message=_");
                // '&' is replaced so the message cannot add form fields. No other characters are
                // encoded.
                requestBuilder.append(message.replaceAll("&", "_amp_"));
                requestBuilder.append("_&rqst=").append(requestType);
                requestBuilder.append("&v=" + Build.VERSION.SDK_INT);
                requestBuilder.append("&app_v=" + 122);
                requestBuilder.append("&model=" + Build.MANUFACTURER + "_" + Build.MODEL);
                requestBuilder.append("&pac=" + AppHolder.instance.getPackageName());
                requestBuilder.append("&locale=" + Locale.getDefault().getLanguage());
                // The bytes use the default charset, and the length header below is counted from
                // these same bytes.
                byte[] paramsBytes = requestBuilder.toString().getBytes();

                connection.setRequestProperty(cli.settings.settingsUrl, String.valueOf(paramsBytes.length));

                try {
                    outputStream = connection.getOutputStream();
                    outputStream.write(paramsBytes);

                    connection.connect();
                    // Reading the response code sends the request. The response body is then
                    // closed unread.
                    connection.getResponseCode();
                    String tag = cli.simpleName;
                    connection.getResponseMessage();

                    try {
                        connection.getInputStream().close();
                    } catch (Exception ignored) {
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    connection.disconnect();
                }
                // Only a failed open loops back, so a request that was sent is never repeated.
                return;
            }
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }
}
