/*
 * Runs a fixed pool of four worker threads that take download tasks from a bounded shared queue,
 * stream each source (an HTTP URL or a local path starting with "/") into a plain file, a
 * MediaStore entry or a document-tree file, and report back through a Handler. Each worker keeps
 * its per-task progress in its own fields and encodes every outcome as an integer status: 200
 * while work continues, 203 when finished, 300 to 302 for cancellation, lack of space and
 * unmounted storage, and 400 and above for failures. Workers post progress (201), start (204) and
 * final status messages to the Handler, and handleMessage turns them into notifications, toasts
 * and DownloadListener calls on the Handler's thread. After every task, reset() returns the
 * worker's fields to their starting values, so each pass of the run loop begins again with status
 * 200.
 */
package app.download.notify;

import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.tyukla.forel.okun.R;

import app.storage.AppUtils;
import app.storage.FeatureFlags;
import app.storage.TaskRunner;
import app.storage.StorageAccess;
import app.storage.ToastWrapper;
import app.config.AppConfig;
import app.config.HttpConnection;
import app.crash.report.ReportClient;
import app.media.library.PathUtils;
import app.media.audio.MediaStoreFilesKt;
import app.library.items.BaseView;
import app.background.AppSettings;
import app.audio.convert.AudioFormat;
import app.audio.convert.FfmpegCallback;
import app.audio.convert.encoder.EncoderLibs;
import app.converter.AudioConverter;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Implements Handler.Callback so the Handler built in the constructor routes worker messages to
 * handleMessage, where msg.what carries the event or status code.
 */
public final class DownloadQueue implements Handler.Callback {
    public static DownloadQueue instance;
    /**
     * Receives notifications and listener calls from handleMessage; its listeners, app and
     * lastUpdateTime fields are read there on the Handler's thread.
     */
    public DownloadNotifier callback;
    /**
     * Application holder used for localized strings, the private files folder, the content
     * resolver and system services.
     */
    public AppHolder context;
    /**
     * Built in the constructor with this object as callback; workers post to it from their own
     * threads.
     */
    public Handler handler;
    /**
     * Shared by all four workers, which block in take() until a task arrives; its capacity is
     * fixed at 512 in the constructor.
     */
    public volatile LinkedBlockingQueue<BaseView> taskQueue;
    /**
     * Indexed by threadIndex; the uncaught-exception handler writes a fresh worker into the slot
     * of a crashed one.
     */
    public DownloadThread[] threads;
    /**
     * Built over the same queue instance the workers take from.
     */
    public final DownloadBatch currentBatch;

    /**
     * Carries one progress sample from a worker to the 201 case of handleMessage: downloadedBytes
     * over totalBytes gives the permille, and elapsedTime is passed on to the notification task.
     */
    public class ProgressUpdate {
        public long elapsedTime;
        public long totalBytes;
        public long downloadedBytes;
        public BaseView task;
    }

    /**
     * Builds the queue, batch and Handler before any worker starts, because a worker may take a
     * task and post to the Handler as soon as it runs. The Handler binds to the Looper of the
     * thread calling this constructor, so that thread needs a Looper and is the one that runs
     * handleMessage.
     */
    public DownloadQueue(DownloadNotifier callback) {
        this.callback = null;
        this.context = AppHolder.instance;
        this.taskQueue = new LinkedBlockingQueue<>(512);
        this.currentBatch = new DownloadBatch(taskQueue);
        this.threads = new DownloadThread[4];
        this.handler = new Handler(this);
        // Starts four workers named PD(0) to PD(3); each runs its own take, download and report
        // loop until interrupted.
        for (int i = 0; i < 4; i++) {
            this.threads[i] = new DownloadThread(i);
            this.threads[i].setName("PD(" + i + ")");
            this.threads[i].start();
        }
        this.callback = callback;
    }

    /**
     * One worker: run() loops taking tasks, opens the source with openSource, copies it through an
     * 8192-byte buffer, optionally transcodes the result and posts a final status, then reset()
     * clears the per-task state. The fields below are that per-task state, shared between run(),
     * openSource(), reset(), interrupt() and the uncaught-exception handler.
     */
    public class DownloadThread extends Thread {
        /**
         * Allocated in run() when null and dropped by reset(), so each task gets a new array.
         */
        public byte[] buffer;
        public HttpConnection httpRequest;
        public File tempFile;
        /**
         * run() sets it false once at start; it is checked after a wait on this worker's monitor
         * and in the waiting branch, where true ends the task with 412, and it is printed in the
         * diagnostic string of failures.
         */
        public boolean cancelled = false;
        public BaseView task = null;
        public BufferedInputStream inputStream = null;
        public File outputFile = null;
        public OutputStream outputStream = null;
        /**
         * Set when a SocketException makes the worker wait; while set, reads are not counted into
         * the buffer or written, and the next read that returns without an exception clears it.
         */
        public boolean waiting = false;
        /**
         * Compared with the current task's request id after each read and during conversion; a
         * match means the task is cancelled and ends with status 300.
         */
        public long lastTaskId = 0L;
        /**
         * Outcome code for the current task. Each stage of run() proceeds only while it is 200, so
         * a failure set early skips the later stages; reset() returns it to 200.
         */
        public int status = 200;
        /**
         * Bytes received from the source so far, including bytes still held in buffer and not yet
         * written.
         */
        public long totalRead = 0L;
        /**
         * Bytes already written to the output. Resumes request the range starting here and
         * progress reports show it, so bytes still held in the buffer are fetched again after a
         * reopen instead of being written twice.
         */
        public long savedOffset = 0L;
        public long startTime = 0L;
        /**
         * Elapsed time of the last progress post; compared with elapsedTime it spaces updates at
         * least 1701 ms apart.
         */
        public long lastProgressTime = 0L;
        public long elapsedTime = 0L;
        public int threadIndex;

