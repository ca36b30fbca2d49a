/*
 * Downloads a zip archive on a background thread into the app folder while a modal progress dialog
 * with a Cancel button is shown. It then unzips the archive into the same folder and deletes it.
 * doInBackground returns a status code that onPostExecute turns into an alert, a cleanup or the
 * unzip. Cancellation goes through onCancelled instead, which deletes the partial file. The
 * context passed in must implement DownloadNotification, because it is the one told once the
 * archive has been unpacked.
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

public class DownloadFullQuran extends AsyncTask<String, Integer, Integer>
    implements DownloadNotification {
  
  boolean showMinMax = true;
  public DownloadNotification downloadNotification;
  /**
   * Set on the background thread and later deleted in onPostExecute, onCancelled or onComplete on
   * the UI thread.
   */
  private File fullQuranZipFile = null;
  private File appFolder;
  /**
   * True from file creation until a failure in the copy, in closing the streams or in the unzip
   * clears it.
   */
  private boolean doUnzip = false;
  private MaterialDialog mProgressDialog;
  private Context context;
  
  public DownloadFullQuran(Context context) {
    this.context = context;
    // The cast throws ClassCastException if the context does not implement DownloadNotification.
    downloadNotification = (DownloadNotification) context;
  }
  
  
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    mProgressDialog = new MaterialDialog.Builder(context)
        .title(R.string.start_download)
        .content(R.string.dialog_please_wait)
        .progress(false, 100, showMinMax)
        .cancelable(false)
        .show();
    
    mProgressDialog.setActionButton(DialogAction.NEGATIVE, "Cancel");
    mProgressDialog.getActionButton(DialogAction.NEGATIVE).setOnClickListener(new View
        .OnClickListener() {
      @Override
      public void onClick(View v) {
        // cancel(true) marks the task cancelled, so the copy loop returns and AsyncTask runs
        // onCancelled instead of onPostExecute.
        DownloadFullQuran.this.cancel(true);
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
    if (CheckInternet.isOnline()) {
      try {
        
        URL url = new URL(sUrl[0]);
        
        LhachFilesManger fileManger = LhachFilesManger.getInstance(getContext());
        appFolder = fileManger.createAppFolder();
        
        String fileName = AudioFilesManger.getFileNameFromUrl(url.getPath());
        fullQuranZipFile = new File(appFolder.getAbsoluteFile() + File.separator + fileName);
        doUnzip = true;
        
        fullQuranZipFile = fileManger.createFileIntoCustomFolder(appFolder, fileName);
        connection = (HttpURLConnection) url.openConnection();
        connection.connect();
        
        // expect HTTP 200 OK, so we don't mistakenly save error report
        // instead of the file
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
          return connection.getResponseCode();
        }
        
        int fileLength = connection.getContentLength();
        input = connection.getInputStream();
        output = new FileOutputStream(fullQuranZipFile);
        
        byte data[] = new byte[4096];
        long total = 0;
        int count;
        
        while ((count = input.read(data)) != -1) {
          // stop when the task was cancelled
          if (isCancelled()) {
            input.close();
            return null;
          }
          total += count;
          // publishing the progress....
          if (fileLength > 0) // only if total length is known
            publishProgress((int) (total * 100 / fileLength));
          output.write(data, 0, count);
        }
      } catch (Exception e) {
        doUnzip = false;
        return 404;
      } finally {
        // Runs on every path, including the early returns, so the streams and the connection are
        // always closed.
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
    } else {
      return -2;
    }
    
    
    // -1 is the success code that onPostExecute unzips.
    return -1;
  }
  
  @Override
  protected void onPostExecute(Integer result) {
    super.onPostExecute(result);
    // The Integer is unboxed here; null comes only from a cancelled task, for which onPostExecute
    // is not called.
    if (result == -2) {
      Alert.create(context,
          context.getString(R.string.error_connection),
          context.getString(R.string.offline_alert_down),
          context.getString(R.string.cancel));
      Alert.DisplayMe();
      mProgressDialog.dismiss();
    } else if (result != -1) {
      // 404 for a failed download, or the server's own error status: nothing is unzipped.
      if (fullQuranZipFile != null)
        fullQuranZipFile.delete();
      mProgressDialog.dismiss();
    } else {
      
      if (doUnzip) {
        try {
          // onPostExecute runs on the UI thread, so the unzip runs there too, while the dialog is
          // still shown.
          LhachUnzip.unzip(fullQuranZipFile.getAbsolutePath(), appFolder.getPath());
        } catch (IOException e) {
          e.printStackTrace();
          doUnzip = false;
        }
      }
      
      
      mProgressDialog.dismiss();
      // Success is reported only for an archive that was written and unzipped.
      if (doUnzip)
        onComplete();
      else
        fullQuranZipFile.delete();
    }
  }
  
  
  @Override
  protected void onCancelled() {
    
    // Deletes whatever part of the archive was written before cancellation.
    if (fullQuranZipFile != null)
      fullQuranZipFile.delete();
    super.onCancelled();
  }
  
  
  public Context getContext() {
    return context;
  }
  
  @Override
  public void onComplete() {
    // Deletes the archive once it is unpacked, then forwards the event to the context.
    fullQuranZipFile.delete();
    downloadNotification.onComplete();
  }
}
