package app.audio.convert.impl;

import android.net.Uri;

import java.io.File;

import app.audio.convert.ConversionSettings;
import app.media.library.PathUtils;
import app.storage.StorageAccess;

/**
 * Converter on the plain file system: the output is a file in the output folder (the music folder
 * when none is set), the original a file that is deleted.
 */
public class LegacyConversionSettings extends ConversionSettings {

    @Override
    public Result convert(Uri input) {
        return convert(new File(PathUtils.getPath(input)));
    }

    @Override
    public File outputFile(String fileName) {
        File folder = new File(outputFolder != null && !outputFolder.isEmpty() ? outputFolder : StorageAccess.getInstance().getMusicDirectory());
        folder.mkdirs();
        File file = new File(folder, fileName);
        // An existing file is never overwritten: "a.mp3" becomes "a (1).mp3", "a (2).mp3", ...
        int dot = fileName.lastIndexOf('.');
        for (int i = 1; file.exists(); i++)
            file = new File(folder, fileName.substring(0, dot) + " (" + i + ")" + fileName.substring(dot));
        return file;
    }

    @Override
    public String publish(File written, String fileName) {
        return written.getPath();
    }

    @Override
    public void deleteOriginal(File input) {
        input.delete();
    }
}
