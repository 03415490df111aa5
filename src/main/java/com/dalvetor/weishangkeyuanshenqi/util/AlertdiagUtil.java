package com.dalvetor.weishangkeyuanshenqi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An edit dialog for one text field: it starts with the field's text, and OK writes the typed text
 * back into the field and tells the listener (one for the app, set on any instance).
 */
public class AlertdiagUtil {

    public interface OnAlertDiagListener {
        void onCompleted();
    }

    private static OnAlertDiagListener listener;

    public void setOnAlertDiagListener(OnAlertDiagListener l) {
        listener = l;
    }

    public static void showAlertdiag(Context context, TextView textView, String title) {
        showAlertdiag(context, textView, title, 0, false);
    }

    /** maxLength 0 = no limit. */
    public static void showAlertdiag(Context context, final TextView textView, String title, int maxLength, boolean multiLine) {
        final EditText et = new EditText(context);
        et.setText(textView.getText());
        et.setSingleLine(!multiLine);
        if (maxLength > 0) {
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(et)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textView.setText(et.getText().toString().trim());
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }
                })
                .show();
    }
}
