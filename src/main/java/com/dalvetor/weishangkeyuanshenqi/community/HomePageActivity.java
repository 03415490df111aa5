/*
 * Builds the community home address from stored preferences plus optional task extras and hands it
 * to the web view base screen through the intent before that screen is created.
 */
package com.dalvetor.weishangkeyuanshenqi.community;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;

/**
 * 团队社群主页 (发素材): 团队 entry_id 与 red_rain_id / pro_id / show_praise 取自 SharedPreferences
 * (由打开它的页面写入), 以网页打开; 从任务进来时 (TYPE = "task") 还带上该条任务 Task_msg_id 与发布者 Task_uid.
 */
public class HomePageActivity extends KSYCoreWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Example: entry_id "12" and nothing else stored gives
        // .../community/home/?vl=1&entry_id=12&red_rain_id=0&pro_id=0&show_praise=1.
        String url = MyApplication.getInstance().getUrl() + "/community/home/?vl=1"
                + "&entry_id=" + sp.getString("entry_id", "")
                + "&red_rain_id=" + sp.getString("red_rain_id", "0")
                + "&pro_id=" + sp.getString("pro_id", "0")
                + "&show_praise=" + (sp.getBoolean("show_praise", true) ? 1 : 0);
        if ("task".equals(getIntent().getStringExtra("TYPE"))) {
            // A missing Task_msg_id is appended as the text null; a missing Task_uid as 0.
            url += "&msg_id=" + getIntent().getStringExtra("Task_msg_id") + "&uid=" + getIntent().getIntExtra("Task_uid", 0);
        }
        // Written before super.onCreate, so the extra is already on the intent while the base
        // class creates itself.
        getIntent().putExtra("posturl", url);
        super.onCreate(savedInstanceState);
    }
}
