/*
 * Prompts for an app update in a title-less dialog and reports the user's choice to a
 * ResultCallback. setContent should run before the dialog is shown, since it fills the text and,
 * through force, decides both whether the later button appears and whether clicks close the
 * dialog.
 */
package com.ixnorio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.callback.ResultCallback;

/**
 * 版本更新对话框：立即更新回调成功，以后再说回调失败；强制更新时不给“以后再说”
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private TextView contentTextView;
    private View laterButton;
    private ResultCallback callback;
    private boolean force;

    UpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        contentTextView = (TextView) findViewById(R.id.content_textView);
        laterButton = findViewById(R.id.later_button);
        laterButton.setOnClickListener(this);
        findViewById(R.id.update_button).setOnClickListener(this);
    }

    public static UpdateDialog create(Context context) {
        return new UpdateDialog(context);
    }

    public void setContent(String desc, boolean force) {
        // onClick reads this flag to decide whether to dismiss, so it must be set before the user
        // can click.
        this.force = force;
        contentTextView.setText(desc);
        laterButton.setVisibility(force ? View.GONE : View.VISIBLE);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // 强制更新时对话框留着，直到用户真的去更新
        if (!force) {
            dismiss();
        }
        // With no callback, a click in a non-forced dialog just closes it, and in a forced one
        // nothing happens.
        if (callback == null) {
            return;
        }
        // Any view other than the later button counts as update; here that is only the update
        // button.
        if (v == laterButton) {
            callback.onFailure();
        } else {
            callback.onSuccess();
        }
    }
}
