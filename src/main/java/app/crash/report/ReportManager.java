package app.crash.report;

public class ReportManager {
    public final c.e.a.c_2 reporter;
    public static ReportManager instance;
    public boolean started = false;

    {
        // The listener is attached before the watchdog can be started.
        reporter = new c.e.a.c_2();
        CrashReporter r = CrashReporter.INSTANCE;
        reporter.a = r;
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
