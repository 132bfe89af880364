package app.cloud.backup;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.tyukla.forel.okun.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.SplashActivity;
import app.TrackActions;
import app.backup.ui.BackupActivity;
import app.cloud.ItemList;
import app.download.notify.ListenerHub;
import app.library.items.FileItem;
import app.library.items.Track;
import app.media.library.MusicDbHelper;
import app.media.library.MusicLibrary;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The backup manager (the screen calls it SyncManager, the library PlaybackService): which cloud
 * store is used, sign-in, the backup of tracks, images, settings and playlists, the restore, and
 * the events that BackupActivity shows. Tracks carry their backup state in the "backup" table:
 * status -1 unknown, 0 left out by the user, 1 in the store, 3 to upload; deferredStatus 1 changed,
 * 2 deleted. Cloud calls run on a worker thread (runTask); events reach the screen on the UI thread.
 */
public class PlaylistSyncer implements ListenerHub.TaskListener {
    public static PlaylistSyncer instance = new PlaylistSyncer();
    public static PlaylistSyncer PlaybackService = instance;

    /** Shown by BackupActivity.handleEvent. */
    public static class SyncEvent {
        public int type;
        public String message;
        public int messageRes;
        public int progress;
        public int backupProgress;
        public boolean visible;
        public ArrayList<String> accounts;

        public SyncEvent(int type) {
            this.type = type;
        }
    }

    /** A pending sign-in through another app (Google's); there is none here. */
    public static class SignInRequest {
        public int requestCode;
        public int code;
    }

    /** An app file that goes to the store with the tracks (the theme's own background image). */
    public static class SyncEntry {
        public final File file;

        public SyncEntry(File file) {
            this.file = file;
        }
    }

    /**
     * Where the last backup or restore stands, kept over a restart: the provider, the stage
     * (0 tracks, 1 images, 2 settings, 3 finishing, 4 restore), the files done, whether it is still
     * to finish, and its state (0 idle, 1 failed, 2 stopped without network, 4 restore failed, 5 running).
     */
    public class BackupState {
        public int getAccountIndex() {
            return selection.prefs.getInt("_bs_account_", selection.getIndex());
        }

        public int getStage() {
            return selection.prefs.getInt("_bs_stage_", 0);
        }

        public int getStep() {
            return selection.prefs.getInt("_bs_step_", 0);
        }

        public boolean isPending() {
            return selection.prefs.getBoolean("_bs_pending_", false);
        }

        public int getState() {
            return selection.prefs.getInt("_bs_state_", 0);
        }

        public void set(int stage, int step, boolean pending, int state) {
            selection.prefs.edit().putInt("_bs_account_", getActiveProvider()).putInt("_bs_stage_", stage)
                    .putInt("_bs_step_", step).putBoolean("_bs_pending_", pending).putInt("_bs_state_", state).apply();
        }
    }

    public final Context context = AppHolder.instance.getApplicationContext();
    public final ItemList selection = ItemList.instance;
    public final CloudBackup[] providers = new CloudBackup[4];
    public final CloudBackup[] clients = providers;
    public final int[] preloadIndexes = {0, 1, 2, 3};
    public final BackupState backupState = new BackupState();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SignInRequest pendingSignIn;
    public BackupActivity activity;
    public volatile boolean busy;
    public boolean silent;
    public boolean overwriteConfirmed;
    public final ArrayList<Track> tracks = new ArrayList<>();
    public final ArrayList<String> deletions = new ArrayList<>();
    public final ArrayList<SyncEntry> syncEntries = new ArrayList<>();
    public int done, total;

