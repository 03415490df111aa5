/*
 * Loads one article template from the server, shows its blocks in a RecyclerView and saves the
 * edited result. onCreate wires the views and calls loadTemplate. Until that answer arrives,
 * article is null, the list is empty, and title and submit clicks do nothing. Text edits go
 * straight into the blocks through a watcher; an image tap starts the album picker, and
 * onActivityResult writes the chosen file path into the tapped block. save serializes the article,
 * replaces local paths with base64 images in the copy only, posts it, and on success hands bf_id
 * back to the caller.
 */
package com.dalvetor.weishangkeyuanshenqi.beautyArticle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.beautyArticle.bean.CreatBean;
import com.dalvetor.weishangkeyuanshenqi.beautyArticle.bean.EditBean;
import com.dalvetor.weishangkeyuanshenqi.beautyArticle.bean.MeiPianEdit;
import com.dalvetor.weishangkeyuanshenqi.common.BaseActivity;
import com.dalvetor.weishangkeyuanshenqi.util.HttpUtil;
import com.dalvetor.weishangkeyuanshenqi.util.showImage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.request.AlbumRequest;

import org.apache.http.Header;

import java.io.File;
import java.util.List;

/**
 * "美文" 编辑: 打开第 select_position 个模板 (文章: 标题, 文字段与图片段), 用户改标题 (点标题栏)、改文字、
 * 点图片换成自己的照片, 点提交把文章存到服务器 (新选的照片以 base64 data URI 随文章一起上传).
 * 文字段 (CreatBean.type 1) 的 para: color "#RRGGBB", align left/center/right, size (sp), thickness "bold",
 * slope "italic"; 图片段 type 2 用 url.
 */
