/*
 * Backs up and restores tracks, images, preferences and a timestamp file to a Box folder named
 * "Music_Backup", using the session built in the constructor and request objects that run when
 * their o() method is called. Sign-in finishes either in silentSignIn or in the callback r; both
 * build cloudApi and fileTransfer from authSession and then read the backup info, while the
 * failure and logout callbacks clear that state. Most read operations call prepareForBackup to
 * find or create the folder, then reload backupIndex. Uploads, deletes, pruning and restore all
 * match backupIndex entries by their E() value against local paths flattened with "%2f" in place
 * of each separator. Remote errors pass through handleError, which turns them into BackupResult
 * values.
 */
package app.cloud.backup;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;

import c.b.a.a.j.a0;
import c.b.a.a.j.u;
import c.b.a.a.j.v;
import c.b.a.a.j.z;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.media.audio.MediaStoreFilesKt;
import app.media.library.MusicDbHelper;
import app.library.items.FileItem;
import app.library.items.MediaItem;
import app.library.items.Track;
import app.storage.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Implements the callbacks r, a, c and d; the constructor assigns this object to session.c_4.
 */
public class BoxBackup extends CloudBackup implements c.b.a.a.h.c_2.c_3 {

    /**
     * Null until prepareForBackup finds or creates the folder; every reading method calls
     * prepareForBackup first while it is still null.
     */
    public String backupFolderId;
    public a0 authSession = null;
    public c.b.a.a.c_2 cloudApi;
    /**
     * The read methods reset this to null and reload it, but uploadFile and deleteTrackFromCloud
     * use whatever it last held, so entries added since the last load are not seen there.
     */
    public c.b.a.a.j.p backupIndex;
    public c.b.a.a.b_2 fileTransfer;
    /**
     * Set by callback c when sign-in fails with an exception, cleared by signIn and silentSignIn,
     * and used once by handleError, which resets it.
     */
    public boolean credentialsInvalid = false;

    public BoxBackup(PlaylistSyncer listener) {
        // The id 2 passed here is the same value later given to listener.onSignedIn.
        super(2, listener);
        c.b.a.a.d_2.c = "YOUR_BOX_CLIENT_ID";
        c.b.a.a.d_2.d = "YOUR_BOX_CLIENT_SECRET";
        c.b.a.a.d_2.a = true;

        c.b.a.a.d_2.b = true;

        AppHolder app = AppHolder.instance;
        c.b.a.a.h.c_2 authentication = c.b.a.a.h.c_2.e;
        String id = authentication.d.a(app);
        Map<String, ?> storedAuthInfo = authentication.e(app);

        // Picks the stored user: the id from authentication.d when the stored map has a non-null
        // value for it; otherwise the only key when the map holds exactly one entry. A map with
        // two keys and no match for id leaves userId null.
        String userId = null;
        if (storedAuthInfo != null) {
            if (!c.b.a.a.l.e_2.g(id) && storedAuthInfo.get(id) != null) {
                userId = id;
            } else if (storedAuthInfo.size() == 1) {
                Iterator<String> it = storedAuthInfo.keySet().iterator();
                if (it.hasNext()) {
                    userId = it.next();
                }
            }
        }

        a0 session = new a0(app,
                userId,
                c.b.a.a.d_2.c,
                c.b.a.a.d_2.d, "https://app.box.com/static/sync_redirect.html");
        if (!c.b.a.a.l.e_2.g(null)) {
            session.j = null;
        }
        if (!c.b.a.a.l.e_2.g(null)) {
            session.j = null;
        }
        authSession = session;
        session.k = true;
        session.c_4 = this;
    }

    @Override
    public BackupResult savePrefsToCloud() {
        // The fixed remote name "invenioPreferences" is what getLastBackedUpInfo, finishBackup and
        // getBackedUpList skip and what restoreData parses back into preferences.
        return uploadFile(createPrefsBackupFile(), null, "invenioPreferences", null);
    }

