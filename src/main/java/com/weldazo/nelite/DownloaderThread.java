/*
 * Runs one download on its own thread and posts each stage to the parent activity's handler:
 * connecting, started with the size, progress after each chunk, then complete or error. The saved
 * file's path is published through a static field only after the whole body is written and no
 * interrupt was seen.
 */
package com.weldazo.nelite;

import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into the app's folder on the external storage and reports each step to the
 * Audio_Downloader's activityHandler with its message codes. filepath holds the saved file once the
 * download is complete. An interrupt stops the download and removes the part saved; the activity
 * has already reported the cancel itself.
 */
public class DownloaderThread extends Thread {

    /**
     * Static, so it holds the last finished download of any thread; it is not cleared when a new
     * download starts.
     */
    public static String filepath;
    private Audio_Downloader parentActivity;
    private String downloadUrl;

    public DownloaderThread(Audio_Downloader inParentActivity, String inUrl) {
        parentActivity = inParentActivity;
        downloadUrl = inUrl;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            Message.obtain(parentActivity.activityHandler, Audio_Downloader.MESSAGE_CONNECTING_STARTED, downloadUrl).sendToTarget();
            conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // getContentLength gives -1 when the server sends no length; the value goes out
            // unchanged as arg1 of the started message.
            int fileSize = conn.getContentLength();
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            // The name is the text after the last '/', e.g. ".../files/talk.mp3" gives "talk.mp3";
            // an existing file of that name is overwritten.
            String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
            File file = new File(parentActivity.getExternalFilesDir(null), fileName);
            Message.obtain(parentActivity.activityHandler, Audio_Downloader.MESSAGE_DOWNLOAD_STARTED, fileSize, 0, fileName).sendToTarget();
            FileOutputStream out = new FileOutputStream(file);
            byte[] data = new byte[4096];
            int total = 0;
            int count;
            while ((count = in.read(data)) != -1) {
                // Checked after each read of up to 4096 bytes, so a cancel takes effect within one
                // chunk.
                if (isInterrupted()) {
                    out.close();
                    in.close();
                    file.delete();
                    return;
                }
                out.write(data, 0, count);
                total += count;
                // arg1 carries the running byte total, not the size of this chunk.
                Message.obtain(parentActivity.activityHandler, Audio_Downloader.MESSAGE_UPDATE_PROGRESS_BAR, total, 0).sendToTarget();
            }
            out.close();
            in.close();
            // Catches an interrupt that came during the last read, after the loop had already
            // ended.
            if (isInterrupted()) {
                file.delete();
                return;
            }
            filepath = file.getAbsolutePath();
            Message.obtain(parentActivity.activityHandler, Audio_Downloader.MESSAGE_DOWNLOAD_COMPLETE).sendToTarget();
        } catch (Exception e) {
            if (!isInterrupted())
                Message.obtain(parentActivity.activityHandler, Audio_Downloader.MESSAGE_ENCOUNTERED_ERROR, "Error while downloading : " + e.getMessage()).sendToTarget();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
