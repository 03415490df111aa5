/*
 * Lets a user compose a paid task (a description, up to nine photos, a reward per person and a
 * participant count), uploads the photos and pays for the task. Pressing commit starts a
 * background thread that shrinks each photo into a file on external storage, asks the server for
 * one upload token and key per photo, and uploads each file with the Qiniu UploadManager. Once
 * every upload succeeds it calls commit, which pays through the AliPay helper or through a WeChat
 * order, depending on the stored "payType". Background results reach the UI through the handler
 * and the shared tip field, and the WeChat outcome arrives as an "android.wx.pay" broadcast. The
 * draft text and photo list are kept in ACache between visits, and hideLoading removes them.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weishangkeyuanshenqi.ImageEdit.FileUtils;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.alipaySDK.AliPay;
import com.dalvetor.weishangkeyuanshenqi.common.MyApplication;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker.PhotoAdapter;
import com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker.PhotoPicker;
import com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker.PhotoPreview;
import com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker.RecyclerItemClickListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPublishActivity extends Activity implements View.OnClickListener{
    private EditText editText;
    private PhotoAdapter photoAdapter;
    private RecyclerView recyclerView;
    private ImageView imageView,plus,plus2,minus,minus2,iv_forward,iv_step;
    private TextView number,number2,gift_money,gift_money2,unit,unit2,tv_show;
    private Button btn_commint;
    private LinearLayout bottom_layout;
    private RelativeLayout recyclerLayout, rl_back;
    private Context mContext;
    private List<String> filePlaces;
    private Bitmap bitmap;
    /**
     * Holds the "uri" array from the token response; commit and useAlipay send it as the "image"
     * value, so it is only filled after sendkeyToServer has succeeded.
     */
    private JSONArray uri=new JSONArray();
    private IWXAPI iwxapi;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private RelativeLayout loading;
    private View alipay_view;
    /**
     * Path of the compressed file written last by getJsonString; each pass overwrites it.
     */
    String imagePath="";
    /**
     * Paths of the picked photos, in order; the adapter, the picker and the preview all share this
     * same list instance.
     */
    ArrayList<String> selectedPhotos=new ArrayList<>();
    private int commitType;
    private ACache aCache;
    private Thread newThread;
    private int Statu=52;//52转发内容，51按步骤完成任务

    private static final int TIP = 2;
    private String tip;
    /**
     * The Handler is built on the main thread when the activity is created, so background work can
     * post toasts here. Callers set tip before sending TIP, because this case reads the field only
     * when the message is handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    commit();
                    break;
                case TIP:
                    // hideLoading also clears the cached draft, so a failed upload or order drops
                    // the saved text and photos.
                    Toast.makeText(mContext,tip,Toast.LENGTH_SHORT).show();
                    hideLoading();
                    break;
                case 3:
                    Toast.makeText(mContext,"请先选择图片",Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the base context for toasts, the adapter and ACache.
        mContext = getBaseContext();
        setContentView(R.layout.activity_new_publish);
        sp= PreferenceManager.getDefaultSharedPreferences(this);
        editor=sp.edit();

        aCache=ACache.get(mContext);
        // One receiver instance serves all three actions; onReceive tells them apart by the action
        // string, and onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("image.show");
        registerReceiver(myBroadcastReceiver, filter);
        IntentFilter pay = new IntentFilter("android.friendCircle.commit");
        registerReceiver(myBroadcastReceiver, pay);
        IntentFilter wx = new IntentFilter("android.wx.pay");
        registerReceiver(myBroadcastReceiver, wx);
        // The WeChat API is created with the app's mark, and toPlay later registers it with the
        // appid that the order response returns.
        iwxapi= WXAPIFactory.createWXAPI(this,MyApplication.getInstance().getMark());
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    public void init(){
        loading=(RelativeLayout)findViewById(R.id.loading_layout);
        alipay_view=findViewById(R.id.alipay_view);
        editText=(EditText)findViewById(R.id.editText);
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        recyclerLayout=(RelativeLayout)findViewById(R.id.recycler_layout);
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        imageView=(ImageView)findViewById(R.id.imageView);
        btn_commint=(Button) findViewById(R.id.btn_commint);
        iv_forward=(ImageView) findViewById(R.id.iv_forward);
        iv_step=(ImageView) findViewById(R.id.iv_step);
        tv_show=(TextView) findViewById(R.id.tv_show) ;
        // Forward mode is selected at start to match the initial value of Statu.
        iv_forward.setSelected(true);
        iv_forward.setOnClickListener(this);
        iv_step.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        // The adapter is given selectedPhotos itself, so onActivityResult can change the list in
        // place and call notifyDataSetChanged without building a new adapter.
        photoAdapter=new PhotoAdapter(mContext,selectedPhotos);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(photoAdapter);

        filePlaces=new ArrayList<>();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PhotoPreview.builder().setPhotos(selectedPhotos).setCurrentItem(position).start(NewPublishActivity.this);
            }
        }));
        bottom_layout=(LinearLayout)findViewById(R.id.bottom_layout);
        gift_money=(TextView)findViewById(R.id.gift_money);
        gift_money.setText("单笔赏金");
        gift_money2=(TextView)findViewById(R.id.gift_money2);
        gift_money2.setText("参与人数");
        number=(TextView)findViewById(R.id.number);
        // The starting values of the two steppers; plus and minus parse and rewrite these texts,
        // so they must stay numeric.
        number.setText("0.20");
        number2=(TextView)findViewById(R.id.number2);
        number2.setText("10");
        unit=(TextView)findViewById(R.id.unit);
        unit.setText("元");
        unit2=(TextView)findViewById(R.id.unit2);
        unit2.setText("人");
        plus=(ImageView)findViewById(R.id.plus);
        plus2=(ImageView)findViewById(R.id.plus2);
        minus=(ImageView)findViewById(R.id.minus);
        minus2=(ImageView)findViewById(R.id.minus2);
        plus.setOnClickListener(this);
        plus2.setOnClickListener(this);
        minus.setOnClickListener(this);
        minus2.setOnClickListener(this);

        imageView.setOnClickListener(this);
        btn_commint.setOnClickListener(this);
        // Restores the draft text saved by the back button or onKeyDown.
        if(!TextUtils.isEmpty(aCache.getAsString("text_task"))){
            editText.setText(""+aCache.getAsString("text_task"));
        }

        // photos_list is a JSON array of objects shaped like {"uri": path}, the shape the back
        // handlers write. An entry that fails to parse is skipped, and the rest still load.
        if(aCache.getAsJSONArray("photos_list")!=null){
            if(aCache.getAsJSONArray("photos_list").length()>0){
                JSONArray array=aCache.getAsJSONArray("photos_list");
                if(array!=null){
                    for (int i = 0; i <array.length(); i++) {
                        try {
                            JSONObject obj=(JSONObject)array.get(i);
                            selectedPhotos.add(""+obj.get("uri"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if(selectedPhotos!=null&&selectedPhotos.size()>0){
                    // Nine is the picker limit, so the add button is hidden when the grid is full.
                    if(selectedPhotos.size()==9){
                        imageView.setVisibility(View.GONE);
                    }else{
                        imageView.setVisibility(View.VISIBLE);
                    }
                    // Builds a new adapter over the restored list, replacing the one set up above.
                    photoAdapter=new PhotoAdapter(mContext,selectedPhotos);
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                    recyclerView.setAdapter(photoAdapter);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or preview leaves the current selection unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 233: 选择图片，666: 预览图片
        if (requestCode == 233 || requestCode == 666) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // On RESULT_OK the returned list replaces the selection completely, so a result with
            // no data or no extra clears all photos.
            selectedPhotos.clear();
            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            if(selectedPhotos.size()==9){
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setVisibility(View.VISIBLE);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rl_back:
                // Saves the draft before leaving so init can restore it next time; this matches
                // what onKeyDown saves.
                aCache.put("text_task",""+editText.getText());
                JSONArray array=new JSONArray();
                for ( String obj: selectedPhotos) {
                    JSONObject obj1=new JSONObject();
                    try {
                        obj1.put("uri",obj);
                        array.put(obj1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                aCache.put("photos_list", ""+array);
                finish();
                break;
            case R.id.iv_forward:
                // Statu is sent as the task "type" by both payment paths, so this toggle decides
                // which kind of task is created.
                Statu=52;
                iv_forward.setSelected(true);
                tv_show.setText("用户转发以下内容至好友或朋友圈");
                iv_step.setSelected(false);
                break;
            case R.id.iv_step:
                Statu=51;
                tv_show.setText("用户按以下步骤完成任务");
                iv_step.setSelected(true);
                iv_forward.setSelected(false);

                break;
            case R.id.imageView:
                // The current selection is passed in so the picker opens with those photos already
                // checked; its result comes back to onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setSelected(selectedPhotos)
                        .start(NewPublishActivity.this);
                break;

            case R.id.btn_commint:
                // The loading overlay is shown first, so every early return below must call
                // hideLoading to remove it again.
                loading.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(editText.getText())){
                    Toast.makeText(NewPublishActivity.this,"请填写任务需求或任务描述",Toast.LENGTH_SHORT).show();
                    hideLoading();
                    return;
                }

                if(selectedPhotos!=null){
                    if(selectedPhotos.size()!=0){
                        // sendkeyToServer uses a blocking SyncHttpClient and decodes bitmaps, so
                        // it runs on its own thread. The field keeps the thread so the WeChat
                        // broadcast can interrupt it later.
                        newThread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendkeyToServer();
                            }
                        });
                        newThread.start();
                        return;
                    }else{
                        hideLoading();
                        Toast.makeText(NewPublishActivity.this,"请选择图片",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    hideLoading();
                    Toast.makeText(NewPublishActivity.this,"请选择图片",Toast.LENGTH_SHORT).show();
                    return;
                }


            case  R.id.plus:
                plus(""+number.getText(),number,0);
                break;
            case  R.id.minus:
                // Guards only against a value already below 0.1. The real floor is applied inside
                // minus, which refuses to step once the value reaches 0.1.
                float num=Float.parseFloat(number.getText().toString());
                float less=num-1;
                if(num<0.1){
                    Toast.makeText(NewPublishActivity.this,"单笔赏金不能少于0.1元",Toast.LENGTH_SHORT).show();
                }else{
                    minus(""+number.getText(),number,(float)(0.1),0);
                }
                break;
            case  R.id.minus2:
                int num2=Integer.parseInt(number2.getText().toString());
                int less2=num2-1;
                // Below 10 only shows a toast. At exactly 10, minus refuses because its minimum is
                // also 10.
                if(num2<10){
                    Toast.makeText(NewPublishActivity.this,"人数不能少于10人",Toast.LENGTH_SHORT).show();
                }else{
                    minus(""+number2.getText(),number2,(float)(10),1);
                }
                break;
            case  R.id.plus2:
                plus(""+number2.getText(),number2,1);
                break;
            default:
                break;
        }
    }
    /**
     * type 1 treats the value as a whole count: "10" becomes "11". Any other type adds 0.1 in
     * double arithmetic and formats to two decimals: "0.20" becomes "0.30".
     */
    public void plus(String num,TextView view,int type){
        float n=Float.parseFloat(num);
        float sum;
        if(type==1){
            int s=(int)(n);
            view.setText(""+(s+1));
        }else{
            sum=(float)(n+0.1);
            // "##0.00" keeps at least one integer digit and exactly two decimals, so 0.3 prints as
            // "0.30".
            DecimalFormat  fnum   =   new  DecimalFormat("##0.00");
            view.setText(fnum.format(sum));
        }
    }
    /**
     * Refuses when the value is already at or below min, so the value can reach min but never pass
     * it. With min 0.1, "0.20" becomes "0.10" (0.2f minus 0.1 is rounded by the format), and the
     * next press shows the toast because 0.1f equals (float)0.1.
     */
    public void minus(String num,TextView view,float min,int type){
        float n=Float.parseFloat(num);
        float sum;
        if(n<=min){
            Toast.makeText(NewPublishActivity.this,"不能再减了",Toast.LENGTH_SHORT).show();
        }else{
            if(type==1){
                int w=(int)(n);
                view.setText(""+(w-1));
            }else{
                sum=(float)(n-0.1);
                DecimalFormat  fnum   =   new  DecimalFormat("##0.00");
                view.setText(fnum.format(sum));
            }
        }
    }

    /**
     * Computes the total as reward times participant count, for example 0.20 × 10 giving about 2.0
     * as a float. It stores the order fields as JSON under "ali_pay_info", along with a type,
     * subject, body and price, in the default preferences. Then it hands off to AliPay, which is
     * given the type read back from preferences.
     */
    public void useAlipay(){
        float n1=Float.parseFloat(number.getText().toString());
        float n2=Float.parseFloat(number2.getText().toString());
        // String concatenation of this float decides how t_amount and ali_price read, for example
        // "2.0".
        float sun=n1*n2;
        Map<String ,Object> map=new HashMap<String, Object>();
        map.put("uid",sp.getString("userId",""));
        map.put("name",sp.getString("userName",""));
        map.put("portrait",sp.getString("portrait",""));
        map.put("type",Statu);
        // This path sends a fixed entry_id of "8". The WeChat path reads "entry_id" from
        // preferences.
        map.put("entry_id","8");
        map.put("msg_id","");
        map.put("content",""+editText.getText());
        map.put("image",uri.toString());
        map.put("picture","");
        map.put("material","");
        map.put("desc","");
        map.put("t_count",""+number2.getText());
        map.put("t_amount",""+sun);
        Gson gson=new Gson();
        editor.putString("ali_pay_info", gson.toJson(map));
        editor.putString("ali_pay_type", "6");
        editor.putString("ali_subject", "任务");
        editor.putString("ali_body", "任务");
        editor.putString("ali_price",""+sun);
        // commit() writes synchronously, so the AliPay call below can read ali_pay_type back at
        // once.
        editor.commit();
        loading.setVisibility(View.VISIBLE);
        AliPay alipay=new AliPay(this,alipay_view,NewPublishActivity.this,null);
        alipay.get_alipay_account(sp.getString("ali_pay_type",""));
    }

    /**
     * Runs on newThread. It first compresses every photo through getJsonString, so filePlaces is
     * filled before the upload starts. Then it posts the photo count and blocks until the server
     * replies. The reply must have status 200 and three arrays, token, img_key and uri, with one
     * entry per photo.
     */
    public void sendkeyToServer(){
        final String url="https://api.publisher.example/api/create/token/";
        SyncHttpClient client=new SyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("policy", "KSY_IMAGE");
        params.put("size", selectedPhotos.size());
        // Must run before the upload loop, because sendPictureToServer walks filePlaces by index
        // and pairs each file with the same index in the token and key arrays.
        getJsonString();

        // With SyncHttpClient these callbacks run before post returns, still on newThread, so the
        // UI is touched only through the handler.
        client.post(url,params,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String  json=new String(responseBody);
                try {
                    JSONObject mJsonObject = new JSONObject(json);
                    if (mJsonObject.getInt("status")==200) {
                        JSONArray token=mJsonObject.getJSONArray("token");
                        JSONArray img_key=mJsonObject.getJSONArray("img_key");
                        // Kept in the field so commit can send the stored image addresses after
                        // the uploads finish.
                        uri=mJsonObject.getJSONArray("uri");
                        sendPictureToServer(token,img_key);
                    } else {
                        tip="图片上传失败，请重试";
                        handler.sendEmptyMessage(TIP);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tip="图片上传失败，请重试";
                    handler.sendEmptyMessage(TIP);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace();
                tip="图片上传失败，请重试";
                handler.sendEmptyMessage(TIP);
            }
        });
    }
    /**
     * Uploads file k with key k and token k, so both arrays need at least as many entries as
     * filePlaces. If reading one fails, key2 and token2 keep the previous file's values, or stay
     * null for the first file. The uploads run in parallel. Each success raises a shared counter,
     * and the one that brings it to the number of files calls commit.
     */
    public void sendPictureToServer(JSONArray token,JSONArray key) {
        Gson gson=new Gson();
        // The keys are parsed into a list so a completion callback can look up the index of the
        // key it reports.
        final ArrayList<String> keyList=gson.fromJson(key.toString(),new ArrayList<String>().getClass() );
        String key2=null;
        String token2=null;
        UploadManager uploadManager=new UploadManager();
        // A one-element array, because the anonymous handler can only capture effectively final
        // locals but still needs a counter it can change.
        final int[] uploaded={0};
        for (int k = 0; k <filePlaces.size(); k++) {
            String str=filePlaces.get(k);
            try {
                key2=key.get(k).toString();
                token2=token.get(k).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            uploadManager.put(str, key2, token2, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            int s=keyList.indexOf(key);
                            // A failed upload is never counted, so the counter can't reach the
                            // file count and commit is not called for this attempt. The other
                            // uploads still go on.
                            if(!info.isOK()){
                                tip="图片上传失败，请重试";
                                handler.sendEmptyMessage(TIP);
                                return;
                            }
                            // 所有图片都上传完成后提交
                            if(++uploaded[0]==filePlaces.size()) {
                                commit();
                                return;
                            }
                        }
                    }, null
            );
        }
    }

    /**
     * Shrinks an image to at most pixelW wide, keeping its aspect ratio. For example, 1500×2000
     * with pixelW 750 gives 750×1000, while a 600×800 image keeps its size. It decodes at
     * inSampleSize 2 and then uses extractThumbnail to scale or crop the result to the target
     * size. It rotates by the angle that FileUtils.getBitmapDegree reports, and, when the
     * "isCommit" preference is set, passes the bitmap through showImage.oldWordBitmap.
     */
    public Bitmap ratio(String imgPath, float pixelW) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(imgPath, newOpts);// 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        // These come from the full decode just above, made with a sample size of 1, so they are
        // the image's real dimensions.
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh,ww;
        if (w < pixelW) {
            hh = h;
            ww = w;
        } else {
            ww = pixelW;
            hh = ww / w * h;
        }
        // Halving on decode cuts memory use. For images narrower than pixelW, extractThumbnail
        // below scales the halved bitmap back up to w×h.
        newOpts.inSampleSize = 2;
        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) ww, (int) hh);
        int degree = FileUtils.getBitmapDegree(imgPath);
        if (degree != 0) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
        }
        // Builds a suffix from the user id for the text passed along: "12345" gives "345", "42"
        // gives "042", "7" gives "007", and an empty id gives "".
        if(sp.getBoolean("isCommit",false)) {
            String id=sp.getString("userId","");
            String intrepid="";
            if(!TextUtils.isEmpty(id)) {
                if (id.length() >= 3) {
                    intrepid = id.substring(id.length() - 3);
                } else if (id.length() == 2) {
                    intrepid = "0" + id;
                } else {
                    intrepid = "00" + id;
                }
            }
            bitmap = showImage.oldWordBitmap(this, bitmap, sp.getString("userName", "") + intrepid);
        }
        return bitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        aCache.put("text_task",""+editText.getText());
        JSONArray array1=new JSONArray();
        for ( String obj1: selectedPhotos) {
            JSONObject obj2=new JSONObject();
            try {
                obj2.put("uri",obj1);
                array1.put(obj2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        aCache.put("photos_list", ""+array1);
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Called after all uploads succeed. filePlaces is cleared first, so the next commit press
     * builds it again. With "payType" 1, or when it is unset, payment goes through Alipay. Any
     * other value posts a WeChat order and launches the payment. The photo check here repeats the
     * one in onClick, in case the selection changed while uploading.
     */
    public void commit(){
        closeKeyBoard(editText);
        filePlaces.clear();
            if(selectedPhotos!=null&&selectedPhotos.size()!=0){
                if(sp.getInt("payType",1)==1){
                    useAlipay();
                }else{
                    String url="https://api.publisher.example/api/community/wxpay/";
                    RequestParams params=new RequestParams();
                    params.put("subject","任务");
                    params.put("body","任务");
                    params.put("mark",MyApplication.getInstance().getMark());
                    params.put("t_count",""+number2.getText());
                    // The WeChat order sends the single reward text as t_amount, while the Alipay
                    // path sends reward times count.
                    params.put("t_amount",""+number.getText());
                    // The receiver acts on an "android.wx.pay" result only when this value is "6",
                    // so it must be written before payment starts.
                    editor.putString("wx_pay_type", "6");
                    editor.commit();
                    System.out.println("22:"+sp.getBoolean("isCommit",false));
                    params.put("uid", sp.getString("userId", ""));
                    params.put("name", sp.getString("userName", ""));
                    params.put("portrait", sp.getString("portrait", ""));
                    params.put("image", uri.toString());
                    params.put("picture","");
                    params.put("material", "");
                    params.put("type", ""+Statu);
                    params.put("content", ""+editText.getText());
                    params.put("desc", "");
                    params.put("entry_id", sp.getString("entry_id",""));
                    Log.e("vdsbvsva", params.toString());
                    HttpUtil.post(url,params,new AsyncHttpResponseHandler(){

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            System.out.println("status---------------"+statusCode);
                            String data=new String(responseBody);
                            Log.e("fdscscddd",data);
                            try {
                                JSONObject obj=new JSONObject(data);
                                // On status 200 the "info" field holds a JSON string, not an
                                // object, with the signed payment fields. It is parsed again and
                                // passed to wxPay in that method's argument order.
                                if (obj.getInt("status")==200) {
                                    JSONObject obj2=new JSONObject(obj.getString("info"));
                                    String appid=obj2.getString("appid");
                                    String partnerid=obj2.getString("partnerid");
                                    String prepayid=obj2.getString("prepayid");
                                    String _package=obj2.getString("package");
                                    String noncestr=obj2.getString("noncestr");
                                    String timestamp=obj2.getString("timestamp");
                                    String sign=obj2.getString("sign");
                                    wxPay(appid, partnerid, prepayid,  noncestr, timestamp, _package, sign);
                                } else {
                                    // The server's own message is shown as the toast.
                                    tip=obj.getString("msg");
                                    Message message=new Message();
                                    message.what=TIP;
                                    handler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                tip="下单失败，请重试";
                                handler.sendEmptyMessage(TIP);
                            }

                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            error.printStackTrace();
                            tip="下单失败，请重试";
                            handler.sendEmptyMessage(TIP);
                        }
                    });
                }
            }else{
                Message message=new Message();
                message.what=3;
                handler.sendMessage(message);
            }

        }
        /**
         * 关闭软键盘
         * @param edit
         */
        public void closeKeyBoard(EditText edit){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }

    /**
     * Copies the signed order fields into a PayReq unchanged. The signature covers them, so none
     * may be changed here.
     */
    public void wxPay(String appId,String partnerId,String prepayId,String nonceStr,String timeStamp,String packageValue,String sign){
        PayReq req = new PayReq();
        req.appId			= appId;			// 应用APPID
        req.partnerId		= partnerId;		// 商户号
        req.prepayId		= prepayId;								// 预支付订单号
        req.nonceStr		= nonceStr;								// 随机字符串
        req.timeStamp		= timeStamp;							// 时间戳
        req.packageValue	= packageValue;
        req.sign			= sign;								// 签名
        req.extData			= "app data";
        toPlay(req);
    }
    public void toPlay(PayReq req){
        // Registers with the appid from the order before sending, so the request goes out under
        // the same app the order was signed for.
        iwxapi.registerApp(req.appId);
        iwxapi.sendReq(req);
    }
    BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the add-photo button again when another screen sends "image.show".
            if (intent.getAction().equals("image.show")) {
                imageView.setVisibility(View.VISIBLE);
            }
            if(intent.getAction().equals("android.wx.pay")){
                // Payment results for other screens share this action, so only type "6", set in
                // commit, is handled here.
                String payType=sp.getString("wx_pay_type","");
                String status=intent.getStringExtra("status");
                loading.setVisibility(View.GONE);
                if(payType.equals("6")){
                    if(status.equals("success")){
                        // After a successful payment, this tells other screens to refresh the
                        // entry and then closes this screen.
                        sendToUpdate();
                        Toast.makeText(context,"支付成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else if(status.equals("cancel")){
                        Toast.makeText(context,"已取消",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context,"不知原因",Toast.LENGTH_SHORT).show();
                    }
                    // Stops the upload thread. newThread is set only by the commit button, which
                    // also starts this payment flow.
                    newThread.interrupt();
                    hideLoading();
                }
            }
        }};

    /**
     * Hides the overlay and also discards the cached draft, so every error path that calls this
     * loses the saved text and photos.
     */
    public void hideLoading(){
        aCache.remove("text_task");
        aCache.remove("photos_list");
        loading.setVisibility(View.GONE);
    }
    public void sendToUpdate(){
        Intent intent=new Intent();
        // Receivers of "android.fc.update.now" get the stored entry_id under "entryIdShow".
        intent.putExtra("entryIdShow",sp.getString("entry_id",""));
        intent.setAction("android.fc.update.now");
        sendBroadcast(intent);
    }
    /**
     * Writes each selected photo, shrunk by ratio to 750 pixels wide and saved as JPEG at quality
     * 75, to KSY/Camera/<index>.jpg on external storage, and records the paths in order in
     * filePlaces. Files are named by index, so each run overwrites the files from the run before.
     */
    public void getJsonString() {
        filePlaces.clear();
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            for (int k = 0; k < selectedPhotos.size(); k++) {
                imagePath=Environment.getExternalStorageDirectory().getAbsolutePath()+ "/KSY/Camera/"+k+".jpg";
                File myCaptureFile = new File(imagePath);
                bitmap=ratio(selectedPhotos.get(k),750);
                // The path is added before writing, so the upload list keeps one entry per photo
                // even when writing fails.
                filePlaces.add(imagePath);
                try {
                    File path=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/KSY/Camera");
                    // The folder is created only when it is missing. FileOutputStream creates the
                    // file itself if it doesn't exist.
                    if(!path.exists()){
                        path.mkdirs();
                        if(!myCaptureFile.exists()){
                            myCaptureFile.createNewFile();
                        }
                    }
                    FileOutputStream outputStream = new FileOutputStream(myCaptureFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                    outputStream.flush();
                    outputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (String string : filePlaces) {
                System.out.println("path----" + string);
            }
        }
    }

}
