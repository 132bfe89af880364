package app.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Keeps decoded images in memory, keyed by name, up to an eighth of the heap.
 */
public class ImageLoader {
    public static final ImageLoader INSTANCE = new ImageLoader();

    public final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Background images to load, taken in turn by a worker thread. */
    public final LinkedBlockingQueue<ImageRequest> requests = new LinkedBlockingQueue<>();

    public ImageLoader() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        requests.take().run();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "ImageLoader");
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Loads the theme background backgroundId (-1 the custom image file, n the drawable
     * "background" + n) and hands the bitmap, or null, to the handler as message what.
     */
    public class ImageRequest implements Runnable {
        public final Handler handler;
        public final int what;
        public final int backgroundId;

        public ImageRequest(Handler handler, int what, int backgroundId) {
            this.handler = handler;
            this.what = what;
            this.backgroundId = backgroundId;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                AppHolder app = AppHolder.instance;
                if (backgroundId == -1) {
                    bitmap = BitmapFactory.decodeFile(new File(app.getFilesDir(), "background").getPath());
                } else {
                    int id = app.getResources().getIdentifier("background" + backgroundId, "drawable", app.getPackageName());
                    if (id != 0) bitmap = BitmapFactory.decodeResource(app.getResources(), id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.obtainMessage(what, bitmap).sendToTarget();
        }
    }
}
