/*
 * Scans audio through a MediaScannerConnection and reports back to an activity and an optional
 * listener. When the connection reports it is connected, a worker thread chooses the paths: the
 * storage roots, or in a full scan every audio file found by walking the roots, after media store
 * rows of library tracks whose files are gone are deleted. Each onScanCompleted call counts one
 * path, and when the count reaches paths.length, finish disconnects, ends progress and refreshes
 * the activity. A MediaObserver clears listLoaded on media store changes, which leads to one
 * rescan at the end.
 */
package app.storage;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.background.AppSettings;
import app.config.AppConfig;
import file.explorer.PathTree;
import app.main.PlaybackController;
import app.library.items.FileItem;
import app.library.items.MediaItem;
import app.library.items.Track;
import app.media.library.ItemList;
import app.media.library.PathUtils;
import app.media.audio.MediaStoreFilesKt;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class MusicScanner
{
    public PlaybackController	progress;
    public AppSettings			settings;
    public ScanListener		listener;
    /**
     * Taken from settings.okWma; when positive, .wma results are recorded in scannedFiles and
     * their metadata read.
     */
    public int				minLength;
    /**
     * Copied from settings.deleteDuplicates; selects the file walk instead of scanning the roots.
     */
    public boolean fullScan=false;
    public boolean useList=false;
    /**
     * Set once paths are chosen and cleared by MediaObserver; still false at the end of a scan, it
     * causes a rescan.
     */
    public boolean listLoaded=false;
    public String		mimeType;
    public String					paths[];
    public BaseActivity activity;
    public MediaObserver observer;
    /**
     * Holds only .wma paths; null until the first one and passed to the listener as is.
     */
    public ArrayList<String> scannedFiles;
    /**
     * Count of completed callbacks, compared with paths.length to detect the end.
     */
    public int scannedCount=0;
    public MediaScannerConnection.MediaScannerConnectionClient connectionClient;
    public MediaScannerConnection connection;

    public PathTree mimeDetector=null;
    public final String tag= MusicScanner.class.getSimpleName();

    public MusicScanner(BaseActivity ctx,String target[]) {
            Objects.requireNonNull(AppConfig.getInstance());

            mimeType = "audio/*";

            this.settings = AppSettings.getInstance();

            connectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
                public void onMediaScannerConnected() {
                    // Path selection and the file walk run on a new thread, also when a rescan
                    // calls onMediaScannerConnected directly.
                    Runnable r = new Runnable() {
                        public void run() {

                            long start= System.currentTimeMillis();
                            StorageAccess storage= StorageAccess.getInstance();

                            if (MusicScanner.this.useList) {
                                // Without a full scan, the storage roots themselves go to the
                                // scanner, the secondary one only while mounted.
                                if (!MusicScanner.this.listLoaded && !MusicScanner.this.fullScan) {
                                    MusicScanner.this.paths = storage.isSecondaryMounted()
                                            ? new String[]{storage.getPrimaryRoot(), storage.getSecondaryRoot()}
                                            : new String[]{storage.getPrimaryRoot()};
                                }
                                else {

                                // The progress controller is only created in this branch.
                                progress=  new PlaybackController(activity, true);

                                ArrayList<String> files= new ArrayList<String>();
                                ArrayList<String> errors= new ArrayList<String>();

                                // Unreadable folders collect in errors and are shown together in
                                // one toast.
                                collectAudioFiles(new File(storage.getPrimaryRoot()),files, errors);

                                if(storage.isSecondaryMounted()) {
                                    collectAudioFiles(new File(storage.getSecondaryRoot()),files,errors);
                                }
                                    if(errors.size()>0){
                                        String errstr= "failed to read list files from :\n";
                                            for (String p:errors) {
                                                errstr+=p;
                                            }
                                        final String text= errstr;
                                        activity.runOnUiThread(new Runnable(){
                                            public void run(){
                                                ToastWrapper.makeCustomToast(activity, text, 1).show();
                                            }
                                        });

                                    }

                                            PathUtils library= AppHolder.instance.musicLibrary;
                                            ItemList tracks= new ItemList<>(library.songs);

                                            // drop the known tracks that were found on disk
                                            for (String path : files) {
                                                int size = tracks.size();
                                                // Each found path removes at most the first track
                                                // with that path, and size is re-read per path since
                                                // removals shrink the list: tracks A, B, C with
                                                // found files A, C leave B.
                                                for (int i = 0; i < size; i++) {
                                                    if(((FileItem) tracks.get(i)).path.equals(path)) {
                                                        FileItem track = (FileItem) tracks.remove(i);
                                                        break;
                                                    }
                                                }
                                            }
                                        // the remaining tracks are removed from the media store if their file is gone
                                        if (tracks.size() > 0) {
                                              ContentResolver contentResolver =
                                                     AppHolder.instance.getContentResolver();
                                            Iterator iterator = tracks.iterator();
                                            while (iterator.hasNext()) {
                                                MediaItem track = (Track) iterator.next();
                                                // A track whose file still exists keeps its media
                                                // store row even if the walk missed it, for example
                                                // under a .nomedia folder.
                                                if(!(new File(track.path)).exists())
                                                    try {
                                                        contentResolver.delete( AppUtils.getAudioUri(track) ,null,null);
                                                                    }
                                                                    catch(Exception er) {
                                                        // entries that can't be deleted are left as they are
                                                    }
                                            }
                                        }
                                     MusicScanner.this.paths =  files.toArray(new String[files.size()]);
                                    }
                                     // Marked loaded before scanning, so a media store change
                                     // during the scan flips it back to false.
                                     MusicScanner.this.listLoaded=true;
                            }

                        if(progress!=null)
                        progress.begin(paths.length);
                        // An empty list finishes at once through the null, null completion, which
                        // onScanCompleted treats as the end signal.
                        if (  paths.length == 0) {
                            connectionClient.onScanCompleted(null,null);
                            return ;
                        }
                        for ( String s3: paths)
                            if (( s3) != null)
                            connection.scanFile(s3,  mimeType);
                }

            };
            new Thread(r).start();
       }
                public void onScanCompleted(String path, Uri uri)
                {
                    // Null path and uri mean nothing was scanned: the observer is removed and the
                    // scan finishes without counting.
                    if ((path == null) && (uri == null)) {
                        if (MusicScanner.this.observer != null) {
                            AppHolder.instance.getContentResolver().unregisterContentObserver(MusicScanner.this.observer);
                            MusicScanner.this.observer = null;
                        }
                        finish(MusicScanner.this, path, uri);
                        return;
                    }

                    // A minLength of 0 is refilled from settings on each .wma result; only a
                    // positive value enables the metadata pass.
                    if ((path != null) && (path.endsWith(".wma")))
                    {
                        if (MusicScanner.this.minLength == 0) {
                            MusicScanner.this.minLength =    MusicScanner.this.settings.okWma;
                        }
                        if (MusicScanner.this.minLength > 0)
                        {
                            if (MusicScanner.this.scannedFiles == null) {
                                MusicScanner.this.scannedFiles = new ArrayList<>();
                            }
                            MusicScanner.this.scannedFiles.add(path);
                                   Uri uri1= Uri.parse(path);
                            MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                            try {
                            // Metadata is read through the content URI from the scanner, not the
                            // file path; any failure, including a missing duration, is only
                            // printed, and the retriever is released in every case.
                            metaRetriver.setDataSource(AppHolder.instance, uri);
                            String durationStr = metaRetriver
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            String artist = metaRetriver
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                            String title = metaRetriver
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                            int duration = Integer.parseInt(durationStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    metaRetriver.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Every non-empty callback counts, whatever its file type.
                    int count = ++MusicScanner.this.scannedCount;
                    if (MusicScanner.this.progress != null)
                        MusicScanner.this.progress.update(count, path);

                    if (MusicScanner.this.scannedCount == MusicScanner.this.paths.length)
                    {
                        // The observer is removed before any rescan, so at most one rescan
                        // follows: the second pass finds no observer and finishes.
                        if ((MusicScanner.this.useList) && (MusicScanner.this.observer != null))
                        { AppHolder.instance.getContentResolver().unregisterContentObserver(MusicScanner.this.observer);
                            MusicScanner.this.observer = null;
                            // the media store changed during the scan: scan again
                            if (!MusicScanner.this.listLoaded) {
                                if (MusicScanner.this.activity != null) {
                                    // The activity gets onScanFinished for the first pass, then
                                    // the count is reset and path selection runs again.
                                    MusicScanner.this.activity.runOnUiThread(new ActivityRefresher(MusicScanner.this));
                                }
                                MusicScanner.this.scannedCount = 0;
                                MusicScanner.this.connectionClient.onMediaScannerConnected();
                                return;
                            }
                        }
                        finish(MusicScanner.this, path, uri);
                    }
                }
            };

        // The client exists before the connection that calls it, and activity must be set before
        // any callback uses it.
        this.minLength = this.settings.okWma;
        // paths stays null until the connected callback chooses them.
        useList =true;
        paths =null;

            this.connection = new MediaScannerConnection(AppHolder.instance, this.connectionClient);

            // Posted to the main looper, so the observer's Handler and its onChange calls run on
            // the main thread.
            new Handler(Looper.getMainLooper()).post(new ObserverRegistrar( this));

            this.activity =ctx;
             fullScan =settings.deleteDuplicates;
            if(!fullScan)
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       activity.showDef();
                    }
                });
    }

    /**
     * Static so the anonymous client can call it. The listener gets the last path and uri and the
     * recorded .wma files, the connection is disconnected, and progress is ended and cleared
     * before ActivityRefresher is posted; with a null activity only the listener and disconnect
     * steps run.
     */
    public static void finish(MusicScanner scanner,String path, Uri uri)
    {
        if (scanner.listener != null)
            scanner.listener.onFinished(path, uri, scanner.scannedFiles);
        if (scanner.connection != null)
            scanner.connection.disconnect();
        if (scanner.activity != null) {
          if( scanner.progress!=null){
              scanner.progress.end();
              scanner.progress=null;
          }
            if(scanner.activity!=null)
                scanner.activity.runOnUiThread(new ActivityRefresher(scanner) );
        }
    }

    /**
     * Walks dir depth-first and appends each file whose MIME type starts with "audio" to list,
     * which is also returned. Folders holding .nomedia and names starting with a dot are skipped,
     * and a folder whose listing fails adds an entry such as "/x   (readable : false)" with a
     * newline to errors. A dir that is not a directory returns list unchanged.
     */
    public final ArrayList<String> collectAudioFiles(File             dir,
                                        ArrayList<String> list,
                                        ArrayList<String> errors)  {
        String mt;
        if (mimeDetector==null) mimeDetector= MediaStoreFilesKt.createMediaStrategy();

        if (!dir.isDirectory() || (new File(dir,".nomedia")).exists() )
            return list;

        File[] files=dir.listFiles();
        if(files!=null)
            for(File f:files) {
                if(f.getName().startsWith("."))
                    continue;
                if(f.isDirectory())
                    collectAudioFiles(f,list,errors);
                else
                { mt=null;
                // A failing MIME lookup is printed and the file left out.
                try {
                    mt = mimeDetector.getMimeType(f.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                    if(mt !=null && mt.startsWith("audio"))
                        list.add(f.getAbsolutePath());
                }
            }
        else
            errors.add(dir.getAbsolutePath()+"   (readable : "+dir.canRead()+")"+"\n" );
        return list;
    }

    /**
     * Both onChange overloads only clear listLoaded; the end check in onScanCompleted acts on it.
     */
    public final  class MediaObserver extends ContentObserver
        {
            public MediaObserver(Handler handler)
            {
                super(handler);
            }

            public void onChange(boolean selfChange)
            {
                MusicScanner.this.listLoaded = false;
            }

            public void onChange(boolean selfChange, Uri uri)
            {
                MusicScanner.this.listLoaded = false;
            }
        }

    /**
     * Gets the last callback's path and uri, or null, null for an empty scan, plus scannedFiles,
     * which may be null.
     */
    public interface ScanListener
    {
        void onFinished(String path, Uri uri, ArrayList<String> files);
    }
}
