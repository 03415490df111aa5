/*
 * Dialog whose text box starts with the item's current watermark text; confirming with non-empty
 * trimmed text stores it on the item and refreshes the hosting screen's list.
 */
package com.dalvetor.weishangkeyuanshenqi.forwardVideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvetor.weishangkeyuanshenqi.R;

import java.util.List;

/**
 * 改写一条视频的水印文字: 输入框里是现在的文字, "确定" 把新文字存进 lists.get(position) 并刷新列表.
 */
public class ModifyWaterDialog extends AlertDialog {

    /**
     * position must be a valid index of lists, since the current text is read here while building
     * the dialog.
     */
    public ModifyWaterDialog(final Context context, final List<Thing> lists, final int position) {
        super(context);
        final EditText editText = new EditText(context);
        editText.setId(R.id.et_water);
        editText.setText(lists.get(position).getEt_water());
        // Cursor placed at the end so typing appends to the existing text.
        editText.setSelection(editText.getText().length());
        setTitle("改写水印");
        setView(editText);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = editText.getText().toString().trim();
                // Blank or whitespace-only input only shows a toast; the item keeps its old text.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(context, "水印不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                lists.get(position).setEt_water(text);
                // The list is refreshed only when the context is an Activity holding
                // video_watermarking_lv with a BaseAdapter; otherwise the new text is stored
                // without a redraw.
                if (context instanceof Activity) {
                    ListView list = (ListView) ((Activity) context).findViewById(R.id.video_watermarking_lv);
                    if (list != null && list.getAdapter() instanceof BaseAdapter) {
                        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                    }
                }
            }
        });
        // A null listener leaves the cancel button to close the dialog only.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
