/*
 * A title-less confirmation dialog built through createDialog and set up with chained setters that
 * each return the dialog. Confirm runs the callback and leaves closing to it, while cancel, or
 * confirm with no callback set, dismisses the dialog. The getters expose the icon, message and
 * confirm views for styling beyond the setters.
 */
package com.ixnorio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.callback.ActionCallback;

/**
 * 确认对话框：图标、可选标题、提示文字、确定和取消按钮；确定交给回调，取消关闭对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private ImageView iconImageView;
    private TextView titleTextView;
    private TextView messageTextView;
    private Button confirmButton;
    private ActionCallback callback;

    /**
     * Package-private, so code outside this package goes through createDialog.
     */
    ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        iconImageView = (ImageView) findViewById(R.id.icon_imageView);
        titleTextView = (TextView) findViewById(R.id.title_textView);
        messageTextView = (TextView) findViewById(R.id.message_textView);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    public static ConfirmDialog createDialog(Context context) {
        return new ConfirmDialog(context);
    }

    public ConfirmDialog setIcon(int resId) {
        // The resource is set as the view's background, not its image source.
        iconImageView.setBackgroundResource(resId);
        return this;
    }

    public ConfirmDialog setTitleText(String title) {
        titleTextView.setText(title);
        // A null or empty title hides the title view completely, so it takes no space in the
        // layout.
        titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessageText(String msg) {
        messageTextView.setText(msg);
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public ConfirmDialog setCallback(ActionCallback callback) {
        this.callback = callback;
        return this;
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public TextView getMessageTextView() {
        return messageTextView;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    @Override
    public void onClick(View v) {
        // Confirm does not dismiss here; the callback has to close the dialog itself if it should
        // go away.
        if (v == confirmButton && callback != null) {
            callback.onAction();
        } else {
            dismiss();
        }
    }
}
