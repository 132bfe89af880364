package core.app.media.audio.base.converter;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;

import java.util.ArrayList;

import app.audio.convert.AudioConverterActivity;
import app.audio.convert.ConversionSettings;
import app.audio.convert.ConvertService;
import app.media.audio.MediaStoreFilesKt;
import app.storage.StorageAccess;

/**
 * The conversion queue (one for the app): the converter screen's settings and inputs, the tasks it
 * queued, and the ConvertService that works through them from index on.
 */
public class ConversionController {
    public static ConversionController instance;

    public ConversionSettings settings = MediaStoreFilesKt.createStorageHelper();
    public String[] filePaths;
    public Uri[] uris;
    public final ArrayList<ConversionTask> tasks = new ArrayList<>();
    /** The same list as tasks, as the service reads it. */
    public final ArrayList<ConversionTask> items = tasks;
    public volatile int index;
    public volatile ConversionTask current;
    public volatile boolean stopped;
    public volatile ConvertService service;
    /** The converter screen that shows the progress while it is open. */
    public volatile AudioConverterActivity callback;

    /** Takes the bound service and starts its worker when none runs. */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ConvertService s = service = ((ConvertService.LocalBinder) binder).getService();
            if (s.converterThread == null) (s.converterThread = s.new ConvertThread()).start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static synchronized ConversionController getInstance() {
        if (instance == null) instance = new ConversionController();
        return instance;
    }

    /** The bitrate the quality bar shows at progress (an offset from the minimum); it becomes the settings' bitrate. */
    public String getQualityLabel(Context context, int progress) {
        if (settings.getMaxQuality() == 0) return "";
        int kbps = settings.getMinQuality() + progress;
        settings.setQuality(kbps);
        return kbps + " kbps";
    }

    /** The chosen output folder, else the music folder; it ends in "/". */
    public String getOutputFolder() {
        String folder = settings.outputFolder != null ? settings.outputFolder : StorageAccess.getInstance().getMusicDirectory();
        return folder.endsWith("/") ? folder : folder + "/";
    }

    /** Ends the running conversion, and drops the tasks still waiting. */
    public void stop() {
        stopped = true;
        ConversionTask task = current;
        if (task != null) task.converter.stop();
        synchronized (tasks) {
            for (int i = tasks.size() - 1; i > index && i >= 0; i--) tasks.remove(i);
        }
    }

    /** A task changed state, or got to percent (-1: only the state changed); the screen shows it. */
    public void notifyItem(final ConversionTask item, final int percent) {
        if (percent >= 0) item.progress = percent;
        else if (item.state == 2) item.progress = 100;
        final AudioConverterActivity activity = callback;
        if (activity == null || activity.isFinishing() || activity.progressBarHolder == null) return;
        // The wait dialog of startConversion closes once the first task runs.
        if (item.state == 0 && percent < 0) activity.scheduleUiUpdate();
        final int position, count;
        synchronized (tasks) {
            position = tasks.indexOf(item) + 1;
            count = tasks.size();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.progressBarHolder.setVisibility(View.VISIBLE);
                activity.progressBar.setProgress(item.progress);
                activity.progressText.setText(position + "/" + count + "  " + item.getName() + "  " + item.progress + "%");
                if (item.state == 3) {
                    activity.failedConversion.setVisibility(View.VISIBLE);
                    activity.failedExpandButton.setVisibility(View.VISIBLE);
                    activity.failedConversionDetails.append(item.getName() + (item.result != null && item.result.message != null ? ": " + item.result.message : "") + "\n");
                }
            }
        });
    }
}