    @Override
    public void saveAppInfoFile(int filesCount) {
        try {
            // Writes the current time in milliseconds as text to cache/appInfo, then uploads it
            // under the name "appInfo". lastBackupDate is updated even if the upload fails,
            // because the BackupResult from uploadFile is dropped and exceptions are only printed.
            this.totalFilesCount = filesCount;
            String cacheDir = AppHolder.instance.getCacheDir().getPath();
            File appInfo = new File(cacheDir, "appInfo");
            if (!appInfo.exists()) {
                appInfo.createNewFile();
            }
            FileWriter writer = new FileWriter(appInfo);
            lastBackupDate =  System.currentTimeMillis();
            try {
                writer.write(String.valueOf(lastBackupDate));
                writer.flush();
            } finally {
                writer.close();
            }

            uploadFile(appInfo, null, "appInfo", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BackupResult saveTrackToCloud(FileItem item) {
        // Under scoped storage no File is passed; uploadFile then opens the track through the
        // content resolver by item.itemId and takes its size from item.size.
        File file = AppUtils.isScopedStorage() ? null : new File(item.path);
        // The remote name is the result of getParentFromFile, a separator and the file name, with
        // every separator then replaced by "%2f" so the whole path becomes one flat entry name,
        // e.g. "Rock/a.mp3" becomes "Rock%2fa.mp3". item.uuid goes in as fileId, which uploadFile
        // flattens the same way to remove a matching older entry.
        String remoteFileName = getParentFromFile(item.path) + File.separator + item.path.substring(item.path.lastIndexOf("/") + 1);
        remoteFileName = remoteFileName.replaceAll(File.separator, "%2f");
        return uploadFile(file, item, remoteFileName, item.uuid);
    }

    @Override
    public BackupResult savePlaylistToCloud(String jsonString) {
        // Playlists are not uploaded by this class; getPlaylist likewise returns null.
        return null;
    }

    @Override
    public BackupResult saveImageToCloud(File imageFile) {
        // Images are flattened into one remote name the same way as tracks, but no fileId is
        // passed, so no older entry is removed.
        String remoteFile = getParentFromFile(imageFile.getPath()) + File.separator + imageFile.getName();
        remoteFile = remoteFile.replaceAll(File.separator, "%2f");
        return uploadFile(imageFile, null, remoteFile, null);
    }

    @Override
    public void deleteTrackFromCloud(String trackPath) {

        // Builds the same flattened name as saveTrackToCloud, so a track uploaded from this path
        // is the one matched.
        String deleteFilePath = getParentFromFile(trackPath) + File.separator
                + trackPath.substring(trackPath.lastIndexOf("/") + 1);

        deleteFilePath = deleteFilePath.replaceAll(File.separator, "%2f");
        // Searches only the cached backupIndex without reloading it. The first entry whose E()
        // matches is removed through fileTransfer.c(D()).o(); failures are only printed.
        if (backupIndex != null && backupIndex.G().size() > 0) {
            try {
                for (c.b.a.a.j.r bie : backupIndex.G()) {
                    if (bie.E().equals(deleteFilePath)) {
                        fileTransfer.c(bie.D()).o();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isSignInBefore() {
        // silentSignIn reads authSession.u().F(), so it should only be called when this returns
        // true.
        return authSession.u() != null;
    }

    @Override
    public boolean isSignInFully() {
        // Both clients are created on successful sign-in and both are nulled by callback a, so
        // this turns false after sign-out.
        return fileTransfer != null && cloudApi != null;
    }

    @Override
    public void silentSignIn() {
        credentialsInvalid = false; // start new sign in
        this.cloudApi = new c.b.a.a.c_2(authSession);
        fileTransfer = new c.b.a.a.b_2(authSession);
        this.email = authSession.u().F();

        // getLastBackedUpInfo runs before the listener is told, so the count and date are filled
        // in by the time onSignedIn(2) arrives.
        getLastBackedUpInfo();
        listener.onSignedIn(2);
    }

    @Override
    public void signIn() {
        credentialsInvalid = false; // start new sign in
        a0 session = authSession;
        Context context = listener.context;
        if (context != null) {
            // The application context is stored both in the shared d_2.e and in the session.
            c.b.a.a.d_2.e = session.b = context.getApplicationContext();
        }
        // When session.n holds the key of an earlier task and the executor is an f_2, the runnable
        // registered under that key is looked up through its WeakReference. If it is still an
        // a0.b_2.b_3, no new task starts; if its request is an a0.b_2 with p set, o.y() is called
        // first.
        if (!c.b.a.a.l.e_2.f(session.n)) {
            ThreadPoolExecutor executor = a0.o;
            if (executor instanceof c.b.a.a.l.f_2) {
                c.b.a.a.l.f_2 taskExecutor = (c.b.a.a.l.f_2) executor;
                String taskKey = session.n;
                WeakReference<Runnable> reference = taskExecutor.a.get(taskKey);
                Runnable runnable;
                if (reference == null) {
                    runnable = null;
                } else {
                    runnable = reference.get();
                }
                // a sign in request of this session is already queued
                if (runnable instanceof a0.b_2.b_3) {
                    c.b.a.a.k.c_2 pendingRequest = ((a0.b_2.b_3) runnable).a;
                    if (pendingRequest instanceof a0.b_2) {
                        a0.b_2 authRequest = (a0.b_2) pendingRequest;
                        if (authRequest.p) {
                            authRequest.o.y();
                            return;
                        }
                    }
                    return;
                }
            }
        }
        // The new task's toString() is stored in session.n as the key the check above looks up on
        // the next call, then the task is submitted to the shared executor a0.o.
        c.b.a.a.g<a0> task = new a0.b_2(session).s();
        session.n = task.toString();
        a0.o.execute(task);
    }

    @Override
    public void logOut() {
        a0 session = authSession;
        // The logout request is wrapped in a task and started on its own z thread, so logOut
        // returns at once.
        a0.c_2 logoutRequest = new a0.c_2(session);
        c.b.a.a.g task = new c.b.a.a.g<>(logoutRequest);
        new z(session, task).start();
    }

    @Override
    public String getPlaylist() {
        return null;
    }

    @Override
    public void finishBackup() {
        // Clearing backupIndex forces a fresh load, so the pruning below works on the folder's
        // current contents, not on the index from before the uploads.
        backupIndex = null;
        if (backupFolderId == null) {
            prepareForBackup();
        }
        if (backupIndex == null) {
            try {
                backupIndex = (c.b.a.a.j.p) cloudApi.e(backupFolderId).o();
            } catch (c.b.a.a.e_2 e) {
                e.printStackTrace();
            }
        }
        // With an empty or missing index, nothing is pruned, but super.finishBackup still runs.
        if (backupFolderId != null && backupIndex != null && backupIndex.G().size() > 0) {
            // All removals go into one batch: each remote entry matching neither a current track
            // nor a sync entry adds the same fileTransfer.c request that deleteTrackFromCloud runs
            // to req.p.
            c.b.a.a.k.d_2 req = new c.b.a.a.k.d_2();
            ArrayList tracks = listener.tracks;

            for (c.b.a.a.j.r bie : backupIndex.G()) {
                boolean exists = false;

                // The two control files are never pruned, whatever the local state.
                if (bie.E().equals("invenioPreferences") || bie.E().equals("appInfo")) {//ignore
                    continue;
                }
                String entryN = bie.E();

                // Each entry is compared with every track and then with every sync entry, so the
                // cost grows as entries times (tracks plus sync entries). Each element of
                // listener.tracks must be a Track, or the cast throws.
                for (Iterator it = tracks.iterator(); it.hasNext(); ) {
                    MediaItem item = (Track) it.next();
                    String path = getParentFromFile(item.path) + File.separator + item.path.substring(item.path.lastIndexOf("/") + 1);
                    if (entryN.equals(path.replaceAll(File.separator, "%2f"))) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    for (PlaylistSyncer.SyncEntry syncEntry : listener.syncEntries) {
                        String path = getParentFromFile(syncEntry.file.getPath()) + File.separator + syncEntry.file.getName();
                        if (entryN.equals(path.replaceAll(File.separator, "%2f"))) {
                            exists = true;
                            break;
                        }
                    }
                }
                if (!exists) {
                    c.b.a.a.k.k req1 = fileTransfer.c(bie.D());
                    req.p.add(req1);
                }
            }
            try {
                // A failed batch is only printed, so finishBackup itself never reports a pruning
                // error.
                req.o();
            } catch (c.b.a.a.e_2 batchError) {
                batchError.printStackTrace();
            }
        }
        super.finishBackup();
    }

    @Override
    public void getLastBackedUpInfo() {
        try {
            backupIndex = null;
            // If the folder id is still null, prepareForBackup loads backupIndex itself and the
            // load below is skipped; otherwise the explicit load refreshes it.
            if (backupFolderId == null) {
                prepareForBackup();
            }
            if (backupIndex == null && backupFolderId != null) {
                backupIndex = (c.b.a.a.j.p) cloudApi.e(backupFolderId).o();
            }


            // The count is reset before the loop, so an exception partway through leaves a partial
            // count and the lastBackupDate read so far.
            totalFilesCount = 0;
            if (backupIndex != null && backupIndex.G().size() > 0) {
                for (c.b.a.a.j.r bie : backupIndex.G()) {
                    // Counts every entry except the two control files and any E() containing
                    // "appfolder".
                    if (bie.E().equals("invenioPreferences")) {//ignore
                    } else if (bie.E().equals("appInfo")) {
                        // appInfo is downloaded to a cache file named after the current
                        // milliseconds, and its first line is parsed as a long, e.g. "12345" gives
                        // 12345. A parse failure keeps the previous lastBackupDate.
                        File saveTo = new File(AppHolder.instance.getCacheDir(), String.valueOf(System.currentTimeMillis()));
                        saveTo.createNewFile();
                        fileTransfer.d(saveTo, bie.D()).o();


                        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(saveTo)));
                        String fLastBuDate = br.readLine();
                        br.close();

                        try {
                            lastBackupDate = Long.parseLong(fLastBuDate);
                        } catch (Exception parseError) {
                            parseError.printStackTrace();
                        }
                    }
                    else if (!bie.E().contains("appfolder")) {

                        totalFilesCount++;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasAlreadyBackedUpFiles() {
        // Counts the control files too, so a folder holding only appInfo still returns true. Any
        // failure, including a missing folder id, returns false.
        try {
            backupIndex = null;
            if (backupFolderId == null) {
                prepareForBackup();
            }
            if (backupIndex == null) {
                backupIndex = (c.b.a.a.j.p) cloudApi.e(backupFolderId).o();
            }

            return backupIndex != null && backupIndex.G().size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public BackupResult restoreData() {
        BackupResult res = null;
        try {
            backupIndex = null;
            if (backupFolderId == null) {
                prepareForBackup();
            }
            if (backupIndex == null) {
                backupIndex = (c.b.a.a.j.p) cloudApi.e(backupFolderId).o();
            }

            if (backupIndex != null && backupIndex.G().size() > 0) {
                // Every entry's D() goes to getCachedRestoreData. An id in the returned list
                // forces that entry to be downloaded again, even when the local file already
                // exists.
                ArrayList<String> restoredIDs = new ArrayList<>();
                for (c.b.a.a.j.r bie : backupIndex.G()) {
                    restoredIDs.add(bie.D());
                }
                // cursorCount includes both control files, but appInfo is skipped without
                // advancing i, so with 10 entries, one of them appInfo, progress tops out at 9/10.
                int cursorCount = backupIndex.G().size();
                List<String> cacheIdsList = getCachedRestoreData(restoredIDs);
                MusicDbHelper db = MusicDbHelper.getInstance(AppHolder.instance);
                int i = 0;
                File saveTo = null;
                Uri newFileUri = null;

                for (c.b.a.a.j.r bie : backupIndex.G()) {

                    bie.E();
                    if (bie.E().equals("appInfo")) {
                        continue;
                    }
                    // Preferences are downloaded to cache/prefs, applied through parsePreferences,
                    // and their cached-restore entry is removed.
                    if (bie.E().equals("invenioPreferences")) {
                        String cacheDir = AppHolder.instance.getCacheDir().getPath();
                        File appInfo = new File(cacheDir, "prefs");
                        appInfo.createNewFile();
                        fileTransfer.d(appInfo, bie.D()).o();
                        parsePreferences(new FileInputStream(appInfo));
                        db.deleteCacheRestoreEntry(bie.D());
                        i++;

                        continue;
                    }

                    // Reverses the flattening: "Rock%2fa.mp3" becomes "Rock/a.mp3", giving
                    // fileName "a.mp3" and a folder from getPathForTempFile("Rock"), or the
                    // default folder when that is null. A name with no separator makes
                    // substring(0, -1) throw, which ends the whole restore in the generic catch.
                    String filePath = bie.E();
                    filePath = filePath.replace("%2f", File.separator);
                    String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
                    String folderToSaveInto = getPathForTempFile(filePath.substring(0, filePath.lastIndexOf(File.separator)));
                    if (folderToSaveInto == null) {
                        folderToSaveInto = getDefaultPathForTempFile();
                    }

                    OutputStream os = null;
                    // Under scoped storage with a destination outside the app's files dir, the
                    // track is written through a MediaStore row in the Music directory: it is
                    // downloaded to a cache temp file first, then copied into the stream os.
                    if (AppUtils.isScopedStorage() && !folderToSaveInto.contains(AppHolder.instance.getFilesDir().getPath())) {
                        folderToSaveInto = "/storage/emulated/0/" + Environment.DIRECTORY_MUSIC + "/";
                        Pair pair = MediaStoreFilesKt.insertAudioUri(folderToSaveInto, fileName, 0L);
                        newFileUri = (Uri) pair.first;
                        os = (OutputStream) pair.second;
                        saveTo = new File(AppHolder.instance.getCacheDir(), String.valueOf(System.currentTimeMillis()));
                    } else {
                        // An existing local file whose id is not in the cached list is skipped,
                        // but still advances progress.
                        if (!cacheIdsList.contains(bie.D()) && new File(folderToSaveInto, fileName).exists()) {
                            i++;
                            listener.progress(100, (int) ((float) i / (float) cursorCount * 100), i + File.separator + cursorCount);
                            continue;
                        }

                        // The download goes to a temp file named by the current milliseconds
                        // inside the target folder; finishRestoreFileFromCloud receives it
                        // together with the final file name.
                        saveTo = new File(folderToSaveInto, String.valueOf(System.currentTimeMillis()));
                        saveTo.createNewFile();
                        newFileUri = null;
                    }

                    i++;

                    // next is a final copy of i, so the anonymous listener below can capture it.
                    int next = i;

                    c.b.a.a.k.c_2 ottu = fileTransfer.d(saveTo, bie.D());
                    // The progress callback ignores its byte arguments and reports only the file
                    // count, e.g. next 3 of 12 gives 25 and "3/12".
                    ottu.h = new c.b.a.a.i.a_2() {
                        @Override
                        public void a(long progress, long total) {
                            listener.progress(0, (int) ((float) next / (float) cursorCount * 100), next + File.separator + cursorCount);
                        }
                    };
                    try {
                        ottu.o();
                        if (os != null) {
                            java.nio.file.Files.copy(saveTo.toPath(), os);
                        }
                    } catch (Exception transferError) {
                        // On failure, the stream is closed and the MediaStore row deleted so no
                        // partial entry remains; rethrowing ends the restore through the catch
                        // blocks below.
                        if (os != null) {
                            os.close();
                            if (newFileUri != null) {
                                AppHolder.instance.getContentResolver().delete(newFileUri, null, null);
                            }
                        }
                        throw transferError;
                    }
                    // On MediaStore success, the temp file is deleted and the pending flag
                    // cleared, which finishes the row.
                    if (os != null) {
                        os.close();
                        saveTo.delete();
                        if (newFileUri != null) {
                            MediaStoreFilesKt.clearPendingFlag(newFileUri);
                        }
                        db.deleteCacheRestoreEntry(bie.D());
                        listener.progress(100, (int) ((float) next / (float) cursorCount * 100), next + File.separator + cursorCount);
                    } else {
                        finishRestoreFileFromCloud(saveTo, db, folderToSaveInto, fileName, cacheIdsList, bie.D(), next, cursorCount);
                    }
                }
            }
        } catch (c.b.a.a.e_2 e) {
            res = handleError(e, null);
        } catch (Exception e) {
            e.printStackTrace();
            res = new BackupResult(e.getMessage(), R.string.oedsoi_s_tthrnnefire, false, true);
        }
        return res;
    }

    @Override
    public long getFreeSpace() {
        // -1 is returned in every case; this class never queries free space.
        return -1;
    }

    @Override
    public void r(final c.b.a.a.h.c_2.f_2 session) {
        // Calls session.D(), then does the same setup as silentSignIn.
        session.D();

        this.cloudApi = new c.b.a.a.c_2(authSession);
        fileTransfer = new c.b.a.a.b_2(authSession);
        email = authSession.u().F();
        getLastBackedUpInfo();
        listener.onSignedIn(2);
    }

    @Override
    public void a(c.b.a.a.h.c_2.f_2 session, Exception e) {
        // Clears both clients, the file count and lastBackupDate before telling the listener, so
        // isSignInFully turns false.
        String logMessage = "log out " + e;
        fileTransfer = null;
        cloudApi = null;
        totalFilesCount = 0;
        lastBackupDate = -1L;
        listener.onSignedOut();
    }

    @Override
    public void c(c.b.a.a.h.c_2.f_2 session, Exception e) {
        // Setting credentialsInvalid makes the next handleError call return the "INVCRED" result.
        if (e != null) {
            credentialsInvalid = true;
            listener.onSignInFailed(e.getMessage());
            e.printStackTrace();
        } else {
            listener.onSignInFailed("");
        }
    }

    @Override
    public void d(c.b.a.a.h.c_2.f_2 session) {
        session.B();
    }

    /**
     * Checks cases in order: a pending credentialsInvalid flag; then, when e.a() is present, its
     * D() code or E() status; then the exception subtype, network error or SSL cause. Example:
     * status 404 gives a result whose third argument is true, while the generic branch passes
     * false.
     */
    public final BackupResult handleError(c.b.a.a.e_2 e, File file) {
        e.printStackTrace();
        BackupResult res = null;
        if (credentialsInvalid) {
            res = new BackupResult("INVCRED", R.string.o_gi_a_nunrmlreodserlcrcoesdt, false, false);
            credentialsInvalid = false;
        } else {
            c.b.a.a.j.l jsonError = e.a();
            String errorMessage = "error " + jsonError + "  " + e.b();

            if (jsonError != null) {
                String errorDetails = "error " + jsonError.D() + "   " + jsonError.x("message") + "   " + jsonError.E();
                // A full quota is matched by code before any status check, so it wins over a 409
                // or 404.
                if (jsonError.D().equals("storage_limit_exceeded")) {
                    res = new BackupResult(jsonError.D(), R.string.orreogce_upnt_rech_sl_daunoo, false, true);
                } else if (jsonError.E() != null && jsonError.E() == 409 & file != null) {
                    jsonError.x("message");

                    final c.b.a.a.j.l.a_2 contextInfo = (c.b.a.a.j.l.a_2) jsonError.u(new v(c.b.a.a.j.l.a_2.class), "context_info");
                    Map<String, c.b.a.a.j.j.m> types = c.b.a.a.j.j.b;
                    final ArrayList conflicts = contextInfo.v(new c.b.a.a.j.k(), "conflicts");

                    res = new BackupResult(jsonError.D(), R.string.neuikuarftcar_bihnodc_pcs_lo_r, false, true);
                    // the file already exists: upload it as a new version of the existing one
                    if (conflicts != null && conflicts.size() == 1) {
                        if (conflicts.get(0) instanceof c.b.a.a.j.n) {
                            c.b.a.a.j.n entry = (c.b.a.a.j.n) conflicts.get(0);
                            try (FileInputStream fis = new FileInputStream(file)) {
                                c.b.a.a.k.c_2 req = fileTransfer.f(fis, entry.D());
                                final long total = file.length();
                                req.h = new UploadProgress(this, total);

                                c.b.a.a.j.n da = (c.b.a.a.j.n) req.o();
                                res = null;

                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                            } catch (c.b.a.a.e_2 exc) {
                                res = handleError(exc, null);
                            }
                        }

                    }
                } else if (jsonError.E() != null && jsonError.E() == 404) {
                    res = new BackupResult(jsonError.D(), R.string.neuikuarftcar_bihnodc_pcs_lo_r, true, true);
                } else if (jsonError.D().equalsIgnoreCase("invalid_grant")) {
                    res = new BackupResult("INVCRED", R.string.o_gi_a_nunrmlreodserlcrcoesdt, false, false);
                } else {
                    res = new BackupResult(jsonError.D(), R.string.neuikuarftcar_bihnodc_pcs_lo_r, false, true);
                }
            } else if (e instanceof c.b.a.a.e_2.f_2) {
                res = new BackupResult("INVCRED", R.string.o_gi_a_nunrmlreodserlcrcoesdt, false, false);
            } else if ((e.b() == c.b.a.a.e_2.c_2.NETWORK_ERROR) || (e.getCause() != null && e.getCause().toString().contains("SSLException"))) {
                res = new BackupResult("BIC", R.string.nooonecn_cnti, true, false);
            } else {
                String errorStr = e.getMessage();
                res = new BackupResult(errorStr, R.string.neuikuarftcar_bihnodc_pcs_lo_r, false, true);
            }
        }
        return res;
    }

    public final BackupResult uploadFile(File file, FileItem item, String fileName, String fileId) {
        // Returns null on success; a BackupResult comes from a c.b.a.a.e_2 error or an IOException.
        // backupFolderId must already be set by prepareForBackup().
        BackupResult res = null;
        InputStream fis = null;
        try {

            // Under scoped storage a FileItem is read from the content resolver; otherwise file
            // must be non-null.
            if (AppUtils.isScopedStorage() && item != null) {
                ContentResolver resolver = AppHolder.instance.getContentResolver();
                Uri uri = AppUtils.audioUriFromId(item.itemId);
                fis = resolver.openInputStream(uri);
            } else {
                fis = new FileInputStream(file);
            }
            c.b.a.a.k.j req = null;

            String fileID = null;
            // An entry whose E() equals fileName is replaced through f(stream, id) instead of
            // being added again with g. This works only if backupIndex already holds it; otherwise
            // the server's 409 sends handleError through its conflict retry.
            if (backupIndex != null && backupIndex.G().size() > 0) {
                for (c.b.a.a.j.r bie : backupIndex.G()) {
                    if (bie.E().equals(fileName)) {
                        fileID = bie.D();
                        String size1 = "1 " + bie.F() + "  2 " + (file != null ? file.length() : -1);
                        break;
                    }
                }
            }

            if (fileID == null) {
                req = fileTransfer.g(fis, fileName, backupFolderId);
                req.q = fileName;
            } else {
                req = fileTransfer.f(fis, fileID);
            }

            // Percent is progress / total * 100 in floats, e.g. 2,500,000 of 10,000,000 gives 25.
            // A total of 0 turns the float into Infinity or NaN, which the int cast makes
            // Integer.MAX_VALUE or 0.
            final long total = AppUtils.isScopedStorage() && item != null ? item.size : file.length();
            req.h = new c.b.a.a.i.a_2() {
                @Override
                public void a(long progress, long total1) {
                    listener.onUploadProgress((int) ((float) progress / (float) total * 100F));
                }
            };

            c.b.a.a.j.r da = (c.b.a.a.j.n) req.o();

            // After a successful upload, fileId is flattened the same way as remote names, and a
            // cached entry with that name is removed through fileTransfer.c.
            if (fileId != null) {
                String remoteFile = getParentFromFile(fileId) + File.separator + fileId.substring(fileId.lastIndexOf("/") + 1);
                remoteFile = remoteFile.replaceAll(File.separator, "%2f");

                if (backupIndex != null && backupIndex.G().size() > 0) {
                    for (c.b.a.a.j.r bie : backupIndex.G()) {
                        if (bie.E().equals(remoteFile)) {
                            String size1 = "1 " + bie.F() + "  2 " + (file != null ? file.length() : -1);

                            c.b.a.a.k.k req1 = fileTransfer.c(bie.D());

                            req1.o();
                            break;
                        }
                    }
                }
            }

            da.E();
        } catch (IOException e) {
            e.printStackTrace();
            res = new BackupResult(e.getMessage(), R.string.neuikuarftcar_bihnodc_pcs_lo_r, false, true);
        } catch (c.b.a.a.e_2 e) {
            res = handleError(e, file);
        } finally {
            // The input stream is closed on every path, including error results.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        return res;
    }

    @Override
    public BackupResult prepareForBackup() {
        BackupResult res = null;
        try {
            // Looks for "Music_Backup" among the results of cloudApi.f("0") and creates it there
            // with cloudApi.c when absent. backupIndex is then reloaded on every call, even when
            // the id was already known.
            if (backupFolderId == null) {
                u files = (u) cloudApi.f("0").o();
                for (c.b.a.a.j.r bie : files) { // find Music_Backup folder
                    if (bie.E().equals("Music_Backup")) {
                        backupFolderId = bie.D();
                        break;
                    }
                }
                if (backupFolderId == null) {
                    backupFolderId = cloudApi.c("0", "Music_Backup").o().D();
                }
            }
            backupIndex = (c.b.a.a.j.p) cloudApi.e(backupFolderId).o();
        } catch (c.b.a.a.e_2 e) {
            // Callers that ignore this result go on with a null backupFolderId when the folder
            // lookup failed.
            res = handleError(e, null);
        } catch (Exception e) {
            res = new BackupResult(e.getMessage(), R.string.oa_es_tnkfuciipbnhd, false, true);
        }
        return res;
    }

    @Override
    public ArrayList<String> getBackedUpList() {
        try {
            backupIndex = null;
            if (backupFolderId == null) {
                prepareForBackup();
            }
            if (backupIndex == null) {
                backupIndex = (c.b.a.a.j.p) cloudApi.e(backupFolderId).o();

            }

            if (backupIndex != null && backupIndex.G().size() > 0) {
                ArrayList<String> ids = new ArrayList<>();
                for (c.b.a.a.j.r bie : backupIndex.G()) {
                    String entryN = bie.E();
                    // Returns local-relative paths for the remote tracks: the resolved folder with
                    // the public Music path removed, followed by the file name. No separator is
                    // inserted between them, so the result reads as a path only when the folder
                    // string ends with one. Returns null when the folder is empty or anything
                    // fails.
                    if (entryN.equals("invenioPreferences") || entryN.equals("appInfo")) {
                        continue;
                    }
                    entryN = entryN.replace("%2f", File.separator);
                    String filePath = entryN.substring(entryN.lastIndexOf(File.separator) + 1);
                    String folderToSaveInto = getPathForTempFile(entryN.substring(0, entryN.lastIndexOf(File.separator)));

                    if (folderToSaveInto == null) {
                        folderToSaveInto = getDefaultPathForTempFile();
                    }
                    String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath();
                    ids.add(folderToSaveInto.replace(rootPath, "") + filePath);
                }
                return ids;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The remaining overrides return fixed values describing this provider.
     */
    @Override
    public String getAppPackage() {
        return "com.box.android";
    }

    @Override
    public String getCloudHttpAddress() {
        return "https://box.com/";
    }

    @Override
    public int getNameStringId() {
        return R.string.obx;
    }

    @Override
    public int getIconDrawableId() {
        return R.drawable.c_ixob;
    }
}
