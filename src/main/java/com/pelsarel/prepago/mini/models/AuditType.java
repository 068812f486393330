/*
 * Groups the audit types sent to the back end. AppInfo always records the OS marker, and records
 * the app version only when built from a Context.
 */
package com.pelsarel.prepago.mini.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelsarel.prepago.mini.utils.KeyDictionary;

/**
 * Audit data that travels with the requests and responses of the back end.
 */
public class AuditType {

    /**
     * What the back end needs to know of the app: its operating system and, when built from a
     * context, its version.
     */
    public static class AppInfo {
        private String os;
        private String versionName;
        private int versionCode;

        public AppInfo() {
            this.os = KeyDictionary.WSParameters.OS_ANDROID_SERVER;
        }

        /**
         * Chains to the no-argument constructor to set os, then reads versionName and versionCode
         * from the PackageInfo of the app's own package. Without a Context, versionCode stays 0
         * and versionName stays null.
         */
        public AppInfo(Context context) throws PackageManager.NameNotFoundException {
            this();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.versionName = packageInfo.versionName;
            this.versionCode = packageInfo.versionCode;
        }
    }
}
