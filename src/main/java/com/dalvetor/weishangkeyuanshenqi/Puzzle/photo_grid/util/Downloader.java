/*
 * Downloads a URL to a local file on a background AsyncTask and reports progress, success or
 * failure to a listener on the main thread. downloadResource starts a DownloadResourceTask with
 * the URL and the output path, and the task streams the response body to that path. If the path
 * ends in .zip, the archive is then unpacked into the same folder and deleted. Progress for plain
 * files runs from 0 to 100 by bytes; for zips, the download fills 0 to 70 and unpacking fills 70
 * to 100. Errors are kept as text and handed to onDownloadFailed.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    private static final String TAG = Downloader.class.getName();

    public interface ResourceDownloadListener {
        void onDownloadSucceed();
        void onDownloadFailed(String reason);
        void onDownloading(int progress);
    }

    public Downloader() {

    }

    public void downloadResource(Context context, ResourceDownloadListener listener,
                                 String strUrl, String outPath) {
        // From Honeycomb on, execute() runs tasks one after another, so the thread-pool executor
        // lets several downloads run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new DownloadResourceTask(context, listener).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, strUrl, outPath);
        }else {
            new DownloadResourceTask(context, listener).execute(strUrl, outPath);
        }
    }
    
    /**
     * Expects exactly two string parameters, URL then output path; the result is true only if the
     * download and, for zips, the unpacking both complete.
     */
    class DownloadResourceTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Set before every false return of downloadFileFromNet and read in onPostExecute.
         */
        private String mErrorString = null;
        private Context mContext = null;
        private ResourceDownloadListener mDownloadListener = null;

        public DownloadResourceTask(Context context,
                                    ResourceDownloadListener downloadListener) {
            this.mContext = context;
            this.mDownloadListener = downloadListener;
        }

        @Override
        protected Boolean doInBackground(String... args) {

            // The argument order matches the call in downloadResource: args[0] is the URL, args[1]
            // is the output path.
            return downloadFileFromNet(args[0], args[1]);
        }

        private boolean downloadFileFromNet(String strUrl, String outPath) {
            Log.d("xuan", "strUrl=" + strUrl);

            boolean isZipFile = false;
            // The zip handling is chosen only from the path suffix, not from the response content.
            if (outPath.endsWith(".zip")) {
                isZipFile = true;
            }
            
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(strUrl);
                connection = (HttpURLConnection) url.openConnection();
				/* 9000是连接超时的时间，3000读取数据超时的时间 */
                connection.setConnectTimeout(9000);
				connection.setReadTimeout(3000);
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // This returns before the output file is opened, so a non-200 response creates
                    // no file.
                    mErrorString = "Server returned HTTP "
                            + connection.getResponseCode() + " "
                            + connection.getResponseMessage(); 
                    return false;
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(outPath);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {
                        // only if total length is known
                    	if(isZipFile) {
                            // The total is a long, so total * 70 cannot overflow for large files;
                            // for example, with 500 of 1000 bytes read, a zip reports 35 and a
                            // plain file reports 50.
                            publishProgress((int) (total * 70 / fileLength));
                        } else {
                            publishProgress((int) (total * 100 / fileLength));
                        }
                    }
                    output.write(data, 0, count);
                }
            } catch (FileNotFoundException e) {
                // treated as a failure; the file could not be opened
                mErrorString = e.toString();
                return false;
            } catch (Exception e) {
                Log.d("xuan", "11111111 Exception e" + e);
                mErrorString = e.toString();
                return false;
            } finally {
                // This finally block also runs on the early returns above, so streams and the
                // connection are released on every path.
                CommonUtil.closeSilently(output);
                CommonUtil.closeSilently(input);

                if (connection != null)
                    connection.disconnect();
            }
            
            if(isZipFile) {
                try {
                    // If the path has no '/', the index is -1 and substring throws, which the
                    // generic catch reports as a failure.
                    int index = outPath.lastIndexOf("/");

                    //文件目录
                    Log.d("xuan", "outPath=" + outPath);

                    // For example, "/a/b/c.zip" unpacks into "/a/b/".
                    String realOutPath = outPath.substring(0, index) + "/";
                    Log.d("xuan", "realOutpath=" + realOutPath);
                    ZipUtil.unzipEx(mContext, outPath, realOutPath, new ZipUtil.UnzipListener() {
                        @Override
                        public void onProgress(int progress) {
                            // Maps unzip progress from 0–100 into 70–100; for example, 50 becomes
                            // 15 + 70 = 85.
                            publishProgress((int) (progress * 30 / 100) + 70);
                        }
                    });

                    // The zip is deleted only after unzipEx returns without throwing.
                    File file = new File(outPath);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch(IOException e) {
                    mErrorString = e.toString();
                    Log.d("xuan", "2222222 Exception e" + e);
                    return false;
                } catch(Exception e) {
                    mErrorString = e.toString();
                    Log.d("xuan", "333333 Exception e" + e);
                    return false;
                }
            }
            // Both plain files and zips end at 100 before success is reported.
            publishProgress(100);
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... args) {
            // Runs on the main thread; a null listener simply drops progress.
            if (mDownloadListener != null)
                mDownloadListener.onDownloading(args[0]);
        }

        @Override
        protected void onPostExecute(Boolean value) {
            // A false value always comes with mErrorString set by whichever step failed.
            if (mDownloadListener != null) {
                if (value)
                    mDownloadListener.onDownloadSucceed();
                else 
                    mDownloadListener.onDownloadFailed(mErrorString);
            }
        }

    }
}
