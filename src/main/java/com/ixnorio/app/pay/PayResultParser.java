/*
 * Pulls only the resultStatus value out of the Alipay result string, leaving it null when the
 * string is empty or has no such part.
 */
package com.ixnorio.app.pay;

import android.text.TextUtils;

/**
 * 解析支付宝返回的结果串：resultStatus={…};memo={…};result={…}
 */
public class PayResultParser {
    private String resultStatus;

    public PayResultParser(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                // Takes the text between the opening brace and the last closing brace; e.g.
                // resultStatus={42} yields 42.
                resultStatus = resultParam.substring("resultStatus={".length(), resultParam.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
