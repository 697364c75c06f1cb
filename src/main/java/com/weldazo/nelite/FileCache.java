package com.weldazo.nelite;

import android.content.Context;

import java.io.File;

/**
 * Downloaded images as files in the app's cache folder, one file per url. Every context of the app
 * resolves the same folder, so clear() on any instance removes what ImageLoader saved.
 */
public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null)
            return;
        for (File f : files)
            f.delete();
    }
}
