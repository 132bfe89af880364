package app.cloud.backup;

/**
 * The outcome of a failed cloud call: the server's text, the string shown for it, whether trying
 * again may help (retry) and whether the text itself is worth showing (showDetails).
 */
public class BackupResult {
    public final String message;
    public final int messageRes;
    public final boolean retry;
    public final boolean showDetails;

    public BackupResult(String message, int messageRes, boolean retry, boolean showDetails) {
        this.message = message;
        this.messageRes = messageRes;
        this.retry = retry;
        this.showDetails = showDetails;
    }
}
