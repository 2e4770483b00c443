/*
 * Holds one past trip as read from a JSON object: the constructor copies id, start time, start and
 * end station and status, and the setters let callers overwrite them later. Every field is read
 * with an opt method, so missing keys give empty strings and a status of 0 instead of an
 * exception.
 */
package com.ixnorio.app.mode;

import org.json.JSONObject;

public class HistoryTripInfo {
    private String id;
    private String startTime;
    private  String startStation;
    private  String endStation;

    /**
     * Taken from the JSON status number as is; a missing key reads as 0.
     */
    private int status;

    public HistoryTripInfo(JSONObject jo){
        this.id = jo.optString("id");
        this.startTime = jo.optString("startTime");
        this.startStation = jo.optString("startStation");
        this.endStation = jo.optString("endStation");
        this.status = jo.optInt("status");
    }

    public String getEndStation() {
        return endStation;
    }

    public String getId() {
        return id;
    }

    public String getStartStation() {
        return startStation;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
