package core.app.media.audio.base.converter;

import android.net.Uri;

import java.io.File;

import app.audio.convert.ConversionSettings;
import app.converter.AudioConverter;

/**
 * One input of a conversion run and its own converter. state: 1 waiting, 0 converting, 2 done,
 * 3 failed.
 */
public class ConversionTask {
    public int state = 1;
    public int progress;
    public String path;
    public Uri uri;
    public final ConversionSettings converter;
    public AudioConverter.Result result;

    public ConversionTask(String path, ConversionSettings converter) {
        this.path = path;
        this.converter = converter;
    }

    public ConversionTask(Uri uri, ConversionSettings converter) {
        this.uri = uri;
        this.converter = converter;
    }

    public String getName() {
        return path != null ? new File(path).getName() : uri.getLastPathSegment();
    }
}
