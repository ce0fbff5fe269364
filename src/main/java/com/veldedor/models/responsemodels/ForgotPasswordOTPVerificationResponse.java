/*
 * Gson reads the OTP check reply into read-only fields: success, errorCode, a user id and a server
 * token.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the OTP check: the user id and the token the password reset needs.
 */
public class ForgotPasswordOTPVerificationResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("id")
    private String id;
    /**
     * Null when server_token is absent, so check success before using it.
     */
    @SerializedName("server_token")
    private String serverToken;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getId() {
        return id;
    }

    public String getServerToken() {
        return serverToken;
    }
}
