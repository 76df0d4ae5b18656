/*
 * Implements both settings controller interfaces. attachActivity keeps the activity only through a
 * weak reference, and dispose drops it. The three text getters do not use that reference: each
 * queries the platform afresh on every call, logs any exception and falls back to an empty string,
 * so callers never get null.
 */
package app.base.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import app.settings.pages.SettingsController;
import app.settings.pages.VersionInfoController;
import app.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Base of the settings service: holds the main activity weakly and gives the version texts for
 * the About page. Each text is "" when it cannot be read.
 */
public class SettingsHelperBase implements SettingsController, VersionInfoController {
    public static final String TAG = "SettingsHelperBase";

    /**
     * Null until attachActivity runs and again after dispose; even when set, get() returns null
     * once the activity has been collected.
     */
    public WeakReference<Activity> activityRef;

    public void attachActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void dispose() {
        activityRef = null;
    }

    @Override
    public CharSequence versionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package without a versionName gives null here, and that case falls through to the
            // empty string.
            if (packageInfo.versionName != null)
                return packageInfo.versionName;
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        return "";
    }

    @Override
    public CharSequence buildNumber(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // API 28 and later report a 64-bit code through getLongVersionCode; older releases
            // only have the int versionCode, widened to long, so a code of 42 comes back as the
            // text 42 either way.
            long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
            return Long.toString(versionCode);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        return "";
    }

    /**
     * The device's ANDROID_ID.
     */
    @Override
    public CharSequence instanceNumber(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null)
                return id;
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        return "";
    }
}