        /**
         * Priority 10 is Thread.MAX_PRIORITY; the thread does not start until the queue
         * constructor or the crash handler calls start().
         */
        public DownloadThread(int threadIndex) {
            setPriority(10);
            this.threadIndex = threadIndex;
            // If run() throws anything uncaught, this handler reports the stack trace with code
            // 264, posts 409 with no task (so handleMessage passes null to notifyStatus), clears
            // the worker's state and starts a replacement worker with the same index in the
            // threads array.
            setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    DownloadThread.this.status = 409;
                    try {
                        StringWriter writer = new StringWriter();
                        ex.printStackTrace(new PrintWriter(writer));
                        String trace = writer.toString();
                        new ReportClient().reportError(264, ">" + trace);
                    } catch (Exception ignored) {
                    }
                    DownloadQueue.this.handler.obtainMessage(DownloadThread.this.status).sendToTarget();
                    DownloadThread.this.reset();
                    // replace the crashed worker with a fresh one
                    if (thread instanceof DownloadThread) {
                        thread.interrupt();
                        (threads[((DownloadThread) thread).threadIndex] = new DownloadThread(((DownloadThread) thread).threadIndex)).start();
                    }
                }
            });
            task = null;
        }

        /**
         * Returns the worker to its idle state after each task or a crash: removes the task's id
         * from ActiveTasks (or -13 when there is no task), zeroes the counters, puts status back
         * to 200, closes the source and output streams and clears the task, buffer and file
         * references.
         */
        public final void reset() {
            // Release the task id from the active tasks
            ActiveTasks activeTasks = ActiveTasks.getInstance();
            long taskId = task != null ? task.itemId : -13L;
            try {
                activeTasks.taskIds.remove(Long.valueOf(taskId));
            } catch (Throwable ignored) {
            }
            totalRead = 0;
            savedOffset = 0;
            status = 200;

            // When httpRequest is null, as after a local-file source, disconnect() throws inside
            // this try and is caught; the input stream is already closed by then, and the output
            // cleanup below runs in its own try.
            try {
                if (this.inputStream != null) {
                    this.inputStream.close();
                    this.inputStream = null;
                }
                this.httpRequest.disconnect();
                this.httpRequest = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clear references to allow GC to reclaim memory
            try {
                if (this.outputStream != null) {
                    this.outputStream.close();
                }
            } catch (Exception ignored) {
            }
            this.outputStream = null;
            this.outputFile = null;
            this.buffer = null;
            this.task = null;

            // Request garbage collection after releasing large objects
            System.gc();
        }

        /**
         * True when primary external storage is mounted read-write; failure paths use it to choose
         * 302 over 406.
         */
        public final boolean isStorageMounted() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }


        /**
         * Opens the task's source for reading from offset, sets inputStream on success and returns
         * the length the source reports. A path starting with "/" is read as a local file whose
         * full length is returned with status unchanged; anything else is requested over HTTP with
         * a Range header. A ranged response reports only the remaining length, so callers add
         * savedOffset back: resuming at 400000 with 600000 returned gives a target of 1000000.
         * Failures come back through status (402, 412, 413), except a refused resume.
         */
        public final long openSource(long offset) throws IOException {
            long totalFileSize = 0;
            // A resume (offset above 0) of a task whose status field is 3 is refused with an
            // IOException; every read-loop path that calls this turns it into 407.
            if (offset > 0) {
                BaseView current = task;
                if (current != null && current.status == 3) {
                    throw new IOException();
                }
            }
            String url = task.getPath();
            if (url != null && url.startsWith("/")) {
                // local file path
                tempFile = new File(url);
                inputStream = new BufferedInputStream(new FileInputStream(tempFile));
                return tempFile.length();
            }
            httpRequest = new HttpConnection(40000, 90000/* read timeout */);
            httpRequest.setAction(new HttpConnection.ConnectionAction(1, url));
            // Set Range header to resume download from the given offset (0 = start from beginning)
            String range = "bytes=" + offset + "-";
            // The Range header is placed on the underlying connection before connect() below; with
            // offset 0 it asks for the whole body as "bytes=0-".
            HttpURLConnection connection = httpRequest.connection;
            if (connection != null) {
                try {
                    connection.setRequestProperty("Range", range);
                } catch (Exception e) {
                    httpRequest.connection.setRequestProperty("Range", range);
                }
            }
            try {
                httpRequest.setAllowRedirects(true);
                httpRequest.connect();
                status = 200;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed connect gives 412 on a first open and 413 on a resume; nothing is
                // opened and the caller sees status instead of an exception.
                status = offset == 0L ? 412 : 413;
            }
            if (status == 200) {
                totalFileSize = httpRequest.getContentLength();
                // A response of unknown length is read to its end by every type except 3. Bodies
                // under 700 bytes become 402 for those types. Type 3 falls through instead.
                if (totalFileSize == -1 && task.type != 3) {
                    inputStream = new BufferedInputStream(httpRequest.getInputStream());
                    totalRead = savedOffset;
                    return totalFileSize;
                }
                if (totalFileSize < 700 && task.type != 3) {
                    status = 402;
                    return totalFileSize;
                }

                // Arriving here are tasks of any type with a known length of 700 or more, and type
                // 3 tasks of any length; any stream left open from before is closed before a new
                // one is opened.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Only a type 3 task can have a length from 1 to 699 here; its request is
                // disconnected and sent again, and the new response is opened whatever its length.
                if (totalFileSize < 700 && totalFileSize > 0) {
                    try {
                        httpRequest.disconnect();
                    } catch (Exception e3) {
                    }
                    if (status == 200) {
                        // Small response body: open the source once more
                        httpRequest.setAction(new HttpConnection.ConnectionAction(1, task.getPath()));
                        try {
                            httpRequest.connect();
                        } catch (ConnectException e4) {
                            e4.printStackTrace();

                            status = offset != 0 ? 413 : 412;
                        }
                        totalFileSize = httpRequest.getContentLength();
                        if (totalFileSize < 700 && totalFileSize > 0 && task.type != 3) {
                            status = 402;
                            if (task != null)
                                task.tempPath = null;
                        } else {
                            inputStream = new BufferedInputStream(httpRequest.getInputStream());
                            status = 200;
                        }
                    }
                } else {
                    status = 200;
                    inputStream = new BufferedInputStream(httpRequest.getInputStream());
                }
                // On success totalRead starts at the resume point, matching savedOffset.
                if (status == 200)
                    totalRead = savedOffset;
            }
            return totalFileSize;
        }

        /**
         * Besides setting the interrupt flag, removes the current task's id from ActiveTasks; the
         * run loop sees the flag at its next isInterrupted() check.
         */
        @Override
        public void interrupt() {
            super.interrupt();
            if (task != null) {
                ActiveTasks activeTasks = ActiveTasks.getInstance();
                long taskId = task.itemId;
                try {
                    activeTasks.taskIds.remove(Long.valueOf(taskId));
                } catch (Throwable ignored) {
                }
            }
        }

        /**
         * Runs until interrupted. Each pass takes one task, checks the network and free space,
         * creates the output, copies the stream, finishes or converts the file, posts exactly one
         * final status message and calls reset().
         */
        @Override
        public void run() {
            this.cancelled = false;
            String downloadDir = null;
            long targetSize = -1L;
            long totalFileSize = -1L;
            File downloadFolder = null;

            // downloadFolder is cleared after each pass so a folder resolved for one task is not
            // reused for the next; downloadDir, targetSize and totalFileSize carry over and are
            // overwritten once set.
            for (; !this.isInterrupted(); downloadFolder = null) {
                Uri mediaStoreUri = null;

                // take() blocks until a task is queued. InterruptedException clears the interrupt
                // flag, so the check below normally finds it unset and waits for another task; a
                // second interruption leaves task null, which gives status 400.
                try {
                    task = taskQueue.take();
                } catch (InterruptedException e) {
                    if (!this.isInterrupted()) {
                        try {
                            task = taskQueue.take();
                        } catch (InterruptedException ignored) {
                        }
                    }
                } finally {
                    // With a task, the timing fields restart, its request id is registered in
                    // ActiveTasks and the folder is chosen: under scoped storage a fixed folder
                    // under the shared Music directory whose last segment is a localized string,
                    // otherwise the saved "d_path" setting.
                    if (task != null) {
                        startTime = 0;
                        lastProgressTime = 0;
                        elapsedTime = 0;

                        // 添加活动任务
                        ActiveTasks.getInstance().add(task.getRequestId());

                        // 获取下载路径
                        AppSettings appSettings = AppSettings.getInstance();
                        if (AppUtils.isScopedStorage()) {
                            downloadDir = "/storage/emulated/0/"
                                    + Environment.DIRECTORY_MUSIC + "/"
                                    + DownloadQueue.this.context.getLocalizedString(R.string.rledpoaa_fdrpw_dnooel) + "/";
                        } else {
                            downloadDir = appSettings.getPath("d_path");
                        }

                        // 确保目录存在
                        if (!AppUtils.isScopedStorage()) {
                            // Outside scoped storage a missing folder is created up front, with
                            // mkdirs when the path is writable, else through the granted document
                            // tree. Failures here are not fatal; the writability test later picks
                            // the output route.
                            downloadFolder = new File(downloadDir);
                            if (!downloadFolder.exists()) {
                                if (AppUtils.canWriteToDirectory(downloadDir)) {
                                    downloadFolder.mkdirs();
                                } else if (appSettings.hasDocumentTree()) {
                                    try {
                                        // walk up to the first existing folder and create the missing child in it
                                        String path = downloadDir;
                                        while (true) {
                                            String dirName = PathUtils.getFileName(path, null);
                                            path = PathUtils.getParentPath(path);
                                            DocumentFile docDir = AppUtils.findDocumentFile(path);
                                            if (docDir != null && docDir.exists()) {
                                                docDir.createDirectory(dirName);
                                                break;
                                            }
                                            if (!path.contains("storage")) break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        // No task was taken; status 400 skips every stage and is posted with a
                        // null task.
                        status = 400;
                    }
                }

                // A missing connection, or an exception from the check itself, gives 401 before
                // any request is made.
                try {
                    // 检查网络连接
                    if (!DownloadQueue.this.isNetworkAvailable()) {
                        status = 401;
                    }
                } catch (Exception e) {
                    status = 401;
                }

                // region Start if OK
                if (status == 200) {
                    // Needed on every task because reset() drops the buffer.
                    if (buffer == null) {
                        buffer = new byte[8192];
                    }

                    try {
                        // Any exception thrown by openSource on the first open gives 404.
                        totalFileSize = openSource(0L);
                        // Reset totalRead to 0 after openSource (openSource sets totalRead = savedOffset)
                        if (status == 200) {
                            // openSource leaves totalRead at savedOffset; both are zeroed here so
                            // a fresh download counts from zero, and targetSize takes the reported
                            // length, which is -1 when unknown.
                            savedOffset = 0;
                            totalRead = 0;
                            targetSize = totalFileSize;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        status = 404;
                    }
                }
                // endregion
                // region check free space
                if (status == 200) {
                    // Free space is read from the secondary volume when the download folder lies
                    // under its root, otherwise from the primary volume.
                    StorageAccess storageAccess = StorageAccess.getInstance();
                    StorageAccess.SpaceInfo spaceInfo;
                    if (storageAccess.isSecondaryMounted() && downloadDir.startsWith(storageAccess.getSecondaryRoot())) {
                        spaceInfo = storageAccess.getVolumeSpace(2); // Secondary storage
                    } else {
                        spaceInfo = storageAccess.getVolumeSpace(1); // Primary storage
                    }

                    // The download needs its size plus a 10 MiB (10485760-byte) margin: a
                    // 5,000,000-byte file needs more than 15,485,760 bytes free or the task ends
                    // with 301. An available value of -1 skips the check, and an unknown size of
                    // -1 lowers the margin by one byte.
                    if (spaceInfo.available != -1L && spaceInfo.available <= 10485760 + totalFileSize) {
                        status = 301;
                    }
                }
                // endregion
                if (status == 200) {
                    // The trailing slash is dropped so the folder joins the same way on every
                    // route; the final path adds one back.
                    if (downloadDir.endsWith("/")) {
                        downloadDir = downloadDir.substring(0, downloadDir.length() - 1);
                    }

                    boolean canWriteDir;

                    // Check if the directory is writable
                    if (!AppUtils.isScopedStorage()) {
                        // canWriteDir selects the plain-file route; under scoped storage it stays
                        // false and the route depends on the task type instead.
                        try {
                            if (downloadFolder == null) {
                                downloadFolder = new File(downloadDir);
                            }
                            canWriteDir = downloadFolder.canWrite();
                        } catch (Exception e) {
                            e.printStackTrace();
                            canWriteDir = false;
                        }
                    } else {
                        canWriteDir = false;
                    }

                    // Resolve file name from task
                    String fileName = MediaStoreFilesKt.getNameResolver().resolveName(
                            task.getFileName(),
                            downloadDir
                    );

                    // Ensure file has proper extension
                    if (!(fileName.endsWith(".mp3") || fileName.endsWith(".webm") || fileName.endsWith(".wma"))) {
                        // A name not ending in .mp3, .webm or .wma gets the task's own extension
                        // appended.
                        fileName = fileName + task.extension;
                    }

                    // region create file and get outputstream
                    if (AppUtils.isScopedStorage() && task.type != 1 &&
                            task.type != 3 &&
                            task.type != 5 &&
                            task.type != 8) {
                        // Scoped storage with a type other than 1, 3, 5 and 8: a MediaStore entry
                        // is created and written directly, and its Uri is kept so it can be
                        // finished on success or deleted on failure.
                        Pair<Uri, OutputStream> result = MediaStoreFilesKt.insertAudioUri(downloadDir, fileName, task.size);
                        mediaStoreUri = result.first;
                        outputStream = result.second;
                    } else if (canWriteDir || AppUtils.isScopedStorage()) {
                        // Plain-file route: a writable folder outside scoped storage, or under
                        // scoped storage the app's private files folder for types 1, 3, 5 and 8,
                        // whose file is converted or copied into MediaStore after the download.
                        String targetDir = AppUtils.isScopedStorage() ? DownloadQueue.this.context.getFilesDir().getPath() : downloadDir;
                        File dir = new File(targetDir);
                        if (!dir.exists())
                            dir.mkdirs();

                        outputFile = new File(dir, fileName);
                        try {
                            if (!outputFile.exists()) {
                                outputFile.createNewFile();
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            // append=false truncates an existing file of the same name, so a
                            // repeated download starts from an empty file.
                            outputStream = new FileOutputStream(outputFile, false);
                        } catch (Exception e) {
                            e.printStackTrace();

                            try {
                                if (outputFile.exists()) {
                                    outputFile.delete();
                                }
                            } catch (Exception e3) {
                            }

                            // Opening failed: the partial file is deleted and the folder
                            // recreated, then the exception message picks a retry. A message
                            // containing EINVAL retries in the same folder under a random .mp3
                            // name; any other message retries the same name in downloadFolder; a
                            // null message goes straight to 302 or 406.
                            String message = e.getMessage();
                            try {
                                dir = new File(downloadDir);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                            } catch (Exception e2) {
                            }

                            if (message != null) {
                                if (!message.contains("EINVAL")) {
                                    try {
                                        if (outputFile.exists()) {
                                            outputFile.delete();
                                        }
                                    } catch (Exception e3) {
                                    }
                                    try {
                                        outputFile = new File(downloadFolder, fileName);
                                        outputStream = new FileOutputStream(outputFile, false);
                                    } catch (Exception e5) {
                                        e5.printStackTrace();
                                        task.errorMessage = e5.getMessage();

                                        // A second failure gives 302 when external storage is not
                                        // mounted, else 406, and is reported with code 34 together
                                        // with the path.
                                        if (!isStorageMounted()) {
                                            status = 302;
                                        } else {
                                            status = 406;
                                        }

                                        StringBuilder sb = new StringBuilder();
                                        sb.append("3 ");
                                        sb.append("e:").append(e.getClass().getSimpleName());
                                        sb.append(" message:").append(e.getMessage());
                                        sb.append("  status ").append(status);
                                        sb.append("   path ").append(outputFile.getAbsolutePath());

                                        String errorMsg = sb.toString();
                                        new ReportClient().reportError(34, errorMsg);
                                    }
                                } else {
                                    try {
                                        // The random name replaces fileName, so the final output
                                        // path and any MediaStore copy use the generated name.
                                        int rnd = new Random().nextInt(Integer.MAX_VALUE);
                                        fileName = "autogenereated_file_name" + (rnd) + ".mp3";
                                        outputFile = new File(dir, fileName);
                                        try {
                                            if (!outputFile.exists()) {
                                                outputFile.createNewFile();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        outputStream = new FileOutputStream(outputFile, false);
                                    } catch (Exception e4) {
                                        // Failing again here also maps to 302 or 406 and is
                                        // reported with code 35.
                                        if (!isStorageMounted()) {
                                            status = 302;
                                        } else {
                                            status = 406;
                                        }

                                        StringBuilder sb = new StringBuilder();
                                        sb.append("1 ");
                                        sb.append("e:").append(e.getClass().getSimpleName());
                                        sb.append(" message:").append(e.getMessage());
                                        sb.append("  status ").append(status);
                                        sb.append("   path ").append(outputFile.getAbsolutePath());

                                        String errorMsg = sb.toString();
                                        new ReportClient().reportError(35, errorMsg);
                                    }
                                }
                            } else if (!isStorageMounted()) {
                                status = 302;
                            } else {
                                status = 406;
                            }
                        }
                    } else {
                        // Document-tree route, used when the folder cannot be written as a file:
                        // 415 when the folder document is missing, 416 when it is not a directory,
                        // 418 when the file cannot be created and 417 when its stream cannot be
                        // opened.
                        DocumentFile baseDocFile = AppUtils.findDocumentFile(downloadDir);
                        if (baseDocFile.exists()) {
                            if (baseDocFile.isDirectory()) {
                                DocumentFile docFile = baseDocFile.createFile("audio/mp3", fileName);
                                if (docFile != null) {
                                    try {
                                        outputStream = DownloadQueue.this.context.getContentResolver().openOutputStream(docFile.getUri());
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                        status = 417;
                                    }
                                } else {
                                    status = 418;
                                }
                            } else {
                                status = 416;
                            }
                        } else {
                            status = 415;
                        }
                    }
                    // endregion

                    if (status == 200) {
                        // Reaching here without a stream gives 406; otherwise the start time is
                        // recorded and 204 lets handleMessage create the start notification that
                        // later progress updates reuse.
                        if (outputStream != null) {
                            this.startTime = System.currentTimeMillis();

                            DownloadQueue.this.handler.obtainMessage(204, task).sendToTarget();
                        } else {
                            status = 406;
                        }
                    }

                    // region download section
                    // write start ------------->

                    int offset = 0/* buffer offset */;

                    // A local offset counts bytes held in buffer. Each read fills the rest of the
                    // buffer; a full buffer is written in one call and the end of the stream
                    // writes what remains, so the output receives whole buffers until the last
                    // one.
                    while (!this.isInterrupted() && status == 200) {
                        int len = -1;
                        try {
                            len = inputStream.read(buffer, offset, buffer.length - offset);

                            if (len != -1) {
                                totalRead += len;
                            }

                            // stream ended before the expected size: reopen from the saved offset
                            if (len == -1 && totalRead < (double) targetSize * 0.999 && targetSize > 2048L) {
                                // A stream ending below 99.9% of a target over 2048 bytes is
                                // reopened at savedOffset. With a target of 1,000,000 bytes and
                                // 998,000 read, 998,000 is below 999,000, so the rest is
                                // requested. offset returns to 0, discarding unwritten bytes that
                                // the new range fetches again; an unknown target of -1 never
                                // reopens.
                                totalFileSize = openSource(savedOffset);

                                if (status != 200)
                                    break;

                                // The reopened length covers only the bytes after savedOffset, so
                                // the target is rebuilt as savedOffset plus that length.
                                targetSize = savedOffset + totalFileSize;
                                totalRead = savedOffset;
                                offset = 0;
                                continue;
                            }
                            if (waiting) {
                                waiting = false;
                            }

                        } catch (SocketException e) {
                            e.printStackTrace();

                            // On a socket error, a task that is not cancelled either ends with 401
                            // when its priority is 3, or sets waiting and blocks on this worker's
                            // monitor until notified, then waits up to 3000 ms more before the
                            // loop reads again.
                            if (this.lastTaskId != task.getRequestId()) {
                                int taskPriority = task.getPriority();
                                if (taskPriority == 3) {
                                    status = 401;
                                } else {
                                    waiting = true;
                                    synchronized (this) {
                                        try {
                                            this.wait();

                                            this.wait(3000L);
                                        } catch (Exception e2) {
                                            if (this.cancelled)
                                                status = 412;
                                        } finally {
                                            if (this.cancelled)
                                                status = 412;
                                        }
                                    }
                                }
                            }
                        } catch (SocketTimeoutException e2) {
                            e2.printStackTrace();

                            // region retry to read the stream once more
                            try {
                                // After a timeout the read is tried once more under the same
                                // early-end reopen rule; an IOException on this retry gives 407.
                                len = inputStream.read(buffer, offset, buffer.length - offset);

                                if (len != -1) {
                                    totalRead += len;
                                }

                                if (len == -1 && totalRead < (double) targetSize * 0.999 && targetSize > 2048L) {
                                    totalFileSize = openSource(savedOffset);

                                    if (status != 200)
                                        break;

                                    targetSize = savedOffset + totalFileSize;
                                    totalRead = savedOffset;
                                    offset = 0;
                                    continue;
                                }
                            } catch (IOException ex) {
                                status = 407;
                                ex.printStackTrace();
                            }
                            // endregion
                        } catch (Exception e3) {
                            // Other exceptions end with 407 unless the message reports an
                            // unexpected end of stream, in which case the source is reopened at
                            // savedOffset and the loop continues. A null message throws inside
                            // this try and also ends with 407.
                            e3.printStackTrace();
                            try {
                                // resume from the saved offset when the server closed the stream early
                                if (e3.getLocalizedMessage().contains("unexpected end of stream")) {
                                    totalFileSize = openSource(savedOffset);
                                    if (status == 200) {
                                        totalRead = savedOffset;
                                        targetSize = totalRead + totalFileSize;
                                        offset = 0;
                                        continue;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                status = 407;
                            }
                            status = 407;
                        }

                        // Check if the task was cancelled
                        if (this.lastTaskId == task.getRequestId()) {
                            // A lastTaskId equal to the task's request id cancels the download:
                            // the counters are cleared and the pass ends with 300, which also
                            // deletes any MediaStore entry created for the task.
                            status = 300;
                            totalRead = 0;
                            savedOffset = 0;
                            break;
                        }
                        if (this.waiting) {
                            // Don't write the buffer while waiting for the connection
                            try {
                                // While waiting, the buffer is neither written nor advanced;
                                // offset resets to 0 and the loop reads again unless the wait
                                // ended in cancellation with 412.
                                if (this.cancelled) {
                                    status = 412;
                                }
                            } catch (Exception e3) {
                                status = 405;
                            }
                            if (status == 200) {
                                offset = 0;
                                continue;
                            }
                        }
                        if (status == 200) {
                            // End of a stream that was not reopened (target reached, unknown, or
                            // 2048 bytes or less): the remaining offset bytes are written and the
                            // file is finished.
                            if (len < 0 && !waiting) {
                                new ReportClient();
                                try {
                                    this.outputStream.write(buffer, 0, offset);
                                    this.savedOffset = this.totalRead;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    status = 408;
                                    break;
                                }
                                StringBuilder pathBuilder = new StringBuilder(downloadDir);
                                if (!downloadDir.endsWith("/")) {
                                    pathBuilder.append("/");
                                }
                                String fullPath = pathBuilder.append(fileName).toString();
                                Object outputPath = fullPath;
                                // 203 is set before post-processing; the steps below change it
                                // only to 300, when the task is cancelled during or after
                                // conversion.
                                status = 203;
                                int type = task.type;
                                // Without transcoding (other types, the "transcode" flag off, or
                                // no private file written),
                                // the file stays as downloaded. Under scoped storage the
                                // MediaStore Uri becomes the output path and its pending state is
                                // cleared; a file written privately (types 1, 3, 5, 8) is first
                                // copied into MediaStore.
                                if (type != 1 && type != 3 && type != 5 && type != 8
                                        || !FeatureFlags.getInstance().isEnabled("transcode")
                                        || outputFile == null) {
                                    // Without conversion under scoped storage, a private file is
                                    // first copied into MediaStore, the Uri becomes the output
                                    // path and the entry's pending flag is cleared; outside scoped
                                    // storage the output path is the folder plus file name.
                                    if (AppUtils.isScopedStorage()) {
                                        if (mediaStoreUri == null && outputFile != null) {
                                            try {
                                                mediaStoreUri = MediaStoreFilesKt.insertAudioStream(downloadDir, fileName, task.size, new FileInputStream(outputFile));
                                            } catch (FileNotFoundException e5) {
                                                e5.printStackTrace();
                                            }
                                        }
                                        outputPath = mediaStoreUri;
                                    }
                                    task.setOutputPath(String.valueOf(outputPath));
                                    if (AppUtils.isScopedStorage()) {
                                        MediaStoreFilesKt.clearPendingFlag(mediaStoreUri);
                                    }
                                } else {
                                    // convert the downloaded file to mp3
                                    AudioConverter.Result result = null;
                                    // converted is true only when convert() returned without
                                    // throwing; its result may still carry a resultCode of 0 or
                                    // below, which the branches below treat as no converted
                                    // output.
                                    boolean converted = false;
                                    try {
                                        final AudioConverter converter = MediaStoreFilesKt.createStorageHelper();
                                        converter.setFFmpegCallback(new FfmpegCallback() {
                                            @Override
                                            public void onProgress(float percent, String message) {
                                                // Conversion progress: 100% is ignored, cancellation
                                                // stops the converter, and other values post 201
                                                // with the downloaded file's size as the total. At
                                                // 25% of a 4,000,000-byte file, 1,000,000 bytes is
                                                // reported, which handleMessage turns into 250
                                                // permille.
                                                if (percent == 100.0F) {
                                                    return;
                                                }
                                                if (DownloadThread.this.lastTaskId == DownloadThread.this.task.itemId) {
                                                    converter.stop();
                                                    return;
                                                }
                                                DownloadThread.this.elapsedTime = System.currentTimeMillis() - DownloadThread.this.startTime;
                                                ProgressUpdate pu = new ProgressUpdate();
                                                pu.elapsedTime = DownloadThread.this.elapsedTime;
                                                pu.totalBytes = DownloadThread.this.outputFile.length();
                                                pu.downloadedBytes = (long) (pu.totalBytes * (percent / 100.0F));
                                                BaseView current = pu.task = DownloadThread.this.task;
                                                DownloadQueue.this.handler.obtainMessage(201, (int) current.itemId, 0, pu).sendToTarget();
                                            }
                                        });
                                        // The converter writes an MP3 into the folder of the final
                                        // path, named from the task's file name with .webm
                                        // replaced by .mp3, and is asked to remove the downloaded
                                        // file afterwards.
                                        converter.removeOriginalFileAfterConversion(true);
                                        converter.setFormat(AudioFormat.MP3);
                                        converter.setMP3EncoderLib(EncoderLibs.getEncoderName(1));
                                        converter.setOutputFolder(PathUtils.getParentPath(fullPath));
                                        String taskFileName = task.getFileName();
                                        converter.setOutputFilename(taskFileName.replace(".webm", ".mp3"));
                                        converter.setTrack(task);
                                        result = converter.convert(outputFile);
                                        converted = true;
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                        e2.getLocalizedMessage();
                                        e2.getClass().getSimpleName();
                                    } finally {
                                        // Conversion threw: unless the task is cancelled, the
                                        // downloaded file is kept as the output, copied into
                                        // MediaStore under scoped storage, with a failed copy
                                        // reported as code 262. A cancelled task ends with 300.
                                        if (!converted) {
                                            // conversion failed: keep the downloaded file as it is
                                            if (this.lastTaskId != this.task.getRequestId()) {
                                                if (AppUtils.isScopedStorage()) {
                                                    try {
                                                        mediaStoreUri = MediaStoreFilesKt.insertAudioStream(downloadDir, fileName, task.size, new FileInputStream(outputFile));
                                                        task.setOutputPath(String.valueOf(mediaStoreUri));
                                                    } catch (FileNotFoundException e5) {
                                                        e5.printStackTrace();
                                                        StringBuilder sb2 = new StringBuilder();
                                                        sb2.append("customparaleldn2 err:");
                                                        sb2.append(e5.getMessage());
                                                        sb2.append("  ");
                                                        sb2.append(e5.getClass().getSimpleName());
                                                        sb2.append("dp:");
                                                        sb2.append(downloadDir);
                                                        sb2.append(";en:");
                                                        sb2.append(fileName);
                                                        sb2.append(";d:");
                                                        sb2.append(task.size);
                                                        new ReportClient().reportError(262, sb2.toString());
                                                    }
                                                } else {
                                                    task.setOutputPath(outputFile.getAbsolutePath());
                                                }
                                            } else {
                                                status = 300;
                                            }
                                        }
                                    }
                                    // Conversion returned: cancellation gives 300. Under scoped
                                    // storage a positive resultCode uses the converter's output
                                    // path, otherwise the downloaded file is copied into
                                    // MediaStore. Outside scoped storage a positive resultCode
                                    // uses the converted file unless it is missing or 5000 bytes
                                    // or smaller, when the downloaded file is used; otherwise the
                                    // folder-plus-name path or the downloaded file is used.
                                    if (converted) {
                                        if (this.lastTaskId == this.task.getRequestId()) {
                                            status = 300;
                                        } else if (AppUtils.isScopedStorage()) {
                                            if (result != null && result.resultCode > 0) {
                                                task.setOutputPath(result.outputPath);
                                            } else {
                                                try {
                                                    mediaStoreUri = MediaStoreFilesKt.insertAudioStream(downloadDir, fileName, task.size, new FileInputStream(outputFile));
                                                    task.setOutputPath(String.valueOf(mediaStoreUri));
                                                } catch (FileNotFoundException e5) {
                                                    e5.printStackTrace();
                                                    StringBuilder sb2 = new StringBuilder();
                                                    sb2.append(result != null ? "customparaleldn1 err:" : "customparaleldn2 err:");
                                                    sb2.append(e5.getMessage());
                                                    sb2.append("  ");
                                                    sb2.append(e5.getClass().getSimpleName());
                                                    sb2.append("dp:");
                                                    sb2.append(downloadDir);
                                                    sb2.append(";en:");
                                                    sb2.append(fileName);
                                                    sb2.append(";d:");
                                                    sb2.append(task.size);
                                                    new ReportClient().reportError(262, sb2.toString());
                                                }
                                            }
                                        } else if (result != null) {
                                            if (result.resultCode > 0) {
                                                task.setOutputPath(result.outputPath);
                                                // fall back to the downloaded file if the converted one is missing or too small
                                                try {
                                                    File convertedFile = new File(task.getOutputPath());
                                                    if (!(convertedFile.exists() && convertedFile.length() > 5000L)) {
                                                        task.setOutputPath(outputFile.getAbsolutePath());
                                                    }
                                                } catch (Exception e2) {
                                                    task.setOutputPath(outputFile.getAbsolutePath());
                                                }
                                            } else {
                                                if (AppUtils.isScopedStorage()) {
                                                    outputPath = mediaStoreUri;
                                                }
                                                task.setOutputPath(String.valueOf(outputPath));
                                            }
                                        } else {
                                            task.setOutputPath(outputFile.getAbsolutePath());
                                        }
                                    }
                                }
                                // remove the cached copy of this media
                                try {
                                    // Once the file is finished, any copy with the task's cache
                                    // file name under the app's external cachedmedia folder is
                                    // deleted; errors here are ignored.
                                    String cacheDir = AppHolder.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/cachedmedia/";
                                    File cacheFolder = new File(cacheDir);
                                    if (cacheFolder.exists() && cacheFolder.isDirectory()) {
                                        File cachedFile = new File(cacheFolder, task.getCacheFileName());
                                        if (cachedFile.exists()) {
                                            cachedFile.delete();
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            // A read that is not made while waiting adds its len bytes to the
                            // bytes held in buffer.
                            if (!waiting)
                                offset += len;

                            // A full buffer is written whole and savedOffset catches up with
                            // totalRead. "No space left on device" gives 301; any other write
                            // error is retried once, and a second failure gives 408.
                            if (offset == buffer.length) {
                                try {
                                    outputStream.write(buffer);
                                } catch (IOException ex) {
                                    if (ex.getMessage() != null && ex.getMessage().contains("No space left on device")) {
                                        status = 301;
                                    } else {
                                        // try once again
                                        try {
                                            outputStream.write(buffer);
                                        } catch (IOException ex2) {
                                            status = 408;
                                        }
                                    }
                                }
                                savedOffset = totalRead;

                                offset = 0;
                            }
                        }

                        elapsedTime = System.currentTimeMillis() - startTime;
                        // At least 1701 ms after the last sample, a 201 message reports
                        // savedOffset, the bytes written, against targetSize. The request id is
                        // narrowed to int for arg1, and handleMessage skips an arg1 of -13.
                        if (elapsedTime - lastProgressTime >= 1701L) {
                            lastProgressTime = elapsedTime;

                            ProgressUpdate pu = new ProgressUpdate();

                            pu.totalBytes = targetSize;
                            pu.elapsedTime = elapsedTime;
                            pu.downloadedBytes = savedOffset;
                            pu.task = task;

                            DownloadQueue.this.handler.obtainMessage(201, (int) task.getRequestId() /* lower 32 bits of the id */, 0, pu).sendToTarget();
                        }
                    }

                    // Every outcome other than 203 records the folder-plus-name path as the output
                    // path, so a failed task still carries where its file was to be written.
                    if (status != 203) {
                        StringBuilder pathBuilder = new StringBuilder(downloadDir);
                        if (!downloadDir.endsWith("/")) {
                            pathBuilder.append("/");
                        }
                        task.setOutputPath(pathBuilder.append(fileName).toString());
                    }
                    // write end ------------->
                    // endregion
                }

                // Close input stream if open
                if (inputStream != null) {
                    // The HTTP connection is disconnected only when an input stream was opened;
                    // reset() closes the streams afterwards.
                    try {
                        httpRequest.disconnect();
                    } catch (Exception ignored) {
                    }
                }

                // Close output stream if open (FOS handles both file and fd)
                if (outputStream != null) {
                    // The output is closed before the final status is posted, so the file is
                    // complete when handleMessage sees 203.
                    try {
                        outputStream.close();
                        outputStream = null;
                    } catch (Exception ignored) {
                    }
                }

                // processing
                int finalStatus = status;
                // Failures of 400 and up get a diagnostic string: the cancelled flag, whether a
                // network is reported, the result of a live probe and totalRead. The probe counts
                // as connected only on a 204 reply with zero content length, with a 1500 ms
                // connect timeout.
                if (finalStatus >= 400) {
                    boolean connected;
                    if (AppHolder.getInstance().isNetworkAvailable()) {
                        try {
                            URL url = new URL(AppConfig.getInstance().connectivityCheckUrl);
                            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                            httpUrlConnection.setRequestProperty(AppConfig.getInstance().USER_AGENT_PARAM, "Android");
                            httpUrlConnection.setRequestProperty(AppConfig.getInstance().REDIRECT_PARAM, "close");
                            httpUrlConnection.setConnectTimeout(1500);
                            httpUrlConnection.connect();
                            connected = httpUrlConnection.getResponseCode() == 204 && httpUrlConnection.getContentLength() == 0;
                        } catch (IOException e13) {
                            e13.printStackTrace();
                            connected = false;
                        }
                    } else {
                        connected = false;
                    }
                    String moreData = "ip: " + String.valueOf(this.cancelled)
                            + "  wifi/3g: " + AppHolder.getInstance().isNetworkAvailable()
                            + "  connection: " + connected
                            + "   totread: " + this.totalRead;
                    Object[] objArr = {task, moreData};

                    // A MediaStore entry created for a failed task, like one for a cancelled task
                    // below, is deleted so no unfinished record remains.
                    if (mediaStoreUri != null) {
                        // delete media record
                        AppHolder.getInstance().getContentResolver().delete(mediaStoreUri, null, null);
                    }

                    // Failures post an Object[] of task and diagnostic string, which handleMessage
                    // unpacks; every status below 400 posts the task alone.
                    DownloadQueue.this.handler.obtainMessage(status, objArr).sendToTarget();
                } else {
                    if (finalStatus >= 300 && mediaStoreUri != null) {
                        // delete media record
                        AppHolder.getInstance().getContentResolver().delete(mediaStoreUri, null, null);
                    }

                    DownloadQueue.this.handler.obtainMessage(status, task).sendToTarget();
                }

                // Runs after every pass, so the next take() starts with status 200, zero counters
                // and no streams.
                reset();
            }
        }
    }

    /**
     * Tests the active network reported by ConnectivityManager; false when the service or the
     * active network is missing.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null && manager.getActiveNetworkInfo() != null
                && manager.getActiveNetworkInfo().isConnected();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the Handler's thread and routes by msg.what. 201, 203 and 204 are events; 300
        // and above are final statuses. 300 to 302 and 409 expect a task or null as obj, and 400
        // to 418 expect the Object[] built by run(). A code with no case, such as 200 from an
        // interrupted download, returns false.
        int what = msg.what;
        switch (what) {
            case 201: {
                // download progress
                int requestId = msg.arg1;
                if (requestId != -13) {
                    ProgressUpdate pu = (ProgressUpdate) msg.obj;
                    BaseView task = pu.task;
                    long downloaded = pu.downloadedBytes;
                    long total = pu.totalBytes;
                    long elapsed = pu.elapsedTime;
                    int permille;
                    // Progress is in permille: 250,000 of 1,000,000 bytes gives 250, shown as
                    // 25.0%. A total of 1 or less, including an unknown -1, gives 0.
                    if (total > 1L) {
                        permille = (int) (1000 * downloaded / total);
                    } else {
                        permille = 0;
                    }
                    float percent = permille / 10.0F;
                    // The notification is updated only after 1500 ms have passed since
                    // callback.lastUpdateTime, and only for ids that received a holder from
                    // 204. Listeners get every update.
                    if (System.currentTimeMillis() - callback.lastUpdateTime > 1500L) {
                        // The notification task is scheduled on the holder stored for this id by
                        // the 204 case; without a holder no notification update is made.
                        long id = requestId;
                        if (TaskRunner.getInstance().hasHolder(id)) {
                            TaskRunner pt = TaskRunner.getInstance();
                            ProgressNotificationTask progressTask = new ProgressNotificationTask(callback, task, 1000, permille, percent, elapsed, requestId);
                            TaskRunner.TaskWrapper action = new TaskRunner.TaskWrapper<>(progressTask);
                            if (pt.holders.containsKey(id)) {
                                TaskRunner.ThreadHolder.schedule(pt.holders.get(id), action, false, "DPT");
                            }
                        }
                    }
                    // State 4 is set on every progress event, and listeners receive the percent
                    // truncated to a whole number.
                    task.state = 4;
                    for (DownloadListener dl : callback.listeners) {
                        dl.onProgress(task, (int) percent);
                    }
                }
                return true;
            }
            // Completion is handed to the notifier only when a task came with the message.
            case 203: {
                if (msg.obj != null) {
                    // download finished
                    callback.handleDownloadComplete((BaseView) msg.obj);
                }
                return true;
            }
            // The start event sets the task's state to 1, toasts the saved "d_path" folder on the
            // current activity if there is one, schedules the start notification on a new holder
            // and tells listeners 0%.
            case 204: {
                if (msg.obj != null) {

                    BaseView task = (BaseView) msg.obj;

                    long taskId = task.itemId;

                    task.state = 1;

                    String folderPath = AppSettings.getInstance().getPath("d_path");

                    BaseActivity activity = callback.app.currentActivity;
                    if (activity != null) {
                        ToastWrapper.makeCustomToast(activity, AppConfig.getInstance().arLabelThree + " " + folderPath, Toast.LENGTH_LONG).show();
                    }

                    TaskRunner pt = TaskRunner.getInstance();
                    long trackId = task.itemId;

                    DownloadStartTask dst = new DownloadStartTask(callback, task, folderPath, taskId);
                    TaskRunner.TaskWrapper action = new TaskRunner.TaskWrapper<>(dst);

                    TaskRunner.ThreadHolder<Notification> holder = new TaskRunner.ThreadHolder<>(null);
                    TaskRunner.ThreadHolder.schedule(holder, action, false, "DST");
                    // The holder is stored under task.itemId, and later 201 updates look it up by
                    // their arg1.
                    pt.holders.put(trackId, holder);

                    for (DownloadListener dl : callback.listeners) {
                        dl.onProgress(task, 0);
                    }
                }
                return true;
            }
            // Cancellation: the notifier updates the task's state and listeners are given 100.
            case 300: {
                // download cancelled
                BaseView task = (BaseView) msg.obj;
                callback.updateTaskState(task, true);
                for (DownloadListener dl : callback.listeners) {
                    dl.onProgress(task, 100);
                }
                return true;
            }
            // These statuses come with the task alone, or with no object for 409 from the crash
            // handler, and are reported with the text "w:" followed by the code.
            case 301: // not enough space
            case 302:
            case 409: // uncaught error in a download thread
            {
                BaseView param = msg.obj != null ? (BaseView) msg.obj : null;
                callback.notifyStatus(param, msg.what, "w:" + msg.what);
                return true;
            }
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 407:
            case 408: // write error
            case 412:
            case 413:
            case 415:
            case 416:
            case 417:
            case 418: {
                // obj is the Object[] of task and diagnostic string posted by run().
                if (msg.obj != null) {
                    Object[] objArr = (Object[]) msg.obj;
                    callback.notifyStatus((BaseView) objArr[0], what, (String) objArr[1]);
                }
                return true;
            }
        }
        return false;
    }

}
