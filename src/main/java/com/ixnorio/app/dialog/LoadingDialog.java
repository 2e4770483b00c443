/*
 * Builds its layout in code rather than from a resource: a centred row holding a spinner and a
 * message. It is created through createDialog, and setMessage hides the text when it is empty.
 */
package com.ixnorio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：进度圈和提示文字
 */
public class LoadingDialog extends Dialog {
    private TextView messageTextView;

    LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, so how large it looks depends on screen density.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        messageTextView = new TextView(context);
        layout.addView(messageTextView);
        setContentView(layout);
        // Touches outside do not close it; the back key still can, since cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog createDialog(Context context) {
        return new LoadingDialog(context);
    }

    public void setMessage(String msg) {
        messageTextView.setText(msg);
        messageTextView.setVisibility(TextUtils.isEmpty(msg) ? TextView.GONE : TextView.VISIBLE);
    }
}
