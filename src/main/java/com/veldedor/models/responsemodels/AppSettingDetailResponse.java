/*
 * Gson reads the app settings reply into read-only fields: the language list, two update flags, a
 * version code string and three login-method flags.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * App settings sent at start: the offered languages, the update prompt and how users log in.
 */
public class AppSettingDetailResponse {

    /**
     * Starts empty, so getLang returns an empty list when the lang key is absent.
     */
    @SerializedName("lang")
    private List<Language> lang = new ArrayList<>();
    /**
     * The two update flags come from separate keys, and both read as false when missing.
     */
    @SerializedName("is_open_update_dialog")
    private boolean openUpdateDialog;
    @SerializedName("is_force_update")
    private boolean forceUpdate;
    /**
     * The version code arrives as a String, so the caller must parse it before comparing it with a
     * numeric app version.
     */
    @SerializedName("version_code")
    private String versionCode;
    /**
     * These are three independent flags, and nothing in the class stops all three from being
     * false.
     */
    @SerializedName("is_login_by_email")
    private boolean loginByEmail;
    @SerializedName("is_login_by_phone")
    private boolean loginByPhone;
    @SerializedName("is_login_by_social")
    private boolean loginBySocial;

    public List<Language> getLang() {
        return lang;
    }

    public boolean isOpenUpdateDialog() {
        return openUpdateDialog;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isLoginByEmail() {
        return loginByEmail;
    }

    public boolean isLoginByPhone() {
        return loginByPhone;
    }

    public boolean isLoginBySocial() {
        return loginBySocial;
    }
}
