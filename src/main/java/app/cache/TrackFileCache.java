package app.cache;

import java.io.File;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The app's cached copies of track files, kept under the cache folder and named after the track's
 * path, so a track that moves takes its cached copy along.
 */
public class TrackFileCache {
    public static final TrackFileCache instance = new TrackFileCache();

    public File getFile(String path) {
        File dir = new File(AppHolder.instance.getCacheDir(), "tracks");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(path.hashCode()));
    }
}
