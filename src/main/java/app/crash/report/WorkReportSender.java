package app.crash.report;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * Sends one message to the advertiser_work action with a form body. It makes a single attempt with
 * no retry.
 */
public class WorkReportSender implements Runnable {

    public final ReportClient cli;
    public final String message;

    public WorkReportSender(ReportClient cli, String message) {
        this.cli = cli;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            // forcePost is true, so output is enabled for the form body.
            HttpURLConnection connection = cli.openConnection2("?action=advertiser_work&app_v=" + 122 + "&pac=" +
                    AppHolder.instance.getPackageName() + "&lh="+ Locale.getDefault().getLanguage(), true);
            // The message is sent as is; unlike MessageSender, '&' is not replaced.
            byte[] paramsBytes = ("message=_" + message).getBytes();
            connection.setRequestProperty(cli.settings.settingsUrl, String.valueOf(paramsBytes.length));
            OutputStream outputStream = null;
            try {
                outputStream = connection.getOutputStream();
                outputStream.write(paramsBytes);
                connection.connect();
                connection.getResponseCode();
                String tag = cli.simpleName;
                try {
                    connection.getInputStream().close();
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // An exception from close or disconnect reaches the outer catch and is ignored.
                if (outputStream != null) {
                    outputStream.close();
                }
                connection.disconnect();
            }
        } catch (Exception ignored) {
        }
    }
}
