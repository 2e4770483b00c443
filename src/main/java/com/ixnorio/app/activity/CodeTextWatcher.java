/*
 * Watches the verification-code field on the login screen and enables the login button only when
 * the code has 4 characters and the phone field holds 11. It swaps the button background to match.
 */
package com.ixnorio.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixnorio.app.R;

class CodeTextWatcher implements TextWatcher {

    final LoginActivity activity;

    CodeTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //只有在手机号11位且输入验证码4位后才显示登录
        if (s != null && s.length() == 4 && activity.phoneEditText.getText().toString().length() ==
                11) {
            activity.loginButton.setEnabled(true);
            activity.loginButton.setBackgroundResource(R.drawable.shape_blue_button_corner);
        } else {
            activity.loginButton.setEnabled(false);
            activity.loginButton.setBackgroundResource(R.drawable.shape_white_green_color);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
