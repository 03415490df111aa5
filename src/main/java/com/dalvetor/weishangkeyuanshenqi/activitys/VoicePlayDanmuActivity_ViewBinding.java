package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.WeiShangTrain.MediaServiceCopy;
import com.dalvetor.weishangkeyuanshenqi.WeiShangTrain.WSTrainAdapter;
import com.dalvetor.weishangkeyuanshenqi.activitys.teacher.TutorVideoPlayBean;
import com.dalvetor.weishangkeyuanshenqi.bean.WSCheckBean;
import com.dalvetor.weishangkeyuanshenqi.bean.WSQABean;
import com.dalvetor.weishangkeyuanshenqi.bean.WSTotalBean;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.community.utils.CommonUtils;
import com.dalvetor.weishangkeyuanshenqi.helpDialog.PayPopupDialog;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.VoiceDanmuDataBean;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.PullToRefreshLayoutCopy;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter.TutorReferAdapter;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.pullableview.PullableScrollViewCopy;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.SpacingTextView;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.TutorFansUtil;
import com.dalvetor.weishangkeyuanshenqi.ui.MyListViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.util.ClipBoradUtil;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.StatusBarUtils;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.dalvetor.weishangkeyuanshenqi.video.play.BiliDanmukuParser;
import com.dalvetor.weishangkeyuanshenqi.video.play.CommandAsyncCopy;
import com.dalvetor.weishangkeyuanshenqi.video.play.DanamakuAdapter;
import com.dalvetor.weishangkeyuanshenqi.video.play.MarqueeTextView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.ui.widget.DanmakuView;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Written by hand in the form ButterKnife generates (its annotation processor is not run): binds
 * the views of VoicePlayDanmuActivity's layout to its fields and sends their clicks to nothing.
 */
public class VoicePlayDanmuActivity_ViewBinding<T extends VoicePlayDanmuActivity> implements Unbinder {
  protected T target;


  @UiThread
  public VoicePlayDanmuActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku_view, "field 'mDanmakuView'", DanmakuView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", MarqueeTextView.class);
    target.mCloseDanmu = Utils.findRequiredViewAsType(source, R.id.close_danmu, "field 'mCloseDanmu'", ImageView.class);
    target.image_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'image_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDanmakuView = null;
    target.tvTitle = null;
    target.mCloseDanmu = null;
    target.image_back = null;


    this.target = null;
  }
}
