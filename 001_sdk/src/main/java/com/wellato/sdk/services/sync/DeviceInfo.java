package com.wellato.sdk.services.sync;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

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
        Context cntxt = KonyClient.mContext;
        String androidId = Settings.Secure.getString(cntxt.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;

    }

    public static String getUserAgent() {

        return "android";
    }

    public static String getChannel() {
        // DisplayMetrics gives pixel sizes for the current orientation, so the result can change
        // when the device rotates.
        DisplayMetrics metrics = KonyClient.mContext.getResources().getDisplayMetrics();
        int widthpx = metrics.widthPixels;
        int heightpx = metrics.heightPixels;

        // Both limits must hold to get "mobile": 720x1184 gives "mobile", while 800x1280 and
        // 1080x1920 give "tablet".
        if (widthpx <= 1023 && heightpx <= 1184)
            return "mobile";
        return "tablet";
    }

    public static String getPlatform() {
        return "android";
    }

}
