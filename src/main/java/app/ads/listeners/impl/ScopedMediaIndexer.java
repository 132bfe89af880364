package app.ads.listeners.impl;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.ads.listeners.MediaIndexer;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/** Opens a content uri through the content resolver, a path directly. */
public class ScopedMediaIndexer extends MediaIndexer {
    @Override
    public void open(MediaMetadataRetriever retriever, String path) {
        if (path.startsWith("content:")) retriever.setDataSource(AppHolder.instance, Uri.parse(path));
        else retriever.setDataSource(path);
    }
}
