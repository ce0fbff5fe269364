/*
 * Gson reads the login reply into read-only fields: success, a message code, an error code and the
 * user.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.UserDetail;

/**
 * Reply of log in: the user on success, or an error code.
 */
public class UserDataResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private int message;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * Null when the key is absent; the UserDetail inside carries the server token through
     * getServerToken.
     */
    @SerializedName("user")
    private UserDetail user;

    public boolean isSuccess() {
        return success;
    }

    public int getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public UserDetail getUser() {
        return user;
    }
}
