package app.library.items;

/**
 * An online track (type 5): a search result, which is also the download task that saves it and
 * the pending song that finds its downloaded copy on the device.
 */
public class BaseView extends FileItem {
    /** Where the result came from; 50 marks a list placeholder (ViewItem). */
    public int kind;
    public int mediaType;
    /** Download state shown by the list: 1 and 3 preparing, 2 done, 4 downloading, 5 and 6 idle. */
    public int state;
    public int priority;
    public int retries;
    public int cacheStatus;
    public int downloadType;
    /** The page of the track. */
    public String url;
    /** The resolved media link, null until resolved. */
    public String downloadUrl;
    public String directLink;
    public String link;
    public String videoId;
    public String query;
    /** The downloaded copy found on the device (a path or a content uri). */
    public String uri;
    public String sourcePath;
    public String tempPath;
    public String outputPath;
    public String extension;
    public String productSource;
    public long released;
    public String errorDetail;
    public String errorMessage;

    public BaseView(int kind) {
        super(-3, null, null);
        this.type = 5;
        this.kind = kind;
    }

    public BaseView(int kind, String id, String title, String url) {
        this(kind);
        setId(-3, id);
        this.title = title == null ? "<unknown>" : title;
        this.url = url;
        this.path = url;
    }

    public long getRequestId() {
        return this.itemId;
    }

    public String getUrl() {
        return this.url;
    }

    public String getPendingUrl() {
        return this.downloadUrl;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public int getPriority() {
        return this.priority;
    }

    public int incrementRetry() {
        return ++this.retries;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    /** The saved file: the download's output, else a copy found on the device. */
    public String getLocalPath() {
        return this.outputPath != null ? this.outputPath : this.uri;
    }

    /** The title as a file name, without extension. */
    public String getFileName() {
        return MediaManager.getInstance().sanitizeFileName(this.title);
    }

    public String getCacheFileName() {
        return this.idText + (this.extension == null ? "" : this.extension);
    }

    /** A found copy plays from the device, otherwise the resolved link. */
    @Override
    public String getStreamUrl() {
        return this.uri != null ? this.uri : this.downloadUrl;
    }

    @Override
    public String getUri() {
        return this.uri;
    }
}
