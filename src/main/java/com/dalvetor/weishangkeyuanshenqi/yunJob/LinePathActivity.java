/*
 * Collects a handwritten signature on a LinePathView and, on save, writes it as a PNG file at
 * path. The caller learns the outcome from the result code: 100 after a successful save, 50
 * otherwise.
 */
package com.dalvetor.weishangkeyuanshenqi.yunJob;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;
import com.dalvetor.weishangkeyuanshenqi.yunJob.view.LinePathView;

import java.io.IOException;

public class LinePathActivity extends Activity {

    /**
     * Fixed file in the camera folder of external storage, used by every save.
     */
    public static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/qianming222.png";


    @BindView(R.id.view)
    LinePathView mPathView;
    @BindView(R.id.clear1)
    ImageView mClear;
    @BindView(R.id.save1)
    TextView mSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_path);
        ButterKnife.bind(this);
        // Default result, so leaving by back or by the close button without saving reports 50.
        setResult(50);
        ToastUtil.showToast(getBaseContext(), "请您签名");
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If nothing was drawn, nothing is written and only a toast is shown.
                if (mPathView.getTouched()) {
                    try {
                        mPathView.save(path, true, 10);
                        setResult(100);
                        finish();
                    } catch (IOException e) {
                        // On a write failure the screen stays open and the result stays 50.
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), "签名保存失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "您没有签名~", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button closes the screen without saving, so the caller sees result 50.
                finish();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
