package com.weldazo.nelite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the image at a url in an ImageView. It looks in the memory cache first, then in the file
 * cache, then downloads the file into the file cache; all but the memory look-up run off the UI
 * thread. A url that cannot be loaded (blank, not a url, not an image) leaves the view as it is.
 */
public class ImageLoader {

    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private MemoryCache memoryCache = new MemoryCache();
    private FileCache fileCache;
    private Handler handler = new Handler(Looper.getMainLooper());
    // the url each view waits for; a view reused for another url ignores the older one
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
        fileCache = new FileCache(context);
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = getBitmap(url);
                if (bmp == null)
                    return;
                memoryCache.put(url, bmp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageViews.get(imageView)))
                            imageView.setImageBitmap(bmp);
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        File f = fileCache.getFile(url);
        Bitmap b = decodeFile(f);
        if (b != null)
            return b;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(f);
            Utils.CopyStream(is, os);
            os.close();
            is.close();
            conn.disconnect();
            return decodeFile(f);
        } catch (Exception ex) {
            ex.printStackTrace();
            f.delete();
            return null;
        }
    }

    // decodes the file scaled down by powers of two while both sides stay at least 300 pixels
    private Bitmap decodeFile(File f) {
        if (!f.exists())
            return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        int scale = 1;
        while (o.outWidth / (scale * 2) >= 300 && o.outHeight / (scale * 2) >= 300)
            scale *= 2;
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeFile(f.getPath(), o2);
    }
}
