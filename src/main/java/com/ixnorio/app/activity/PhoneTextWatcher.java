/*
 * Watches the phone field on the login screen. Exactly 11 characters enable the get-code control,
 * and also the login button if the code field already holds 4 characters. Any other length
 * disables both and restores the inactive button background.
 */
package com.ixnorio.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixnorio.app.R;

class PhoneTextWatcher implements TextWatcher {

    final LoginActivity activity;

    PhoneTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.length() == 11) {
            activity.validateTextView.setEnabled(true);
            // With 11 digits and a code of another length, the login button is left unchanged
            // here.
            if (activity.codeEditText.getText().toString().length() == 4) {
                //验证码已输入4位，可以登录
                activity.loginButton.setEnabled(true);
                activity.loginButton.setBackgroundResource(R.drawable.shape_blue_button_corner);
            }
        } else {
            activity.validateTextView.setEnabled(false);
            activity.loginButton.setEnabled(false);
            activity.loginButton.setBackgroundResource(R.drawable.shape_white_green_color);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
