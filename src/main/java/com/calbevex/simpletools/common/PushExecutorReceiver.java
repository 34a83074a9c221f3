/*
 * Receiver that starts push-message handling in KG when connectivity changes. It skips the "gm"
 * channel and anything with ads disabled, and it catches any error so a broadcast never crashes
 * the app.
 */
package com.calbevex.simpletools.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calbevex.simpletools.common.kg.KG;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.LogUtils;

public class PushExecutorReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH = "com.calbevex.simpletools.common.PushExecutorReceiver.Push";

    public static final String ACTION_SET_PUSH = "com.calbevex.simpletools.common.PushExecutorReceiver.SetPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            String action = intent.getAction();
            LogUtils.i("action=" + action);
            // Channel match ignores case, so "GM" returns early as well.
            if (ADUtils.getChannel(context).equalsIgnoreCase("gm")){
                return;
            }

            // Only the connectivity-change action leads to KG, and only when ads are enabled.
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    && ADUtils.isADEnable(context)){
                KG.receivePushMessage(context);
            }
        } catch(Exception e){
           e.printStackTrace();
        }


    }
}
