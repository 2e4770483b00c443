/*
 * Read-only status code and message; built with the default constructor it keeps code 0 and a null
 * message.
 */
package com.ixnorio.app.mode;

/**
 * 返回结果外层的meta数据：状态码和提示信息
 */
public class MetaMode {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
