/*
 * Holds server-supplied settings: update info (forced flag, version name, update URL and
 * description) and several web page URLs. One shared instance comes from getInstance, and parse
 * fills it from a response. Until then the getters return null or false, and each later parse call
 * overwrites every field.
 */
package com.ixnorio.app.util;

import org.json.JSONObject;

public class AppConfig {

    private boolean forciblyUpdate;

    private String contactsUrl;

    private String versionName;

    private String updateUrl;
    private String updateDesc;

    private String openCityUrl;
    private String aboutUsUrl;
    private String commonProblemUrl;

    private String indexProblemUrl;
    private String hireProblemUrl;

    /**
     * Package-private so that the one instance is created by AppConfigHolder.
     */
    AppConfig() {
    }

    public static AppConfig getInstance() {
        return AppConfigHolder.instance;
    }

    /**
     * Requires both the "basicInfo" and "version" objects. optJSONObject yields null for a missing
     * one, and the first read from it throws NullPointerException. Missing string keys become
     * empty strings, and a missing "isForcibly" becomes false.
     */
    public void parse(JSONObject data) {
        JSONObject baseObject = data.optJSONObject("basicInfo");
        JSONObject verObject = data.optJSONObject("version");
        forciblyUpdate = verObject.optBoolean("isForcibly");
        contactsUrl = baseObject.optString("contacts_url");

        versionName = verObject.optString("version");
        updateUrl = verObject.optString("update_url");
        updateDesc = verObject.optString("desc");
        openCityUrl = baseObject.optString("open_city_url");
        aboutUsUrl = baseObject.optString("about_us_url");
        commonProblemUrl = baseObject.optString("common_problem_url");

        indexProblemUrl = baseObject.optString("index_problem_url");
        hireProblemUrl = baseObject.optString("hire_problem_url");
    }

    public String getOpenCityUrl() {
        return openCityUrl;
    }

    public String getAboutUsUrl() {
        return aboutUsUrl;
    }

    public String getCommonProblemUrl() {
        return commonProblemUrl;
    }

    public String getContactsUrl() {
        return contactsUrl;
    }

    public boolean isForciblyUpdate() {
        return forciblyUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getIndexProblemUrl() {
        return indexProblemUrl;
    }

    public String getHireProblemUrl() {
        return hireProblemUrl;
    }
}
