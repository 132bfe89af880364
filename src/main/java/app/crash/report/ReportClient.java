package app.crash.report;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.config.AppConfig;
import app.config.AppController;
import app.config.ReportConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class ReportClient {

    public final String simpleName = ReportClient.class.getSimpleName();
    public AppConfig settings = AppConfig.getInstance();

    static {
        new HashMap<>();
    }

    public final HttpURLConnection openGet(String parameters) throws Exception {
        return openConnection2(parameters, false);
    }

    /**
     * A null parameters argument or forcePost means a body is written.
     */
    public final HttpURLConnection openConnection2(String parameters, boolean forcePost) throws Exception {
        String head = AppConfig.getInstance().queryUrl;
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.getInstance().queryUrl + (parameters == null ? ""
                : parameters)).openConnection();
        // Connect and read may each block for up to 50 s.
        connection.setReadTimeout(50000);
        connection.setConnectTimeout(50000);

        String method;
        if (null != parameters && !forcePost) {
            method = settings.appName;
        } else {
            method = settings.userAgent;
        }
        connection.setRequestMethod(method);

        connection.setRequestProperty(settings.refreshUrl, settings.logoutUrl);

        connection.setDoInput(true);
        connection.setDoOutput(parameters == null || forcePost);
        return connection;
    }

    /**
     * Sent only when reporting is enabled and cachePrivacy is among the enabled keys. Runs on a
     * new thread, and failures are ignored.
     */
    public void reportAdvertiser(final int banner, final String advId, final int status, final int fb) {
        ReportConfig conf = AppController.getReportConfig();
        if (!conf.enabled || !conf.enabledKeys.contains(AppConfig.getInstance().cachePrivacy)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = openConnection2("?action=advertiser_work&app_v=" + 122 + "&pac=" +
                            AppHolder.instance.getPackageName() + "&advID=" + advId + "&status=" + status +
                            "&fb=" + fb + "&banner=" + banner, false);
                    connection.connect();
                    String tag = simpleName;
                    connection.getResponseCode();
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    /**
     * Runs on the calling thread. Android rejects network calls on the main thread.
     */
    public void reportCaptchaStatus(int status) {
        ReportConfig conf = AppController.getReportConfig();
        if (!conf.enabled || !conf.enabledKeys.contains(AppConfig.getInstance().cacheLabel)) {
            return;
        }
        try {
            HttpURLConnection connection = openGet("?action=captcha_status&app_v=" + 122 + "&pac=" +
                    AppHolder.instance.getPackageName() + "&status=" + status);
            connection.connect();
            connection.getResponseCode();
        } catch (Exception ignored) {
        }
    }

    public void reportError(int requestType, String message) {
        ReportConfig conf = AppController.getReportConfig();
        if (!conf.enabled) {
            return;
        }
        // Type 6 always gets the fixed suffix "  (null)  ", since a null String concatenates as
        // "null".
        if (requestType == 6) {
            Objects.requireNonNull(LogBuffer.getInstance());
            message += "  (" + (String) null + ")  ";
        }

        boolean result;

        switch (requestType) {

            // There is no break here. After reportFailure, 50 and 51 fall through to the
            // cacheTitle check used by the next group.
            case 50:
            case 51:
                if (conf.enabledKeys.contains(AppConfig.getInstance().cacheLabel)) {
                    reportFailure(false);
                }
            case 205:
            case 206:
            case 207:
            case 209:

            case 79:
            case 202:
            case 102:


                result = conf.enabledKeys.contains(AppConfig.getInstance().cacheTitle);

                break;


            case 4:
            case 5:
            case 6:
            case 34:
            case 35:
            case 36:
            case 264:

                result = conf.enabledKeys.contains(AppConfig.getInstance().cacheBase);

                break;

            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:

                result = conf.enabledKeys.contains(AppConfig.getInstance().cacheHelp);

                break;


            case 208:
            case 210:

                result = conf.enabledKeys.contains(AppConfig.getInstance().cacheRoot);

                break;

            case 120:
            case 121:
            case 122:
            case 123:
                result = conf.enabledKeys.contains(AppConfig.getInstance().cacheTerms);

                break;

            case 252:
            case 262:
            case 263:
            case 265:
            case 266:
            case 267:

            case 268:
            case 269:

                result = conf.enabledKeys.contains(AppConfig.getInstance().cacheMode);
                break;
            case 257:
                result = conf.enabledKeys.contains(AppConfig.getInstance().cacheGroup);
                break;
            case 260:
                result = conf.enabledKeys.contains(AppConfig.getInstance().hostName);
                break;
            // Request types not listed here are never sent.
            default:
                result = false;
                break;


        }

        if (result) {
            final ReportClient reportClient = this;
            final String formattedMsg = message;
            final int reqType = requestType;

            MessageSender sender = new MessageSender(reportClient, formattedMsg, reqType);

            // If a thread cannot be started, the report is dropped.
            try {
                new Thread(sender).start();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            }
        }
    }

    public void reportFailure(boolean newRq) {

        ReportConfig conf = AppController.getReportConfig();
        // && binds tighter than ||. This returns unless reporting is enabled and either cacheLabel
        // is enabled, or a channel is set and cacheLevel is enabled.
        if (!conf.enabled || !conf.enabledKeys.contains(AppConfig.getInstance().cacheLabel) && !(conf.channel != null && conf
                .enabledKeys.contains(AppConfig.getInstance().cacheLevel))) {
            return;
        }
        try {
            HttpURLConnection connection = openGet("?action=increment_failure&app_v=" + 122 + "&pac=" +
                    AppHolder.instance.getPackageName() + (newRq ? "NEW" : "") + (conf.channel != null ?
                    "&chlcl=" + conf.channel : ""));
            connection.connect();
            connection.getResponseCode();
        } catch (Exception ignored) {
        }

    }

    public void reportTracksCompleted(int requestType, int trackCount) {
        ReportConfig conf = AppController.getReportConfig();
        // Same gate as reportFailure, but keyed on cacheSuffix.
        if (!conf.enabled || !conf.enabledKeys.contains(AppConfig.getInstance().cacheSuffix) && !(conf.channel != null && conf
                .enabledKeys.contains(AppConfig.getInstance().cacheLevel))) {
            return;
        }

        try {
            HttpURLConnection connection = openGet("?action=tracks_completed&app_v=" + 122 + "&pac=" +
                    AppHolder.instance.getPackageName() + "&" + "server" + "=" + requestType + "&" + "result" + "=" +
                    trackCount + "&" + "locale" + "=" + Locale.getDefault().getLanguage() +
                    (conf.channel != null ? "&chlcl=" + conf.channel : ""));
            connection.connect();
            connection.getResponseCode();
        } catch (Exception ignored) {
        }
    }
}
