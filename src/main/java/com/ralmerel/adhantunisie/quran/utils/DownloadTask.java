/*
 * Runs as an AsyncTask. onPreExecute shows a non-cancelable progress dialog, and doInBackground
 * streams the URL into a zip file while publishing percentages. onPostExecute then either alerts
 * that the device is offline, unzips and notifies, or deletes the zip. recitationFolder,
 * suraZipFile and doUnzip are set on the background thread and read afterwards on the main thread,
 * so the unzip step depends on doInBackground having run first. The task implements
 * DownloadNotification only to forward onComplete to the context.
 */
package com.ralmerel.adhantunisie.quran.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.tools.Alert;
import com.ralmerel.adhantunisie.tools.CheckInternet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the zip of one sura (URL_AUDIO + affasy/NNN.zip) into the affasy folder of the app
 * folder and unzips it there, so that AudioFilesManger.getSura finds affasy/NNN/. The context is
 * told through DownloadNotification when the files are in place.
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer>
    implements DownloadNotification {
  
  public DownloadNotification downloadNotification;
  private File suraZipFile = null;
  private File recitationFolder;
  private boolean doUnzip = false;
  private MaterialDialog mProgressDialog;
  private Context context;
  
  public DownloadTask(Context context) {
    this.context = context;
    // The context must implement DownloadNotification; otherwise the cast throws here, before the
    // task starts.
    downloadNotification = (DownloadNotification) context;
  }
  
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    mProgressDialog = new MaterialDialog.Builder(context)
        .title(R.string.start_download)
        .content(R.string.dialog_please_wait)
        .progress(false, 100, true)
        .cancelable(false)
        .show();
    
    mProgressDialog.setActionButton(DialogAction.NEGATIVE, context.getString(R.string.cancel));
    // The dialog ignores back presses, so this button is the only way to stop the download.
    // cancel(true) interrupts the background thread and leads to onCancelled instead of
    // onPostExecute.
    mProgressDialog.getActionButton(DialogAction.NEGATIVE).setOnClickListener(new View
        .OnClickListener() {
      @Override
      public void onClick(View v) {
        DownloadTask.this.cancel(true);
        mProgressDialog.dismiss();
      }
    });
  }
  
  @Override
  protected void onProgressUpdate(Integer... values) {
    super.onProgressUpdate(values);
    mProgressDialog.setProgress(values[0]);
  }
  
  /**
   * @return -2 when offline, 404 on failure, the HTTP code when it is not 200, null when
   * cancelled, -1 when the download completed
   */
  @Override
  protected Integer doInBackground(String... sUrl) {
    InputStream input = null;
    OutputStream output = null;
    HttpURLConnection connection = null;
    // Offline returns before any file is created, so nothing needs deleting for -2.
    if (!CheckInternet.isOnline()) {
      return -2;
    }
    try {
      URL url = new URL(sUrl[0]);
      
      LhachFilesManger fileManger = LhachFilesManger.getInstance(context);
      recitationFolder = new File(fileManger.createAppFolder(), AudioFilesManger.FOLDER_AL_AFFASY);
      
      String fileName = AudioFilesManger.getFileNameFromUrl(url.getPath());
      // The zip file is created before connecting, so every later failing path leaves a file that
      // onPostExecute or onCancelled deletes.
      suraZipFile = fileManger.createFileIntoCustomFolder(recitationFolder, fileName);
      connection = (HttpURLConnection) url.openConnection();
      connection.connect();
      
      // expect HTTP 200 OK, so we don't save an error report instead of the file
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return connection.getResponseCode();
      }
      
      int fileLength = connection.getContentLength();
      input = connection.getInputStream();
      output = new FileOutputStream(suraZipFile);
      
      // total is a long so that total * 100 cannot overflow on large files; e.g. 512000 of 2048000
      // bytes publishes 25. getContentLength is -1 when the size is unknown, and then no progress
      // is shown.
      byte data[] = new byte[4096];
      long total = 0;
      int count;
      while ((count = input.read(data)) != -1) {
        // stop when the task was cancelled
        if (isCancelled()) {
          // After a cancel, AsyncTask calls onCancelled, which removes the partial zip.
          return null;
        }
        total += count;
        if (fileLength > 0) // only if total length is known
          publishProgress((int) (total * 100 / fileLength));
        output.write(data, 0, count);
      }
      // Set only once the whole stream was read. A failure to close the streams in finally clears
      // it again, so that zip is not extracted.
      doUnzip = true;
    } catch (Exception e) {
      doUnzip = false;
      // Every exception, including a bad URL or a file that cannot be created, is reported as 404.
      return 404;
    } finally {
      try {
        if (output != null)
          output.close();
        if (input != null)
          input.close();
      } catch (IOException ignored) {
        doUnzip = false;
      }
      if (connection != null)
        connection.disconnect();
    }
    return -1;
  }
  
  @Override
  protected void onPostExecute(Integer result) {
    super.onPostExecute(result);
    mProgressDialog.dismiss();
    if (result == -2) {
      Alert.create(context,
          context.getString(R.string.error_connection),
          context.getString(R.string.offline_alert_down),
          context.getString(R.string.cancel));
      Alert.DisplayMe();
    } else if (result == -1 && doUnzip) {
      try {
        // Entries land under the affasy folder. On failure the zip is deleted, files already
        // extracted stay, and the context is not notified.
        LhachUnzip.unzip(suraZipFile.getAbsolutePath(), recitationFolder.getPath());
        onComplete();
      } catch (IOException e) {
        e.printStackTrace();
        suraZipFile.delete();
      }
    } else if (suraZipFile != null) {
      suraZipFile.delete();
    }
  }
  
  @Override
  protected void onCancelled() {
    if (suraZipFile != null) {
      suraZipFile.delete();
    }
    super.onCancelled();
  }
  
  @Override
  public void onComplete() {
    // Deletes the archive once it has been extracted, then passes the event on to the context.
    suraZipFile.delete();
    downloadNotification.onComplete();
  }
}
