/*
 * Activity the push notification opens; it only runs BaseActivity's own setup.
 */
package com.calbevex.simpletools.common;

import android.os.Bundle;

public class KuzaiActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
