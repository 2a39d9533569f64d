package com.wellato.sdk.services.sync;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.wellato.sdk.client.KonyClient;

/**
 * Only static helpers. It extends nothing: Context.getDeviceId() (API 34) would clash with the
 * static getDeviceId() here.
 */
class DeviceInfo {

    public static String getOS() {
        return "android";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId() {
        // KonyClient.mContext must be set before this is called, or the call fails with a
        // NullPointerException.
        Context context = KonyClient.mContext;
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    public static String getUserAgent() {

        return "android";
    }

    public static String getChannel() {
        // The smallest width in density-independent pixels is the same in both orientations and
        // on any pixel density: phones stay below 600dp, tablets reach it.
        Configuration configuration = KonyClient.mContext.getResources().getConfiguration();

        if (configuration.smallestScreenWidthDp < 600)
            return "mobile";
        return "tablet";
    }

    public static String getPlatform() {
        return "android";
    }

}