    public final void post(final SyncEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) activity.handleEvent(event);
            }
        });
    }

    public final void post(int type, String message, int messageRes) {
        SyncEvent event = new SyncEvent(type);
        event.message = message;
        event.messageRes = messageRes;
        post(event);
    }

    public CloudBackup createProvider(int index, Activity activity) {
        return index == 2 ? new BoxBackup(this) : new CloudBackup(index, this);
    }

    /**
     * Creates the clients and signs in again, without asking, to the store of the last backup
     * (a cloud call: off the UI thread).
     */
    public void initClient(Activity activity) {
        client();
        CloudBackup client = providers[backupState.getAccountIndex()];
        if (client.isSignInBefore() && !client.isSignInFully()) client.silentSignIn();
    }

    public final CloudBackup client() {
        for (int index : preloadIndexes) {
            if (providers[index] == null) providers[index] = createProvider(index, activity);
        }
        return providers[getActiveProvider()];
    }

    public int getActiveProvider() {
        return selection.getIndex();
    }

    public boolean isProviderSelected() {
        return selection.prefs.getBoolean("_selected_" + getActiveProvider(), false);
    }

    public boolean isSignedIn() {
        CloudBackup client = providers[getActiveProvider()];
        return client != null && client.isSignInFully();
    }

    public boolean isAutoBackupEnabled() {
        return selection.prefs.getBoolean("_auto_backup_", false);
    }

    public void setAutoBackup(boolean enabled) {
        selection.prefs.edit().putBoolean("_auto_backup_", enabled).apply();
    }

    public int getState() {
        return backupState.getState();
    }

    public int getErrorCode() {
        return backupState.getStage();
    }

    public int getStatusText() {
        return client().getNameStringId();
    }

    public String getLastBackupInfo() {
        long time = selection.prefs.getLong("_last_backup_", 0);
        return time > 0 ? new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(time) : null;
    }

    /** Runs a cloud task on a worker thread, one at a time. */
    public void runTask(final Runnable task, final boolean showProgress) {
        if (busy) return;
        busy = true;
        if (showProgress) showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    busy = false;
                    if (showProgress) showProgress(false);
                }
            }
        }).start();
    }

    public final void showProgress(boolean visible) {
        SyncEvent event = new SyncEvent(10);
        event.visible = visible;
        post(event);
    }

    /** Signs in to the provider at index: silently with a stored sign-in, else only if asked. */
    public void startTokensRequestFlow(int index, final boolean silent) {
        selection.setIndex(index);
        final CloudBackup client = client();
        runTask(new Runnable() {
            @Override
            public void run() {
                if (client.isSignInBefore()) client.silentSignIn();
                else if (!silent) client.signIn();
            }
        }, true);
    }

    /** The answer of a sign-in screen of another app; only a real answer starts a new try. */
    public void handleSignInResult(Intent data, int code) {
        if (data != null) startTokensRequestFlow(code, true);
    }

    public void onSignedIn(int id) {
        selection.prefs.edit().putBoolean("_selected_" + id, true).apply();
        post(new SyncEvent(1));
    }

    public void onSignedOut() {
        selection.prefs.edit().putBoolean("_selected_" + getActiveProvider(), false).apply();
        post(new SyncEvent(2));
    }

    public void onSignInFailed(String message) {
        post(3, message, 0);
    }

    public void onUploadProgress(int percent) {
        progress(percent, total == 0 ? 100 : done * 100 / total, done + File.separator + total);
    }

    public final void progress(int progress, int backupProgress, String message) {
        SyncEvent event = new SyncEvent(9);
        event.progress = progress;
        event.backupProgress = backupProgress;
        event.message = message;
        post(event);
    }

    // ---- what changed since the last backup ----

    public void syncTrack(FileItem item, int deferredStatus, String path, boolean schedule) {
        synchronized (deletions) {
            if (item == null || item.deferredStatus == 2) deletions.add(item == null ? path : item.path);
        }
        if (schedule) scheduleAutoBackup();
    }

    /** Tracks a screen has gathered: they belong to the backup. */
    public void registerTracks(ArrayList<? extends Track> list, int kind) {
        synchronized (tracks) {
            for (Track track : list) if (!tracks.contains(track)) tracks.add(track);
        }
    }

    /** The playlists changed: they go with the settings file at the next backup. */
    public void sync(String playlists) {
        selection.prefs.edit().putString("_pl_sync_", playlists).putBoolean("_prefs_changed_", true).apply();
        scheduleAutoBackup();
    }

    /** Settings changed (flags of the settings or equalizer screen): they go at the next backup. */
    public void applyChanges(int flags) {
        selection.prefs.edit().putBoolean("_prefs_changed_", true).apply();
        scheduleAutoBackup();
    }

    public final String getPlaylists() {
        MusicLibrary library = AppHolder.instance.musicLibrary;
        if (library != null && library.playlists != null)
            return MusicDbHelper.getInstance(context).getPlaylistsList(library.playlists, null);
        return selection.prefs.getString("_pl_sync_", "");
    }

    public final Runnable autoBackup = new Runnable() {
        @Override
        public void run() {
            if (isSignedIn()) {
                silent = true;
                runTask(new BackupTask(PlaylistSyncer.this), false);
            }
        }
    };

    /** With auto-backup on, a backup follows a change after a few seconds of quiet. */
    public final void scheduleAutoBackup() {
        if (!isAutoBackupEnabled() || !isProviderSelected()) return;
        handler.removeCallbacks(autoBackup);
        handler.postDelayed(autoBackup, 5000);
    }

    /** The syncer runs no download task of its own. */
    @Override
    public int onTaskFinished(long taskId, boolean isAlbum) {
        return 3;
    }

    /**
     * Downloads changed the library: a backup waiting for them (state 3) goes on, else new files
     * go with the next auto-backup.
     */
    @Override
    public void scheduleRefresh(boolean isUserTask, boolean isAlbum) {
        if (getState() == 3) resumeBackup(backupState.getStep());
        else scheduleAutoBackup();
    }

    // ---- backup and restore ----

    public void resumeBackup(int step) {
        resumeSync(false, backupState.getStage());
    }

    /** Backs up again; reset answers the question whether an earlier backup in the store is replaced. */
    public void resumeSync(boolean reset, int stage) {
        if (reset) overwriteConfirmed = true;
        runTask(new BackupTask(this), true);
    }

    public void startRestore() {
        runTask(new Runnable() {
            @Override
            public void run() {
                restore();
            }
        }, true);
    }

    /** A failed backup or restore, told by a notification that opens the backup screen. */
    public void showStatus(int progress, int messageRes, int stage) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26)
            manager.createNotificationChannel(new NotificationChannel("backup", context.getString(R.string.ilkpeua_bttc), NotificationManager.IMPORTANCE_LOW));
        Intent intent = new Intent(context, BackupActivity.class).putExtra("NEED_CONTINUE", stage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.notify(7311, new NotificationCompat.Builder(context, "backup").setSmallIcon(R.drawable.aluckpcai_cbk_b)
                .setContentTitle(context.getString(R.string.ilkpeua_bttc)).setContentText(context.getString(messageRes))
                .setProgress(100, progress, false).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)).build());
    }

    public final boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The first check of both tasks: a signed-in client, a network, Wi-Fi if asked for. */
    public final CloudBackup readyClient() {
        CloudBackup client = client();
        if (!client.isSignInFully()) {
            post(11, null, R.string.o_gi_a_nunrmlreodserlcrcoesdt);
        } else if (!AppHolder.instance.isNetworkAvailable()) {
            post(11, null, R.string.nooonecn_cnti);
        } else if (selection.prefs.getBoolean("_only_wifi_", true) && !onWifi()) {
            post(new SyncEvent(13));
        } else {
            return client;
        }
        return null;
    }

    public final void fail(BackupResult result, int state) {
        backupState.set(backupState.getStage(), done, true, result.retry && result.messageRes == R.string.nooonecn_cnti ? 2 : state);
        if (result.retry) post(12, result.showDetails && result.message != null ? " " + result.message : "", 0);
        else post(11, result.showDetails ? result.message : null, result.messageRes);
    }

    /**
     * Sends what changed: the tracks still to upload (a moved one replaces its old copy), the
     * deleted ones out, the app images, the settings and playlists when changed, the summary.
     * Tracks already in the store are not sent again; the store drops what the backup no longer holds.
     */
    public void backup() {
        CloudBackup client = readyClient();
        if (client == null) return;
        post(5, "", 0);
        BackupResult result = client.prepareForBackup();
        if (result != null) {
            fail(result, 1);
            return;
        }
        long last = selection.prefs.getLong("_last_backup_", 0);
        if (last == 0 && !overwriteConfirmed && !backupState.isPending() && client.hasAlreadyBackedUpFiles()) {
            post(new SyncEvent(8));
            post(new SyncEvent(15));
            return;
        }
        overwriteConfirmed = false;
        MusicDbHelper db = MusicDbHelper.getInstance(context);
        ArrayList<FileItem> upload = new ArrayList<>();
        MusicLibrary library = AppHolder.instance.musicLibrary;
        synchronized (tracks) {
            tracks.clear();
            if (library != null && library.songs != null) for (FileItem item : library.songs) {
                if (item.status == -1) {
                    item.status = 3;
                    item.deferredStatus = 1;
                }
                if (item.status == 0) continue;
                tracks.add(item);
                if (item.status == 3 || item.deferredStatus == 1) upload.add(item);
            }
        }
        syncEntries.clear();
        File background = new File(context.getFilesDir(), "background");
        if (background.exists()) syncEntries.add(new SyncEntry(background));
        done = 0;
        total = upload.size() + syncEntries.size();
        backupState.set(0, 0, true, 5);
        ArrayList<String> deleted;
        synchronized (deletions) {
            deleted = new ArrayList<>(deletions);
            deletions.clear();
        }
        for (String path : deleted) {
            client.deleteTrackFromCloud(path);
            db.deleteBackupEntry(path);
        }
        for (FileItem item : upload) {
            item.uuid = item.oldPath;
            result = client.saveTrackToCloud(item);
            if (result != null) {
                fail(result, 1);
                return;
            }
            item.status = 1;
            item.deferredStatus = 0;
            item.oldPath = null;
            db.updateBackupStatus(item);
            backupState.set(0, ++done, true, 5);
            onUploadProgress(100);
        }
        backupState.set(1, done, true, 5);
        for (SyncEntry entry : syncEntries) {
            result = client.saveImageToCloud(entry.file);
            if (result != null) {
                fail(result, 1);
                return;
            }
            backupState.set(1, ++done, true, 5);
            onUploadProgress(100);
        }
        backupState.set(2, done, true, 5);
        if (last == 0 || selection.prefs.getBoolean("_prefs_changed_", false)) {
            result = client.savePrefsToCloud();
            if (result == null) result = client.savePlaylistToCloud(getPlaylists());
            if (result != null) {
                fail(result, 1);
                return;
            }
            selection.prefs.edit().putBoolean("_prefs_changed_", false).apply();
        }
        backupState.set(3, done, true, 5);
        client.saveAppInfoFile(tracks.size() + syncEntries.size());
        client.finishBackup();
        backupState.set(3, done, false, 0);
        selection.prefs.edit().putLong("_last_backup_", System.currentTimeMillis()).apply();
        silent = false;
        post(new SyncEvent(6));
    }

    /**
     * Brings the store's files, settings and playlists back, then restarts the app into them the
     * way TrackActions prepares it.
     */
    public void restore() {
        CloudBackup client = readyClient();
        if (client == null) return;
        post(7, "", 0);
        backupState.set(4, 0, true, 5);
        BackupResult result = client.restoreData();
        if (result != null) {
            fail(result, 4);
            return;
        }
        backupState.set(4, 0, false, 0);
        post(new SyncEvent(8));
        handler.post(new Runnable() {
            @Override
            public void run() {
                TrackActions actions = new TrackActions();
                if (actions.needRestartApplicationAfterRestore()) actions.prepareForRestartAppAfterRestore();
                AppHolder.instance.setPlayerState(null);
                context.startActivity(new Intent(context, SplashActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
    }
}
