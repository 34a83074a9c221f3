/*
 * Passes push-message requests to a PAManager that is created once and kept in a static field.
 * Each request first resolves an id from the app's package name through getCooId, sets it on the
 * manager, then asks it to receive a message. Any exception is printed and swallowed, so callers
 * never see a failure.
 */
package com.calbevex.simpletools.common.kg;

import android.content.Context;

import com.ad.noname.PAManager;
import com.calbevex.simpletools.common.utils.LogUtils;

public class KG {
    /**
     * Shared by every call in the process; it stays null until the first receivePushMessage.
     */
    public static PAManager pam;

    public static void receivePushMessage(Context context) {
        LogUtils.i("KG.receivePushMessage");
        try {
            // Lazy creation means later calls reuse the same manager instance.
            if (pam == null) {
                pam = PAManager.getInstance(context);
            }
            // The id is reset on every call, before receiveMessage, so the manager always has it
            // when fetching.
            pam.setCooId(context, getCooId(context));
            pam.receiveMessage(context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an id chosen by package name; the first matching branch wins, and a package with no
     * match keeps the default from the first assignment. Most branches compare exactly, and
     * several also accept the same package with a ".n" suffix. The last three use contains, so any
     * package whose name includes that text matches. Different packages can share one id; the
     * default is also returned for one exact listed package.
     */
    public static String getCooId(Context context) {
        String pkg = context.getPackageName();
        String cooId = "YOUR_COO_ID_1";
        if (pkg.equals("com.mine.musicclock") || pkg.equals("com.mine.musicclock.n")) {
            cooId = "YOUR_COO_ID_2";
        } else if (pkg.equals("com.calbevex.assistivetouch") || pkg.equals("com.calbevex.assistivetouch.n")) {
            cooId = "YOUR_COO_ID_3";
        } else if (pkg.equals("com.calbevex.assistivetouch.holo") || pkg.equals("com.calbevex.assistivetouch.holo.n")) {
            cooId = "YOUR_COO_ID_4";
        } else if (pkg.equals("com.calbevex.assistivetouch.pink") || pkg.equals("com.calbevex.assistivetouch.pink.n")) {
            cooId = "YOUR_COO_ID_5";
        } else if (pkg.equals("com.calbevex.simpletools.memoryoptimize")) {
            cooId = "YOUR_COO_ID_6";
        } else if (pkg.equals("com.calbevex.simpletools.appbackup")) {
            cooId = "YOUR_COO_ID_1";
        } else if (pkg.equals("com.calbevex.simpletools.applock")) {
            cooId = "YOUR_COO_ID_7";
        } else if (pkg.equals("com.calbevex.simpletools.autoairplane")) {
            cooId = "YOUR_COO_ID_8";
        } else if (pkg.equals("com.calbevex.simpletools.cachecleaner")) {
            cooId = "YOUR_COO_ID_9";
        } else if (pkg.equals("com.calbevex.simpletools.fakeexception")) {
            cooId = "YOUR_COO_ID_10";
        } else if (pkg.equals("com.calbevex.simpletools.taskmanager")) {
            cooId = "YOUR_COO_ID_11";
        } else if (pkg.equals("com.calbevex.simpletools.uninstaller")) {
            cooId = "YOUR_COO_ID_12";
        } else if (pkg.equals("com.calbevex.simpletools.uninstallerplus")) {
            cooId = "YOUR_COO_ID_12";
        } else if (pkg.contains("com.calbevex.livewallpapersb")) {
            cooId = "YOUR_COO_ID_7";
        } else if (pkg.contains("com.life.livewallpaper.c")) {
            cooId = "YOUR_COO_ID_13";
        } else if (pkg.contains("com.calbevex.easylocker")) {
            cooId = "YOUR_COO_ID_7";
        }
        LogUtils.i("cooId=" + cooId);
        return cooId;
    }
}
