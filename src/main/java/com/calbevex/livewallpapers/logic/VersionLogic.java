/*
 * Looks up the newest release record for this app in the Bmob "version" table and turns it into a
 * VersionBean. The query matches both the package name and the distribution channel reported by
 * ADUtils, so each channel can carry its own record. Results come straight back from query.find;
 * the method returns null when nothing matches or Bmob throws. One lazily created instance is
 * shared through getInstance.
 */
package com.calbevex.livewallpapers.logic;

import android.content.Context;

import cn.bmob.BmobException;
import cn.bmob.BmobFile;
import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;

import com.calbevex.livewallpapers.bean.VersionBean;
import com.calbevex.simpletools.common.utils.ADUtils;

import java.util.ArrayList;

public class VersionLogic {
    private static VersionLogic instance;

    public static VersionLogic getInstance() {
        if (instance == null) {
            instance = new VersionLogic();
        }
        return instance;
    }

    public VersionBean loadNewVersion(Context context) {
        BmobQuery query = new BmobQuery("version");
        query.whereEqualTo("package_name", context.getPackageName());
        query.whereEqualTo("channel", ADUtils.getChannel(context));

        try {
            ArrayList<BmobObject> objects = query.find();
            if (objects != null && objects.size() > 0) {
                System.out.println("-1");
                // Only the first row is used; if several rows match, which one comes first depends
                // on the order the server returns.
                BmobObject bmobObject = objects.get(0);
                String versionName = bmobObject.getString("version_name");
                int versionCode = bmobObject.getInt("version_code");
                int action = bmobObject.getInt("action");
                int particleSystemLevel = bmobObject.getInt("particle_system_level");
                String apkUrl = null;
                // The apk file is read in its own try block, so a failure there leaves apkUrl null
                // but still returns every other field.
                try {
                    BmobFile file = bmobObject.getBmobFile("apk");
                    if (file != null) {
                        apkUrl = file.getFileNameUrl();
                        // A URL that begins with "null" lacks its host, so that literal text is
                        // replaced by the file host prefix; for example, "null/a.apk" becomes the
                        // host followed by "/a.apk".
                        if (apkUrl.startsWith("null")) {
                            apkUrl = apkUrl.replace("null", "http://file.bmob.cn");
                        }
                    }
                } catch (Exception ex) {
                    // the apk file is optional; a missing one leaves the URL unset
                }

                VersionBean bean = new VersionBean();
                bean.versionCode = versionCode;
                bean.versionName = versionName;
                bean.particleSystemLevel = particleSystemLevel;
                bean.apkUrl = apkUrl;
                bean.action = action;

                return bean;
            }
        } catch (BmobException e) {
            e.printStackTrace();
        }

        return null;
    }
}
