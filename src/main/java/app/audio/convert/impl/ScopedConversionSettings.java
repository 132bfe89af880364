package app.audio.convert.impl;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.audio.convert.ConversionSettings;
import app.converter.FFmpegBridge;
import app.media.audio.MediaStoreFilesKt;
import app.media.library.PathUtils;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Converter under scoped storage: a content uri input is read through a copy in the cache, and the
 * output is written into a new MediaStore audio entry under the output folder; its content uri is
 * the result's path.
 */
public class ScopedConversionSettings extends ConversionSettings {
    /** The content uri being converted, deleted instead of the cache copy. */
    public Uri source;

    @Override
    public Result convert(Uri input) {
        String name = "audio";
        try (Cursor cursor = AppHolder.instance.getContentResolver().query(input, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        File copy = new File(cacheDir(), "in_" + System.nanoTime() + "_" + name);
        try (InputStream in = AppHolder.instance.getContentResolver().openInputStream(input); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            copy.delete();
            Result result = new Result();
            result.message = String.valueOf(e.getMessage());
            return result;
        }
        source = input;
        try {
            return convert(copy, PathUtils.getBaseName(name, "."));
        } finally {
            source = null;
            copy.delete();
        }
    }

    public File cacheDir() {
        File dir = new File(AppHolder.instance.getCacheDir(), "convert");
        dir.mkdirs();
        return dir;
    }

    @Override
    public File outputFile(String fileName) {
        return new File(cacheDir(), "out_" + System.nanoTime() + "_" + fileName);
    }

    @Override
    public String publish(File written, String fileName) {
        try {
            long duration = FFmpegBridge.getFileCodec(written.getPath()).duration;
            Uri uri = MediaStoreFilesKt.insertAudioStream(outputFolder, fileName, duration, new FileInputStream(written));
            return uri != null ? uri.toString() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            written.delete();
        }
    }

    @Override
    public void deleteOriginal(File input) {
        if (source != null) AppHolder.instance.getContentResolver().delete(source, null, null);
        else input.delete();
    }
}
