package app.crash.report;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

import ads.mopub.consent.AdConfig;
import app.config.AppConfig;
import app.config.AppController;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * ANR listener set on the watchdog by ReportManager.
 */
public final class CrashReporter implements ANRWatchDog.ANRListener {
    public static final CrashReporter INSTANCE = new CrashReporter();

    @Override
    public final void onAppNotResponding(ANRError anrError) {

        try {
            StringWriter sw = new StringWriter();
            anrError.printStackTrace(new PrintWriter(sw));
            String mstk = sw.toString();

            // Only the text before a second "Caused by:" is checked. With fewer than two
            // occurrences, no ad network is recorded.
            int index = mstk.indexOf("Caused by: ");
            int nextIndex = mstk.indexOf("Caused by:", index + "Caused by: ".length());
            if (nextIndex != -1) {
                String causedByContent = mstk.substring(0, nextIndex).toLowerCase();
                String foundAdv = "";
                // The checks are case-insensitive and the first match wins, in this order. The
                // name is recorded in lower case.
                if (causedByContent.contains("Admob".toLowerCase())) {
                    foundAdv = "Admob";
                } else if (causedByContent.contains("Huawei".toLowerCase())) {
                    foundAdv = "Huawei";
                } else if (causedByContent.contains("Mopub".toLowerCase())) {
                    foundAdv = "Mopub";
                } else if (causedByContent.contains("Smaato".toLowerCase())) {
                    foundAdv = "Smaato";
                } else if (causedByContent.contains("Startapp".toLowerCase())) {
                    foundAdv = "Startapp";
                }
                if (!foundAdv.isEmpty()) {
                    AdConfig.getInstance().appendFldAdvAnr(foundAdv.toLowerCase());
                }
            }

            // The full trace goes out as type 260. reportError checks the same hostName key again
            // for that type.
            if (AppController.getReportConfig().enabled && AppController.getReportConfig().enabledKeys.contains(AppConfig
                    .getInstance().hostName)) {
                new ReportClient().reportError(260, mstk);
            }

        } catch (Exception | OutOfMemoryError ignored) {
        }

    }
}
