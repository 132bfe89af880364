package app.cloud.backup;

/**
 * Upload progress of one file as a percentage of its size.
 */
public class UploadProgress implements c.b.a.a.i.a_2 {
    public final CloudBackup backup;
    public final long total;

    public UploadProgress(CloudBackup backup, long total) {
        this.backup = backup;
        this.total = total;
    }

    @Override
    public void a(long progress, long total) {
        backup.listener.onUploadProgress((int) ((float) progress / (float) this.total * 100F));
    }
}