public class EditArticleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The template is fetched with GET; the article is saved with a POST to SAVE_URL.
     */
    private static final String TEMPLATE_URL = "https://api.service.example/api/beautiful/article/template/";
    private static final String SAVE_URL = "https://api.service.example/api/beautiful/article/save/";
    /**
     * Request code used to recognize the album picker's result in onActivityResult.
     */
    private static final int REQ_PICK = 301;

    @BindView(R.id.article_list)
    RecyclerView articleList;
    @BindView(R.id.iv_finish)
    ImageView iv_finish;
    @BindView(R.id.ib_sub)
    ImageButton submite;
    @BindView(R.id.tv_article_title)
    TextView tv_article_title;
    @BindView(R.id.tv_number_creat)
    TextView tv_number_creat;
    @BindView(R.id.tv_time_creat)
    TextView tv_time_creat;
    @BindView(R.id.ll_numberTotal)
    RelativeLayout ll_number_creat;
    @BindView(R.id.ll_title)
    LinearLayout ll_title;
    @BindView(R.id.loading_video)
    RelativeLayout loading_video;

    /**
     * Null until a template with content has loaded; onClick and the adapter both rely on that to
     * stay inert before then.
     */
    private EditBean article;
    private BlockAdapter adapter;
    /**
     * Index of the image block waiting for a picked photo; -1 means no pick is pending, and
     * results are ignored while it is negative.
     */
    private int pickPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_article);
        ButterKnife.bind(this);
        articleList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlockAdapter();
        articleList.setAdapter(adapter);
        iv_finish.setOnClickListener(this);
        submite.setOnClickListener(this);
        ll_title.setOnClickListener(this);
        // A missing extra gives 0, which opens the first template.
        loadTemplate(getIntent().getIntExtra("select_position", 0));
    }

    private void loadTemplate(int position) {
        loading_video.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("mark", "ksy");
        params.put("select_position", position);
        HttpUtil.get(TEMPLATE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loading_video.setVisibility(View.GONE);
                EditBean bean = new Gson().fromJson(new String(responseBody), EditBean.class);
                // A response without data or content is rejected here, so later code can index
                // article.data.content without null checks.
                if (bean == null || bean.data == null || bean.data.content == null) {
                    showToast("模板加载失败");
                    return;
                }
                article = bean;
                tv_article_title.setText(bean.data.title);
                // A null read_num is shown as 0, giving "阅读 0".
                tv_number_creat.setText("阅读 " + (bean.data.read_num == null ? "0" : bean.data.read_num));
                tv_time_creat.setText(bean.data.pub_time);
                // The whole list is refreshed because getItemCount goes from 0 to the block count.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loading_video.setVisibility(View.GONE);
                showToast("网络异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.ll_title:
                // Clicks on the title bar or submit before the template has loaded are ignored.
                if (article != null) {
                    editTitle();
                }
                break;
            case R.id.ib_sub:
                if (article != null) {
                    save();
                }
                break;
        }
    }

    private void editTitle() {
        final EditText input = new EditText(this);
        input.setText(article.data.title);
        new AlertDialog.Builder(this).setTitle("修改标题").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new title lives only in memory until save posts it.
                        article.data.title = input.getText().toString();
                        tv_article_title.setText(article.data.title);
                    }
                }).show();
    }

    /** 文章以 JSON 提交; 本地照片换成 data URI, 服务器存下后给出网址 */
    private void save() {
        // An empty title stops the save before anything is serialized or sent.
        if (TextUtils.isEmpty(article.data.title)) {
            showToast("请输入标题");
            return;
        }
        // Works on a JSON copy, so the local paths in article stay as they are and a retried save
        // encodes them again. The order of the list is preserved, so index i of content matches
        // index i of article.data.content.
        JsonObject data = new Gson().toJsonTree(article.data).getAsJsonObject();
        JsonArray content = data.getAsJsonArray("content");
        for (int i = 0; i < article.data.content.size(); i++) {
            String url = article.data.content.get(i).url;
            // A url not starting with http is a local file path set by onActivityResult. A null or
            // http url is sent unchanged, and so is a path whose file cannot be decoded.
            if (url != null && !url.startsWith("http")) {
                Bitmap b = BitmapFactory.decodeFile(url);
                if (b != null) {
                    // Example: a block whose url is a picked file path is sent as
                    // "data:image/png;base64," followed by the encoded bitmap.
                    content.get(i).getAsJsonObject().addProperty("url", "data:image/png;base64," + showImage.bitmapToBase64(b));
                }
            }
        }
        RequestParams params = new RequestParams();
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(this).getString("userId", ""));
        // The whole article goes as one JSON string in the content form field.
        params.put("content", data.toString());
        loading_video.setVisibility(View.VISIBLE);
        // Submit stays disabled while a save is in flight, so only one request runs at a time;
        // both callbacks enable it again.
        submite.setEnabled(false);
        HttpUtil.post(SAVE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loading_video.setVisibility(View.GONE);
                submite.setEnabled(true);
                MeiPianEdit result = new Gson().fromJson(new String(responseBody), MeiPianEdit.class);
                // Only status 200 counts as saved; any other status keeps the screen open for a
                // retry.
                if (result != null && result.status == 200) {
                    showToast("保存成功");
                    // The saved article's bf_id is returned to the calling screen.
                    setResult(RESULT_OK, new Intent().putExtra("bf_id", result.data.bf_id));
                    finish();
                } else {
                    showToast("保存失败，请重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loading_video.setVisibility(View.GONE);
                submite.setEnabled(true);
                showToast("保存失败，请重试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results that arrive with no pending pick, are ignored.
        if (requestCode != REQ_PICK || pickPosition < 0) {
            return;
        }
        // The picker is built with asSingle(true), so only the single-file callback does work and
        // the list callback is left empty.
        MediaPicker.onMediaResult(resultCode, data, new com.tk.mediapicker.callback.Callback() {
            @Override
            public void onComplete(File file) {
                // The absolute path is stored as the block's url; binding decodes it from disk,
                // and save turns it into base64.
                article.data.content.get(pickPosition).url = file.getAbsolutePath();
                adapter.notifyItemChanged(pickPosition);
            }

            @Override
            public void onComplete(List<File> list) {
            }
        });
    }

    /**
     * Every para property is optional. A color or size that fails to parse is skipped, and the
     * view keeps whatever it showed before. Example: size "18" gives 18 sp.
     */
    private static void style(TextView text, CreatBean.Para para) {
        if (!TextUtils.isEmpty(para.color)) {
            try {
                text.setTextColor(Color.parseColor(para.color));
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (!TextUtils.isEmpty(para.size)) {
            try {
                text.setTextSize(Float.parseFloat(para.size));
            } catch (NumberFormatException ignored) {
            }
        }
        // Any align value other than "center" or "right", including null, falls back to left.
        text.setGravity("center".equals(para.align) ? Gravity.CENTER_HORIZONTAL
                : "right".equals(para.align) ? Gravity.RIGHT : Gravity.LEFT);
        // The flags are ORed, so "bold" together with "italic" gives BOLD | ITALIC, and neither
        // gives normal.
        int style = ("bold".equals(para.thickness) ? Typeface.BOLD : 0) | ("italic".equals(para.slope) ? Typeface.ITALIC : 0);
        text.setTypeface(Typeface.DEFAULT, style);
    }

    /** 文章的段落: 文字段可直接编辑, 图片段点一下换照片 */
    class BlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Zero blocks before the template loads, so the list stays empty instead of reading a
            // null article.
            return article == null ? 0 : article.data.content.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only type 2 is an image; every other type, including unknown ones, is shown as text.
            return article.data.content.get(position).type == 2 ? 2 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 2) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_article_image, parent, false)) {
                };
            }
            // The watcher is attached once per holder and writes to whatever block the holder
            // shows at that moment, found through getAdapterPosition.
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_article_text, parent, false)) {
            };
            ((EditText) holder.itemView.findViewById(R.id.article_text)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int p = holder.getAdapterPosition();
                    // The change is skipped while the holder has no adapter position, or when the
                    // block has no para to receive it.
                    if (p != RecyclerView.NO_POSITION && article.data.content.get(p).para != null) {
                        article.data.content.get(p).para.text = s.toString();
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            CreatBean block = article.data.content.get(position);
            if (getItemViewType(position) == 2) {
                ImageView image = (ImageView) holder.itemView.findViewById(R.id.article_image);
                // A local path is decoded straight from disk; an http url is loaded through
                // showImage with the kongbai placeholder.
                if (block.url != null && !block.url.startsWith("http")) {
                    image.setImageBitmap(BitmapFactory.decodeFile(block.url));
                } else {
                    showImage.show(block.url, image, true, true, R.drawable.kongbai);
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than captured at bind time, so
                        // it stays right after the list changes.
                        pickPosition = holder.getAdapterPosition();
                        MediaPicker.startRequest(new AlbumRequest.Builder(EditArticleActivity.this, REQ_PICK).needCrop(false)
                                .asSystem(false).asSingle(true).showCameraIndex(true).setCheckLimit(1).showVideoContent(false).build());
                    }
                });
            } else {
                EditText text = (EditText) holder.itemView.findViewById(R.id.article_text);
                if (block.para == null) {
                    // A text block without para gets an empty one, so the watcher has somewhere to
                    // store what the user types.
                    block.para = new CreatBean.Para();
                }
                text.setText(block.para.text);
                style(text, block.para);
            }
        }
    }
}
