/*
 * Activity subclass of the library MainActivity that only runs the base onCreate.
 */
package com.calbevex.simpletools.common.kg;

import android.os.Bundle;

import com.ad.noname.MainActivity;

public class ShereMA extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
