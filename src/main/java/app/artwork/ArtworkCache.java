package app.artwork;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;

import app.library.items.MediaItem;

/**
 * Artwork of library items: kept in memory by id text, and on request in the item's image file.
 */
public class ArtworkCache {
    public static ArtworkCache instance;
    public final LruCache<String, Bitmap> memory = new LruCache<>(64);

    public static ArtworkCache getInstance() {
        if (instance == null) instance = new ArtworkCache();
        return instance;
    }

    public void put(MediaItem item, Bitmap bitmap, boolean save) {
        memory.put(item.getIdText(), bitmap);
        if (!save) return;
        File dir = new File(item.getImagePath());
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, item.getImageName()))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getBitmap(String idText) {
        return memory.get(idText);
    }

    /** Forgets the item's artwork, its image file included. */
    public void invalidate(MediaItem item) {
        memory.remove(item.getIdText());
        new File(item.getImagePath(), item.getImageName()).delete();
    }
}
