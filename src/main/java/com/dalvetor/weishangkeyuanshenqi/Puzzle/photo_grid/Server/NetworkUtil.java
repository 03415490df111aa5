/*
 * Static network helpers: a check for an active connection, a text HTTP request that returns the
 * body or null, and a file download that writes a URL's bytes to a local path. HTTPRequest and
 * downloadFile each open, use and disconnect their own HttpURLConnection, so they share no state.
 * Callers choose GET or POST for HTTPRequest by passing a null or non-null body.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager ConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnMgr.getActiveNetworkInfo();

        // A null NetworkInfo means no active network, which counts as unavailable.
        return networkInfo != null ? networkInfo.isAvailable() : false;
    }


    /**
     * Sends a POST with body when body is non-null and the default GET otherwise, and returns the
     * response text only for a 2xx status; any other status, a malformed URL or an I/O error
     * yields null.
     */
    public static String HTTPRequest(Context context, String urlpath, String body, Map<String, String> headers) {
        HttpURLConnection conn = null;

        InputStream is = null;
        InputStreamReader isr = null;
        OutputStreamWriter osw = null;
        OutputStream os = null;
        StringBuilder sb = new StringBuilder();

        try {
            URL url = new URL(urlpath);

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(15 * 1000);
            // Headers are applied only on the POST path, so a GET request sends none of them.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                if (headers != null) {
                    Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> kv = it.next();
                        String key = kv.getKey();
                        String value = kv.getValue();
                        conn.setRequestProperty(key, value);
                    }

                }
            }
            long start = System.currentTimeMillis();
            conn.connect();
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("time", (System.currentTimeMillis() - start) / 100 + "");
            if (body != null) {
                // The body must be written after connect() and before getResponseCode(), because
                // reading the status completes the request.
                os = conn.getOutputStream();
                osw = new OutputStreamWriter(os);
                osw.write(body);
                osw.flush();
                osw.close();
                osw = null;
            }

            int ResponseCode = conn.getResponseCode();
            LogUtil.logV(TAG, "ResponseCode = %d", ResponseCode);
            // Integer division groups statuses by hundreds: 204 / 100 is 2, so the body is read,
            // while 404 / 100 is 4, so null is returned.
            if (ResponseCode / 100 == 2) { // 2xx
                is = conn.getInputStream();
                isr = new InputStreamReader(is);
                int len;
                char[] temp = new char[512];
                // Reads up to 512 chars per pass and stops when read returns -1 at end of stream.
                while ((len = isr.read(temp)) > 0) {
                    sb.append(temp, 0, len);
                }
            } else {
                return null;
            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the early null returns, so the readers and writers are
            // closed and the connection is dropped each time.
            CommonUtil.closeSilently(isr);
            CommonUtil.closeSilently(is);
            CommonUtil.closeSilently(osw);
            CommonUtil.closeSilently(os);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return sb.toString();
    }


    /**
     * Downloads strUrl to path with 25-second connect and read timeouts. It writes only when the
     * server answers 200 and no file exists yet at path. If a timeout or I/O error happens while
     * writing, the partial file is deleted.
     */
    public static void downloadFile(String strUrl, String path) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(25 * 1000);
            conn.setReadTimeout(25 * 1000);
            conn.setRequestMethod("GET");

            InputStream inStream = conn.getInputStream();
            int length = conn.getContentLength();
            if (conn.getResponseCode() == 200) {
                FileOutputStream output = null;
                try {
                    File file = new File(path);
                    // createNewFile returns false when the file already exists; in that case
                    // nothing is written and the existing file is kept as it was.
                    if (file.createNewFile()) {
                        output = new FileOutputStream(file);
                        //读取大文件
                        byte[] buffer = new byte[1024];
                        int downloaded_length = 0;
                        int numRead = 0;
                        int percentage = 0;
                        while ((numRead = inStream.read(buffer)) > 0) {
                            output.write(buffer, 0, numRead);
                            downloaded_length += numRead;
                            //下载进度
                            percentage = downloaded_length * 100 / length;

                        }
                        output.flush();
                    }
                } catch (SocketTimeoutException e) {
                    Log.e("xuan", "request TimeOut ThumbnailBaseAdapter.java");
                    new File(path).delete();
                } catch (IOException e) {
                    Log.w(TAG, "Error while downloading", e);
                    new File(path).delete();
                } finally {
                    if (output != null) {
                        output.close();
                    }
                    inStream.close();
                    conn.disconnect();
                }
            } else {
                inStream.close();
                conn.disconnect();
            }

        } catch (Exception e) {
            Log.w(TAG, "Error when connecting", e);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
