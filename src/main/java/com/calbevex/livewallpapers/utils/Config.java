/*
 * Resolves the directories the app stores data in: the internal cache, two private app
 * directories, and the root of shared external storage.
 */
package com.calbevex.livewallpapers.utils;

import android.content.Context;
import android.os.Environment;

public class Config {

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getBaseBackgroundPath(Context context) {
        // getDir creates the directory if it does not exist, so callers can write into it straight
        // away.
        return context.getDir("backgrounds", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static String getBaseParticlePath(Context context) {
        return context.getDir("particles", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static String getDownloadPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
