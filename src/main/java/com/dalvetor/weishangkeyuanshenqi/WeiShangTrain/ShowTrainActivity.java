/*
 * Opens no screen of its own. onCreate copies the course extras into an intent for
 * VoicePlayDanmuActivity and adds the mini player's saved course details from preferences when the
 * course matches. It then starts that activity and finishes at once.
 */
package com.dalvetor.weishangkeyuanshenqi.WeiShangTrain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalvetor.weishangkeyuanshenqi.activitys.VoicePlayDanmuActivity;

/**
 * 学院的课程音频页 (extras teachId, courserId, isStart). 课程的语音播放页就是
 * activitys.VoicePlayDanmuActivity (同样读 teachId/courserId): 这里把课程交给它; 迷你播放条
 * 保存的课程信息 (偏好 tab_ws_voice_*, 与 FindTabThreeFragment 一样) 只交给它所属的课程
 * (tab_ws_train_courseId), 不再另写一遍.
 */
public class ShowTrainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = new Intent(this, VoicePlayDanmuActivity.class);
        intent.putExtra("teachId", getIntent().getStringExtra("teachId"));
        intent.putExtra("courserId", getIntent().getStringExtra("courserId"));
        intent.putExtra("isStart", getIntent().getBooleanExtra("isStart", false));
        // TextUtils.equals is null-safe, so when neither the extra nor the saved course id exists,
        // the saved values are passed as well.
        if (TextUtils.equals(getIntent().getStringExtra("courserId"), sp.getString("tab_ws_train_courseId", null))) {
            intent.putExtra("tutor_id", sp.getInt("tab_ws_voice_tutor_id", 0));
            intent.putExtra("pro_id", sp.getString("tab_ws_voice_pro_id", ""));
            intent.putExtra("price_free", sp.getString("tab_ws_voice_price_free", ""));
            // The saved tab_ws_voice_isPayContent int is passed on under the key "vip"; missing
            // preferences fall back to 0 or empty strings.
            intent.putExtra("vip", sp.getInt("tab_ws_voice_isPayContent", 0));
            intent.putExtra("fy_fx_free", sp.getString("tab_ws_voice_fy_fx_free", "0"));
            intent.putExtra("fy_fx_vip", sp.getString("tab_ws_voice_fy_fx_vip", "0"));
            intent.putExtra("fy_sell_free", sp.getString("tab_ws_voice_fy_sell_free", ""));
            intent.putExtra("fy_sell_vip", sp.getString("tab_ws_voice_fy_sell_vip", ""));
            intent.putExtra("default_img", sp.getString("tab_ws_voice_default_img", ""));
        } else {
            // Without a match, only the two fy_fx values are set, as "0", the same defaults the
            // saved path uses.
            intent.putExtra("fy_fx_free", "0");
            intent.putExtra("fy_fx_vip", "0");
        }
        startActivity(intent);
        // Finishing right after starting keeps this activity off the back stack.
        finish();
    }
}
