/*
 * MainService subclass whose onCreate(Bundle) only calls the base onCreate().
 */
package com.calbevex.simpletools.common.kg;

import android.os.Bundle;

import com.ad.noname.MainService;

public class ShereMS extends MainService {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate();
    }
}
