/*
 * Downloads one audio file and opens it in a player, turning progress messages into dialogs.
 * onCreate strips all whitespace from the "audio" extra and starts a DownloaderThread with this
 * activity and that URL. activityHandler reacts to the message codes below: a spinner dialog while
 * connecting, a horizontal bar sized from arg1 once the file starts, progress updates, and on
 * completion an ACTION_VIEW intent for DownloaderThread.filepath. Error and cancel both end the
 * activity, and cancel also interrupts the thread. progressDialog holds at most one dialog,
 * because each new one is preceded by dismissCurrentProgressDialog.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class Audio_Downloader extends AppCompatActivity {
    /**
     * These are the msg.what codes that handleMessage switches on, so each must stay distinct.
     */
    public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
    public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
    public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
    public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
    public static final int MESSAGE_CONNECTING_STARTED = 1004;
    public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;
    // reference to itself
    private Audio_Downloader thisActivity;
    // progress dialog to show while downloading
    private ProgressDialog progressDialog;
    // thread that performs the download
    private Thread downloaderThread;

    // handler for the background updating
    public Handler activityHandler = new Handler() {
        // The Handler is built with the no-argument constructor while the activity is created on
        // the main thread, so these cases run on the main looper, where dialogs and toasts may be
        // touched.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CONNECTING_STARTED: {
                    if (msg.obj != null && msg.obj instanceof String) {
                        String url = (String) msg.obj;
                        // truncate the url
                        if (url.length() > 16) {
                            // Example: a 20-character URL keeps its first 15 characters plus
                            // "...", 18 in all, while a 16-character URL is shown whole.
                            String tUrl = url.substring(0, 15);
                            tUrl += "...";
                            url = tUrl;
                        }
                        String pdTitle = "HomeWork";
                        String pdMsg = pdTitle + " " + url;
                        dismissCurrentProgressDialog();
                        progressDialog = new ProgressDialog(thisActivity);
                        progressDialog.setTitle("Downloading your  homework");
                        progressDialog.setMessage(pdMsg);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(true);
                        // If the user cancels this dialog, the message is sent back to this same
                        // handler and takes the MESSAGE_DOWNLOAD_CANCELED path.
                        Message message = Message.obtain(this, MESSAGE_DOWNLOAD_CANCELED);
                        progressDialog.setCancelMessage(message);
                        progressDialog.show();
                    }
                    break;
                }
                case MESSAGE_DOWNLOAD_STARTED: {
                    // obj will hold the filename
                    // arg1 will hold the file's size
                    if (msg.obj != null && msg.obj instanceof String) {
                        // The bar's maximum is arg1 here, so the arg1 values in later progress
                        // messages are read on that same scale.
                        int fileSize = msg.arg1;
                        String filename = (String) msg.obj;
                        String tFilename = "File :  " + filename;
                        dismissCurrentProgressDialog();
                        progressDialog = new ProgressDialog(thisActivity);
                        progressDialog.setTitle("HomeWork");
                        progressDialog.setMessage(tFilename);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setProgress(0);
                        progressDialog.setMax(fileSize);
                        Message message = Message.obtain(this, MESSAGE_DOWNLOAD_CANCELED);
                        progressDialog.setCancelMessage(message);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }
                    break;
                }
                case MESSAGE_UPDATE_PROGRESS_BAR: {
                    // arg1 will hold the current downloaded
                    // value
                    if (progressDialog != null) {
                        // The null check drops progress that arrives after the dialog was
                        // dismissed and cleared.
                        int currentValue = msg.arg1;
                        progressDialog.setProgress(currentValue);
                    }
                    break;
                }
                case MESSAGE_ENCOUNTERED_ERROR: {
                    // obj will hold the error message
                    if (msg.obj != null && msg.obj instanceof String) {
                        String errorMessage = (String) msg.obj;
                        dismissCurrentProgressDialog();
                        displayMessage(errorMessage);
                    }
                    // The activity finishes even when obj is not a String and no message is shown.
                    thisActivity.finish();
                    break;
                }
                case MESSAGE_DOWNLOAD_COMPLETE: {
                    dismissCurrentProgressDialog();
                    displayMessage("DownLoad Complete.saved on Sd card");
                    try {
                        Intent intent_homework = new Intent();
                        intent_homework.setAction(Intent.ACTION_VIEW);
                        intent_homework.setDataAndType(Uri.fromFile(new File(DownloaderThread.filepath)), "audio/*");
                        startActivity(intent_homework);
                        // finish runs only if startActivity returns; on an exception the toast
                        // shows and the activity stays open.
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(Audio_Downloader.this, "Some  problem  while  playing", Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
                case MESSAGE_DOWNLOAD_CANCELED:
                    // interrupt only sets the thread's interrupt flag, so stopping depends on the
                    // thread checking it.
                    if (downloaderThread != null) {
                        // signal the thread that it has been
                        // interrupted
                        downloaderThread.interrupt();
                    }
                    dismissCurrentProgressDialog();
                    displayMessage("Download cancelled");
                    thisActivity.finish();
                    break;
            }
        }

    };


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        thisActivity = this;
        // no thread initially
        downloaderThread = null;
        // no progress dialog initially
        progressDialog = null;
        setContentView(R.layout.audio_downloader);
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#007CC3"));
        // Set BackgroundDrawable
        actionBar.setBackgroundDrawable(colorDrawable);

        // Define ColorDrawable object
        ColorDrawable transparentDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        // Set transparent icon
        actionBar.setIcon(transparentDrawable);
        // get the url
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("audio");
        // replaceAll removes every whitespace character, inner ones included, so "a b.mp3" becomes
        // "ab.mp3".
        url = url.replaceAll("\\s", "");
        Log.d("download audio", url);
        // The thread receives the activity itself together with the cleaned URL.
        downloaderThread = new DownloaderThread(thisActivity, url);
        downloaderThread.start();
    }

    /**
     * This function dismisses the currently active dialog i.e. progressDialog
     */
    public void dismissCurrentProgressDialog() {
        // The dialog is hidden and dismissed, then the field is set to null so later progress
        // updates are ignored and the next dialog replaces it.
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * This function is used to display arbitrary messages in a small pop-up
     */
    public void displayMessage(String message) {
        // A null message is ignored rather than shown as a toast.
        if (message != null) {
            Toast.makeText(thisActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

}
