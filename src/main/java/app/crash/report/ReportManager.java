package app.crash.report;

import com.github.anrwatchdog.ANRWatchDog;

public class ReportManager {
    public final ANRWatchDog reporter;
    public static ReportManager instance;
    public boolean started = false;

    {
        // The listener is attached before the watchdog can be started.
        reporter = new ANRWatchDog();
        CrashReporter r = CrashReporter.INSTANCE;
        reporter.setANRListener(r);
    }

    public ReportManager() {
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * Calling this more than once does nothing; the watchdog is started only once per instance.
     */
    public void start() {
        if (started) return;
        started = true;
        reporter.start();
    }
}
