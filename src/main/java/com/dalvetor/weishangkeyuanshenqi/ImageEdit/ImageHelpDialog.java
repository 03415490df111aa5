/*
 * Shows the help layout in a dialog without a title bar; tapping the help text closes it.
 */
package com.dalvetor.weishangkeyuanshenqi.ImageEdit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;

/**
 * 图片编辑的使用说明, 点一下关闭
 */
public class ImageHelpDialog extends Dialog {

    public ImageHelpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_help_dialog);
        TextView text = (TextView) findViewById(R.id.help_text);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
