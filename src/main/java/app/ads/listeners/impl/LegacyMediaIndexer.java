package app.ads.listeners.impl;

import android.media.MediaMetadataRetriever;

import app.ads.listeners.MediaIndexer;

/** Opens the file by its path. */
public class LegacyMediaIndexer extends MediaIndexer {
    @Override
    public void open(MediaMetadataRetriever retriever, String path) {
        retriever.setDataSource(path);
    }
}
