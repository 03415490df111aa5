/*
 * Static helpers for tutor and content screens, with no fields or shared state. LinkTutor and
 * addPraiseNum send GET requests through HttpUtil and show the result later in a callback, as a
 * toast or in a TextView. IntoTeacherPage, shareExplain, shareOperation and JumpLink start
 * activities: JumpLink picks the activity from keywords in a link string and passes ids cut from
 * it. initDataTest inflates one row per JSON item into a LinearLayout and styles its text through
 * setTextproperty, which in turn uses ToSBC.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.ArticleDetailsActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.ScreenPlayBackActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.VoicePlayDanmuActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.teacher.EditableTeacherActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.teacher.TeacherActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.video.play.TutorVideoPlayActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorFansUtil {
    /**
     * 关注
     * @param tutor_id 被关注的导师id
     */
    public static void LinkTutor(int tutor_id, SharedPreferences sp, final Context context) {
        // The request goes out as a GET whose query carries tutor_id and uid.
        String url = "https://api.vendor.example/api/v3.6/link/tutor/";

        RequestParams params = new RequestParams();
        params.put("tutor_id",tutor_id);
        // The uid comes from the "userId" preference; if that key is absent, an empty string is
        // sent.
        params.put("uid",sp.getString("userId",""));
        // The call is asynchronous, so LinkTutor returns before any response arrives; context is
        // final so the callback can use it to show toasts.
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                if (result != null) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        // A missing status key throws JSONException, which is only logged below.
                        // Status 200 toasts success and 202 toasts that the tutor is already
                        // followed; any other status gives the user no feedback.
                        int toStatus = jo.getInt("status");
                        if (toStatus == 200){
                            Toast.makeText(context,"关注成功",Toast.LENGTH_SHORT).show();
                        }else if(toStatus == 202){
                            Toast.makeText(context,"已关注",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network failures are only logged and show nothing to the user.
                throwable.printStackTrace();
            }
        });

    }


    /**
     * 跳转教师主页, 自己的主页进入可编辑页面
     */
    public static void IntoTeacherPage(SharedPreferences sp,Context context,int tutor_id) {
        // Compares the stored userId string with the decimal form of tutor_id, e.g. stored "42"
        // and tutor_id 42 open the editable page. Both branches pass the id as a String extra
        // under "tuid".
        if (sp.getString("userId", "").equals(String.valueOf(tutor_id))) {
            Intent toEdit = new Intent(context, EditableTeacherActivity.class);
            toEdit.putExtra("tuid", String.valueOf(tutor_id));
            context.startActivity(toEdit);
        } else {
            Intent toTeacher = new Intent(context, TeacherActivity.class);
            toTeacher.putExtra("tuid", String.valueOf(tutor_id));
            context.startActivity(toTeacher);
        }

    }

    /**
     * 分享说明
     */
    public static void shareExplain(Context context) {

        Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
        // Opens a fixed intro page in the web view activity through the "posturl" extra.
        intent.putExtra("posturl", "https://h5.vendor.example/share/intro/?vl=1");
        context.startActivity(intent);
    }

    /**
     * 分享的操作说明
     */
    public static void shareOperation(Context context,String pro_id) {
        // pro_id is joined in as-is with no encoding, e.g. "15" gives
        // ".../share/preview/?vl=1&pro_id=15"; a null pro_id becomes the text "null".
        String posturl = "https://h5.vendor.example/" + "share/preview/?vl=1" + "&pro_id=" + pro_id;
        Intent intent_share = new Intent(context, KSYCoreWebViewActivity.class);
        intent_share.putExtra("posturl", posturl);
        context.startActivity(intent_share);
    }

    /**
     * 跳转连接的方法
     * @param link  连接标识 含有页面关键字的按 & 截取后面的id跳转对应页面,
     *    其余的作为网页打开, 不含 http 的拼接在应用地址后面.
     *    如果需要付费 带上 tutor_id,pro_id 等等
     */
    public static void JumpLink(String link, Context context, int tutor_id,String pro_id,String pic,String price_free,int vip,
                                   String fy_fx_free,String fy_fx_vip,String fy_sell_free,String fy_sell_vip,int praise,String default_img) {
        // Links carry ids after '&' separators, e.g. "TutorVideoPlay&88" splits into
        // ["TutorVideoPlay", "88"]. The keyword checks below use substring matching and the first
        // match wins, so their order matters. link must be non-null, and a matched keyword with
        // too few segments throws ArrayIndexOutOfBoundsException.
        String[] split = link.split("&");
        if (link.contains("TutorVideoPlay")) {
            Intent intent3 = new Intent(context, TutorVideoPlayActivity.class);
            String videoId = split[1];
            intent3.putExtra("tutor_id", tutor_id);
            intent3.putExtra("videoId", videoId);
            intent3.putExtra("pro_id", pro_id);
            intent3.putExtra("price_free", price_free);
            intent3.putExtra("vip", vip);
            intent3.putExtra("fy_fx_free", fy_fx_free);
            intent3.putExtra("fy_fx_vip", fy_fx_vip);
            intent3.putExtra("fy_sell_free", fy_sell_free);
            intent3.putExtra("fy_sell_vip", fy_sell_vip);
            intent3.putExtra("praise", praise);
            intent3.putExtra("default_img", default_img);
            context.startActivity(intent3);
        } else if (link.contains("TutorVociePlay")) {
            // This branch needs two ids, e.g. "TutorVociePlay&12&5" gives courserId "12" and
            // teachId "5". The keyword is matched with exactly this spelling.
            String courserId = split[1];
            String teachId = split[2];

            Intent intentr = new Intent(context, VoicePlayDanmuActivity.class);
            intentr.putExtra("tutor_id", tutor_id);
            intentr.putExtra("teachId", teachId);
            intentr.putExtra("courserId", courserId);
            intentr.putExtra("pro_id", pro_id);
            intentr.putExtra("price_free", price_free);
            intentr.putExtra("vip", vip);
            intentr.putExtra("fy_fx_free", fy_fx_free);
            intentr.putExtra("fy_fx_vip", fy_fx_vip);
            intentr.putExtra("fy_sell_free", fy_sell_free);
            intentr.putExtra("fy_sell_vip", fy_sell_vip);
            intentr.putExtra("praise", praise);
            intentr.putExtra("default_img", default_img);
            context.startActivity(intentr);
        } else if (link.contains("TutorArticleDetail")) {
            // 跳转文章详情
            Intent intent2 = new Intent(context, ArticleDetailsActivity.class);
            // Unlike the video and voice branches, this one passes pic and leaves out default_img.
            String id_story = split[1];
            intent2.putExtra("tutor_id", tutor_id);
            intent2.putExtra("pro_id", pro_id);
            intent2.putExtra("id_story", id_story);
            intent2.putExtra("pic", pic);
            intent2.putExtra("vip", vip);
            intent2.putExtra("fy_fx_free", fy_fx_free);
            intent2.putExtra("fy_fx_vip", fy_fx_vip);
            intent2.putExtra("fy_sell_free", fy_sell_free);
            intent2.putExtra("fy_sell_vip", fy_sell_vip);
            intent2.putExtra("price_free", price_free);
            intent2.putExtra("praise", praise);
            context.startActivity(intent2);
        } else if (link.contains("TutorPlayScreenMovie")) {
            //跳转录播
            Intent intent = new Intent(context, ScreenPlayBackActivity.class);
            String live_log_id = split[1];
            intent.putExtra("price_free", price_free);
            // The id is parsed to an int, e.g. "TutorPlayScreenMovie&301" gives 301. A non-numeric
            // id throws an uncaught NumberFormatException.
            intent.putExtra("live_log_id", Integer.parseInt(live_log_id));
            intent.putExtra("pro_id", pro_id);
            intent.putExtra("tutor_id", tutor_id);
            intent.putExtra("praise", praise);
            intent.putExtra("fy_fx_free", fy_fx_free);
            intent.putExtra("fy_fx_vip", fy_fx_vip);
            intent.putExtra("fy_sell_free", fy_sell_free);
            intent.putExtra("fy_sell_vip", fy_sell_vip);
            intent.putExtra("vip", vip);
            intent.putExtra("default_img", default_img);
            context.startActivity(intent);
        } else if (link.contains("TutorPlayScreenSpeech")) {
            // No screen opens for this keyword; the user only sees a toast.
            Toast.makeText(context, "这是语音回放界面,暂时还没此界面。", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent_c = new Intent(context, KSYCoreWebViewActivity.class);

            String posturl;

            // Any link containing "http" anywhere is opened unchanged. Otherwise it is appended
            // straight to the application's base URL with no separator added, e.g. base +
            // "share/x".
            if (link.contains("http")) {
                posturl = link;
            } else {
                posturl = MyApplication.getInstance().getUrl() + link;
            }
            intent_c.putExtra("posturl", posturl);
            context.startActivity(intent_c);
        }
    }

    /**
     * 设置文字属性
     * @param slope     0 正常, 1 倾斜
     * @param thickness 0 正常, 1 加粗
     * @param size      0 小号, 1 中号, 2 大号
     * @param underline 1 下划线, 2 中划线
     */
    public static void setTextproperty(String color, String size, String slope, String text, String thickness, String
            underline, SpacingTextView textView) {
        // Every code is compared as a string with the constant first, so null or unknown codes
        // leave that paint property unchanged instead of throwing. A skew of -0.25 gives the
        // slanted look.
        if ("0".equals(slope)) {
            textView.getPaint().setTextSkewX(0f);
        } else if ("1".equals(slope)) {
            textView.getPaint().setTextSkewX(-0.25f);
        }

        if ("0".equals(thickness)) {
            textView.getPaint().setFakeBoldText(false);
        } else if ("1".equals(thickness)) {
            textView.getPaint().setFakeBoldText(true);
        }

        // setTextSize(float) takes sp units, so the codes map to 12, 16 and 21 sp. Any other code
        // keeps the current size.
        if ("1".equals(size)) {
            textView.setTextSize(16);
        } else if ("2".equals(size)) {
            textView.setTextSize(21);
        } else if ("0".equals(size)) {
            textView.setTextSize(12);
        }
        // Adds a leading '#' when the color lacks one, e.g. "ff0000" becomes "#ff0000". A null
        // color throws at contains, and a string that Color.parseColor rejects throws
        // IllegalArgumentException below.
        String beforeColor = color;
        if (!beforeColor.contains("#")) {
            beforeColor = "#" + color;
        }
        // Any other code, including the "0" that initDataTest always passes, leaves the paint
        // flags alone, and no branch clears a flag set earlier on the same view.
        if ("1".equals(underline)) {
            // Like the strike-through branch, this ORs its flag into the existing flags.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else if ("2".equals(underline)) {
            // 设置中划线
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // The text is shown in full-width form, so ASCII letters and spaces appear as wide
        // characters.
        String tosbc = ToSBC(text);
        textView.setTextColor(Color.parseColor(beforeColor));
        textView.setText(tosbc);
    }

    /** * 半角转全角 * @param input String. * @return 全角字符串. */
    public static String ToSBC(String input) {
        // Each space becomes U+3000 and each char from '!' (33) to '~' (126) is shifted by 65248
        // into the full-width block, e.g. 'A' (65) becomes 65313 'Ａ'. Every other char, including
        // DEL (127) and non-ASCII text, stays as it is. A null input throws NullPointerException.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }


    /**
     * Only pro_id is sent, so the request carries no user identity.
     */
    public static void addPraiseNum(String pro_id, final TextView tv_pra){
        String url = "https://api.vendor.example/api/v3.6/vp/praise_add/";
        RequestParams params = new RequestParams();

        params.put("pro_id",pro_id);

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);
                if (result != null) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        int toStatus = jo.getInt("status");
                        if (toStatus == 200){
                            // On status 200 the TextView shows the praise count the server returns
                            // rather than a locally incremented one. Other statuses leave its text
                            // unchanged.
                            JSONObject data = jo.getJSONObject("data");
                            int praise = data.getInt("praise");
                            tv_pra.setText(praise+"");
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });

    }

    /**
     * 初始化图文数据
     * @param jsonArrayText 图文总数据
     * @param initial_value 循环从哪个开始
     * @param num           循环到哪个结束
     */
    public static void initDataTest(final JSONArray jsonArrayText, int initial_value, int num, Context context, LinearLayout ll_add, Activity activity) {
        // Items are read over the half-open range [initial_value, num). If num runs past the
        // array's end, getJSONObject throws, and the catch's break ends the loop while keeping the
        // rows already added.
        for (int i = initial_value; i < num; i++) {
            try {
                final JSONObject jsonObject = jsonArrayText.getJSONObject(i);
                // Every key read here is required. One missing key throws JSONException before
                // that item's row is added, and the break then skips all later items too.
                final String url = jsonObject.getString("url");

                final JSONObject para = jsonObject.getJSONObject("para");
                final String align = para.getString("align");
                final String color = para.getString("color");
                final String size = para.getString("size");
                final String slope = para.getString("slope");
                final String text = para.getString("text");
                final String thickness = para.getString("thickness");
                View inflate = LayoutInflater.from(context).inflate(R.layout.test_text, null);
                final SpacingTextView tv_left = inflate.findViewById(R.id.tv_left);
                final SpacingTextView tv_center = inflate.findViewById(R.id.tv_center);
                final SpacingTextView tv_right = inflate.findViewById(R.id.tv_right);
                final ImageView imageView = inflate.findViewById(R.id.iv_show);
                TextView tv_hide = inflate.findViewById(R.id.tv_hide);
                // The placeholder is shown only when an item has neither text nor image. Each
                // branch below hides it again.
                if (TextUtils.isEmpty(text)&&TextUtils.isEmpty(url)){
                    tv_hide.setVisibility(View.VISIBLE);
                }


                if (!TextUtils.isEmpty(url)){
                    imageView.setVisibility(View.VISIBLE);
                    tv_hide.setVisibility(View.GONE);
                    // Glide is started only on the main thread. Off it, the ImageView is still
                    // made visible but receives no image.
                    if (Util.isOnMainThread()) {
                        Glide.with(context)
                                .load(url)
                                .thumbnail(0.1f)
                                .into(imageView);
                    }
                }
                // When an item has both text and an image, this branch runs second and hides the
                // image, so text wins. An align value other than "0", "1" or "2" leaves all three
                // text views hidden.
                if(!TextUtils.isEmpty(text)){
                    imageView.setVisibility(View.GONE);
                    tv_hide.setVisibility(View.GONE);
                    switch (align) {
                        case "0":
                            tv_left.setVisibility(View.VISIBLE);
                            tv_left.setLetterSpacing(7f);
                            setTextproperty(color, size, slope, text, thickness, "0", tv_left);
                            break;
                        case "1":
                            tv_center.setVisibility(View.VISIBLE);
                            tv_center.setLetterSpacing(7f);
                            setTextproperty(color, size, slope, text, thickness, "0", tv_center);
                            break;
                        case "2":
                            tv_right.setVisibility(View.VISIBLE);
                            tv_right.setLetterSpacing(7f);
                            setTextproperty(color, size, slope, text, thickness, "0", tv_right);
                            break;
                    }
                }

                // A row is added for every item that parses, even one with empty text and no
                // image.
                ll_add.addView(inflate);
                // The broadcast goes out after each row rather than once after the loop, so a
                // receiver gets one per added item.
                context.sendBroadcast(new Intent("com.load.success.into.hide.loading"));
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }

        }
    }
}
