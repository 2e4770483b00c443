/*
 * Copies one deposit record's JSON object into five string fields once, in the constructor, and
 * exposes them through getters.
 */
package com.ixnorio.app.mvp.model;

import org.json.JSONObject;

/**
 * 押金明细条目
 */
public class BailItem {
    private String line;
    private String status;
    private String time;
    private String amount;
    private String type;

    /**
     * Absent keys become empty strings.
     */
    public BailItem(JSONObject jo) {
        // optString turns numbers into text, so an amount of 12.5 in the JSON reads back as
        // "12.5".
        this.line = jo.optString("line");
        this.status = jo.optString("status");
        this.time = jo.optString("time");
        this.amount = jo.optString("amount");
        this.type = jo.optString("type");
    }

    public String getLine() {
        return line;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
