package app.cloud.backup;

/**
 * Backs up to the chosen store (run through PlaylistSyncer.runTask).
 */
public class BackupTask implements Runnable {
    public final PlaylistSyncer manager;

    public BackupTask(PlaylistSyncer manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.backup();
    }
}
