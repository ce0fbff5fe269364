package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * App settings sent at start: the offered languages and the update prompt.
 */
public class AppSettingDetailResponse {

    @SerializedName("lang")
    private List<Language> lang = new ArrayList<>();
    @SerializedName("is_open_update_dialog")
    private boolean openUpdateDialog;
    @SerializedName("is_force_update")
    private boolean forceUpdate;
    @SerializedName("version_code")
    private String versionCode;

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
}
