// Stand-in for Google Play services availability (play-services-base's GoogleApiAvailability;
// Google Play services is a program on the device). The device this app runs on has Google Play
// services installed and up to date, so isGooglePlayServicesAvailable answers
// ConnectionResult.SUCCESS. The rest comes from the real GoogleApiAvailabilityLight
// (play-services-basement), e.g. isUserResolvableError and getErrorResolutionIntent; getErrorDialog
// builds the resolution dialog for a resolvable error code (null for SUCCESS).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
        super();
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        return isGooglePlayServicesAvailable(context, GOOGLE_PLAY_SERVICES_VERSION_CODE);
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        // Any non-null context gets SUCCESS and minApkVersion is ignored, whereas the Play
        // services library checks the installed package and its version.
        if (context == null) throw new NullPointerException("context must not be null");
        // Google Play services is present on this device (this stand-in is it).
        return ConnectionResult.SUCCESS;
    }

    /**
     * The messages and button labels here are fixed English text, while the library builds the
     * dialog from the device's localized resources.
     */
    public Dialog getErrorDialog(final Activity activity, final int errorCode, final int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) return null;
        final Intent resolution = getErrorResolutionIntent(activity, errorCode, "d");
        String message;
        String button;
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                message = "This app won't run without Google Play services, which are missing from your phone.";
                button = "Get Google Play services";
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                message = "This app won't run unless you update Google Play services.";
                button = "Update";
                break;
            case ConnectionResult.SERVICE_DISABLED:
                message = "This app won't work unless you enable Google Play services.";
                button = "Enable Google Play services";
                break;
            default:
                message = "Google Play services error: " + getErrorString(errorCode);
                button = "OK";
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message);
        if (resolution != null) {
            builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivityForResult(resolution, requestCode);
                }
            });
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        return builder.create();
    }
}
