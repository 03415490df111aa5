/*
 * Routes every request in the app through one shared loopj AsyncHttpClient, and adds a click
 * counter that is sent and then forgotten. Results arrive on the handler each caller passes in;
 * sendClickCount posts the feature id with the application's mark and ignores the outcome.
 */
package com.dalvetor.weishangkeyuanshenqi.util;

import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;

/**
 * 全应用共用的 loopj 网络请求客户端
 */
public class HttpUtil {

    private static final String CLICK_COUNT_URL = "https://api.app.example/api/click/count/";

    /**
     * One static client for the whole process, so settings made on it apply to every request sent
     * through these methods.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, ResponseHandlerInterface handler) {
        client.get(url, handler);
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }

    /**
     * 功能点击统计, 只记录, 不关心结果
     */
    public static void sendClickCount(int id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("mark", MyApplication.getInstance().getMark());
        // Both callbacks are empty: the request is sent only for its effect on the server, and
        // neither success nor failure is reported.
        post(CLICK_COUNT_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
