// Stand-in for the app's native string library (a JNI .so that is not part of the sources).
// The real class loads that library and decodes the hidden literals the code hands it; per the
// project's rules nothing is decoded: resolveValue hands back what it is given, and the library
// is never loaded, so isLibraryLoad stays false.
package app;

public class ReportClient {
    private static final ReportClient INSTANCE = new ReportClient();
    public static boolean isLibraryLoad;

    public static ReportClient getInstance() {
        return INSTANCE;
    }

    public static void load() {
    }

    public String resolveValue(String value) {
        return value;
    }
}
