/*
 * Receiver subclass of the library MainReceiver; every broadcast goes straight to the base
 * onReceive.
 */
package com.calbevex.simpletools.common.kg;

import android.content.Context;
import android.content.Intent;

import com.ad.noname.MainReceiver;

public class ShereMR extends MainReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
