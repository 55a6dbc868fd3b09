/*
 * Collects app and device details into a DeviceInfo: createDeviceInfo calls each helper once and
 * passes its result to the matching setter. Values come from the package manager, Build constants
 * and display metrics, while the SDK version and device type code are fixed strings. The jailbreak
 * flag is true if either a build-tag check or a check for one fixed file path succeeds.
 */
package com.lantefen.mobil.bexflowsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.DeviceInfo;

import java.io.File;

public class DeviceInfoProvider {

    private static String getAppVersion(Context context) {
        String versionName = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null", so the method returns
            // null only when the package lookup fails.
            versionName = String.valueOf(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("", e.getMessage());
        }

        return versionName;
    }

    private static boolean isTestBuild() {
        String tags = Build.TAGS;
        // True only for builds whose tags include test-keys; a null TAGS value counts as false.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }

        return false;
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return "Flow - " + packageManager.getApplicationLabel(applicationInfo);
    }

    private static boolean hasSystemAppFile() {
        try {
            // Any exception from the file check is logged and treated as the file being absent.
            if ((new File("/system/app/BEXApplication.apk")).exists())
                return true;
        } catch (Exception e) {
            Log.d("BEXFlow", "check root error");
        }
        return false;
    }

    public static DeviceInfo createDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAppName(getAppName(context));
        deviceInfo.setAppVersion(getAppVersion(context));
        deviceInfo.setSdkVersion(getSdkVersion());
        deviceInfo.setDeviceOs(getDeviceOs());
        deviceInfo.setDeviceType(getDeviceType());
        deviceInfo.setDeviceTypeCode(getDeviceTypeCode());
        deviceInfo.setScreenDensity(getScreenDensity(context));
        deviceInfo.setJailbreak(isJailbroken());
        return deviceInfo;
    }

    private static String getDeviceOs() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceTypeCode() {
        return "3";
    }

    private static String getScreenDensity(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Maps density to a code from 1 to 5 by lower bounds: for example, 2.625 meets 2 but not 3
        // and gives 4, while 0.75 falls to 1.
        if (density >= 3) {
            return "5";
        } else if (density >= 2) {
            return "4";
        } else if (density >= 1.5) {
            return "3";
        } else if (density >= 1) {
            return "2";
        } else {
            return "1";
        }
    }

    private static String getDeviceType() {
        return Build.MODEL;
    }

    private static String getSdkVersion() {
        return "1.0.5";
    }

    private static boolean isJailbroken() {
        return isTestBuild() || hasSystemAppFile();
    }
}
