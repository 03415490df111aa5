/*
 * Screen where a task text is written and photos are chosen, then sent as one multipart request.
 * The add icon opens PhotoPicker with the current selection, and its result replaces
 * selectedPhotos, which the grid adapter reads directly. publish checks the title and photos, adds
 * ids from the default SharedPreferences and each file as img0, img1 and so on, and disables the
 * button during the upload. On a JSON status of 200 it broadcasts android.yunjob_list_updata and
 * closes the screen.
 */
package com.dalvetor.weishangkeyuanshenqi.yunJob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker.PhotoAdapter;
import com.dalvetor.weishangkeyuanshenqi.wxPhotoPicker.PhotoPicker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 公司所有者发布今日任务: 写内容, 选图片 (最多 9 张, 可拍照), 发布时连同图片上传;
 * 成功后通知今日任务刷新 (android.yunjob_list_updata) 并关闭
 */
public class SelectPhotoActivity extends Activity implements View.OnClickListener {

    /**
     * Read from the launching Intent; 0 when the extra is missing.
     */
    private int company_id;
    private EditText et_title;
    private Button btn_publish;
    /**
     * This same instance goes to PhotoAdapter and to the picker builder, so it is changed in place
     * with clear and addAll rather than reassigned.
     */
    private final ArrayList<String> selectedPhotos = new ArrayList<String>();
    private PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        company_id = getIntent().getIntExtra("company_id", 0);
        et_title = (EditText) findViewById(R.id.et_task_title);
        btn_publish = (Button) findViewById(R.id.btn_publish_task);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_selected);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PhotoAdapter(this, selectedPhotos);
        rv.setAdapter(photoAdapter);
        findViewById(R.id.iv_add_photo).setOnClickListener(this);
        findViewById(R.id.tv_select_back).setOnClickListener(this);
        btn_publish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_photo:
                // The current selection is passed in so the picker opens with it checked, and
                // those photos count toward the limit of 9.
                PhotoPicker.builder().setPhotoCount(9).setShowCamera(true).setSelected(selectedPhotos).start(this);
                break;
            case R.id.tv_select_back:
                finish();
                break;
            case R.id.btn_publish_task:
                publish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's full selection replaces the old one, so photos unchecked there are removed
        // here too.
        if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            selectedPhotos.clear();
            selectedPhotos.addAll(data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS));
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void publish() {
        // Trimming makes a title of only spaces count as empty.
        String title = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, "请填写任务内容");
            return;
        }
        if (selectedPhotos.isEmpty()) {
            ToastUtil.showToast(this, "请选择图片");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("company_id", company_id);
        // Empty strings are sent when no user id or name is stored.
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(this).getString("userId", ""));
        params.put("name", PreferenceManager.getDefaultSharedPreferences(this).getString("userName", ""));
        params.put("title", title);
        try {
            // Keys are numbered from 0 in selection order, so three photos become img0, img1 and
            // img2.
            for (int i = 0; i < selectedPhotos.size(); i++) {
                // RequestParams.put with a File throws FileNotFoundException for a missing file,
                // which stops the whole publish before any request is sent.
                params.put("img" + i, new File(selectedPhotos.get(i)));
            }
        } catch (FileNotFoundException e) {
            ToastUtil.showToast(this, "图片不存在");
            return;
        }
        // Disabled before posting so a second tap cannot send the same task twice; both callbacks
        // enable it again.
        btn_publish.setEnabled(false);
        HttpUtil.post("https://api.cloudwork.example/api/cloud/task/create/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                btn_publish.setEnabled(true);
                try {
                    // onSuccess means only an HTTP success code; the server's own status field
                    // decides the outcome, and its msg is shown when that is not 200.
                    JSONObject obj = new JSONObject(new String(responseBody));
                    if (obj.getInt("status") == 200) {
                        ToastUtil.showToast(SelectPhotoActivity.this, "发布成功");
                        sendBroadcast(new Intent("android.yunjob_list_updata"));
                        finish();
                    } else {
                        ToastUtil.showToast(SelectPhotoActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or lacks status or msg, ends here.
                    ToastUtil.showToast(SelectPhotoActivity.this, "发布失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                btn_publish.setEnabled(true);
                ToastUtil.showToast(SelectPhotoActivity.this, "网络请求失败");
            }
        });
    }
}
